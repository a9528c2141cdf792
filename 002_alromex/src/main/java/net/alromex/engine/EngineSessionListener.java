package net.alromex.engine;

/**
 * Callbacks from an engine session to its client. They may come from the engine's reader thread.
 */
public interface EngineSessionListener {

	/** The engine chose a move: "I will play here". */
	void engineMove(EngineMoveInfo moveInfo);

	/** Final score, e.g. "W+1.6", with dead and seki stones. */
	void engineScore(EngineResultInfo resultInfo);

	/** The engine of this colour resigns. */
	void engineResign(int color);

	/** Engine-specific notification, e.g. a reply of a command the session does not handle. */
	void engineOther(Object obj);

	/**
	 * The engine connection ended: 0 normally, otherwise GtpChannel.EXIT_EOF / EXIT_FAILURE or a
	 * process exit status.
	 */
	void engineClosed(int exitStatus);
}
