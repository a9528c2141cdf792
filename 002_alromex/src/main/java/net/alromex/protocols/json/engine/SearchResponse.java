/*
 * Engine response carrying a SearchResultResponse, alongside the Register payload it inherits; the
 * result is stored and returned unchanged.
 */
package net.alromex.protocols.json.engine;

import net.alromex.protocols.json.search.SearchResultResponse;

public class SearchResponse extends EngineResponse {
    
    private SearchResultResponse searchResult;

    public SearchResultResponse getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(SearchResultResponse searchResult) {
        this.searchResult = searchResult;
    }
}
