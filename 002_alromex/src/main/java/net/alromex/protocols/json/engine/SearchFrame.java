/*
 * Server frame carrying a SearchStartRequest, along with the status-check and re-register flags it
 * inherits from ServerFrame.
 */
package net.alromex.protocols.json.engine;

import net.alromex.protocols.json.search.SearchStartRequest;

public class SearchFrame extends ServerFrame {

    public static final int MSG_SEARCH_RESULT = 2;
    
    private SearchStartRequest search;

    public SearchStartRequest getSearch() {
        return search;
    }

    public void setSearch(SearchStartRequest search) {
        this.search = search;
    }
}
