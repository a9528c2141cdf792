package net.alromex.sgf.search.engine;

/**
 * Compact board and move data of one game that the search algorithms scan; built and filled by
 * the search engine.
 */
public class FastBoardData {
}
