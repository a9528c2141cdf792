/*
 * Contract a game search implements: it scans a board for matches and exposes an adjustable
 * ignore-match limit and a sort key.
 */
package net.alromex.sgf.search.engine;

import java.util.ArrayList;

public interface SearchTask {

    int getIgnoreMatchLimit();

    void setIgnoreMatchLimit(int limit);

    void lowerIgnoreMatchLimit(int limit);

    String getSortKey();

    ArrayList<SearchAlgoMatchInfo> searchGame(FastBoardData b);
}
