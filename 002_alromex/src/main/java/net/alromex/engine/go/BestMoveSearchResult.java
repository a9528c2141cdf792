/*
 * Holds what one search reports back: completed simulations, the area score estimate, and whether
 * to resign or whether passing still wins; search fills it only when a holder is passed in.
 */
package net.alromex.engine.go;

public class BestMoveSearchResult {
	private int iterations;
	private ScoreStat score;
	private boolean resign; // planned resign
	private boolean canPass; // possibility to pass with winning
	
	public int getIterations() {
		return iterations;
	}

	public void setIterations(int iterations) {
		this.iterations = iterations;
	}

	public boolean isResign() {
		return resign;
	}

	public void setResign(boolean resign) {
		this.resign = resign;
	}

	public boolean isCanPass() {
		return canPass;
	}

	public void setCanPass(boolean canPass) {
		this.canPass = canPass;
	}

	public ScoreStat getScore() {
		return score;
	}

	public void setScore(ScoreStat score) {
		this.score = score;
	}	
}
