package net.alromex.sgf.search;

/**
 * Receives the result positions of a search.
 */
public interface SearchResultListener {

    /**
     * Takes one result position. updateResult calls it for each result not read yet.
     */
    void add(SearchMatchPosition pos);
}
