package net.alromex.protocols.json.search;

/**
 * Search result that a search engine sends back in a SearchResponse; its content is written by
 * the search engine, which is not part of this code.
 */
public class SearchResultResponse {
}
