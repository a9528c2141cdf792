package net.alromex.engine;

import java.util.List;

import net.alromex.sgf.BoardPosition;

/**
 * Final result returned by engine, with dead stones and stones in seki.
 */
public class EngineResultInfo {
	/**
	 * The result text, for example "W+1.6"; the lists are stored as given, without copying.
	 */
	public final String res;
	public final List<BoardPosition> dead;
	public final List<BoardPosition> seki;

	public EngineResultInfo(String r, List<BoardPosition> d, List<BoardPosition> s) {
		res = r;
		dead = d;
		seki = s;
	}
}
