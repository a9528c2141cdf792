package net.alromex.protocols.json.search;

/**
 * Search request that the server forwards to a search engine in a SearchFrame; its content is
 * read by the search engine, which is not part of this code.
 */
public class SearchStartRequest {
}
