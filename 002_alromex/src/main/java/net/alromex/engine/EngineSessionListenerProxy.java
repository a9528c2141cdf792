package net.alromex.engine;

/**
 * A proxy listener forwarding events to another listener. Subclasses may override
 * eventStart() and eventEnd() to wrap each event, for example with locking.
 */
public class EngineSessionListenerProxy implements EngineSessionListener {

	/** Actual listener. */
	private EngineSessionListener listener;

	public EngineSessionListenerProxy(EngineSessionListener l) {
		listener = l;
	}

	public EngineSessionListener getListener() {
		return listener;
	}

	public void setListener(EngineSessionListener listener) {
		this.listener = listener;
	}

	/**
	 * Happens at start of event handler.
	 */
	protected void eventStart() {
	}

	/**
	 * Happens at end of event handler.
	 */
	protected void eventEnd() {
	}

	@Override
	public void engineMove(EngineMoveInfo moveInfo) {
		// Read once so a setListener call during the event cannot change the target midway.
		EngineSessionListener lst = getListener();
		// eventStart and eventEnd run even when no listener is set, but eventEnd is skipped if the
		// forwarded call throws.
		eventStart();
		if (lst != null) {
			lst.engineMove(moveInfo);
		}
		eventEnd();
	}

	@Override
	public void engineScore(EngineResultInfo resultInfo) {
		EngineSessionListener lst = getListener();
		eventStart();
		if (lst != null) {
			lst.engineScore(resultInfo);
		}
		eventEnd();
	}

	@Override
	public void engineResign(int color) {
		EngineSessionListener lst = getListener();
		eventStart();
		if (lst != null) {
			lst.engineResign(color);
		}
		eventEnd();
	}

	@Override
	public void engineOther(Object obj) {
		EngineSessionListener lst = getListener();
		eventStart();
		if (lst != null) {
			lst.engineOther(obj);
		}
		eventEnd();
	}

	@Override
	public void engineClosed(int exitStatus) {
		EngineSessionListener lst = getListener();
		eventStart();
		if (lst != null) {
			lst.engineClosed(exitStatus);
		}
		eventEnd();
	}
}
