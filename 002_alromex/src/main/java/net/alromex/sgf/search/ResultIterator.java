package net.alromex.sgf.search;

import java.util.Iterator;

/**
 * Iterator over a search result that grows while the search runs; hasNext and next wait for more
 * results until the search is done.
 */
public interface ResultIterator extends Iterator<SearchMatchPosition> {

    /**
     * @return the number of results found so far
     */
    int getSize();

    /**
     * @return true when a result can be read without waiting
     */
    boolean hasNextReady();

    /**
     * Hands the results not read yet to the listener.
     */
    void updateResult(SearchResultListener patterns);
}
