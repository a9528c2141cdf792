package net.alromex.engine;

import java.util.HashMap;

/**
 * Opaque engine state kept between engine runs, e.g. EngineMoveInfo.ENGINE_DYNKOMI. Stored as
 * "key=value;" text, so keys and values hold no '=' or ';'.
 */
public class EngineState extends HashMap<String, String> {

	/**
	 * HashMap is Serializable; the fixed id keeps serialized states compatible.
	 */
	private static final long serialVersionUID = 1L;
}
