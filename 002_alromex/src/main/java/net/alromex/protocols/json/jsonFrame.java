package net.alromex.protocols.json;

/**
 * Marker for the top-level frames exchanged between server and engines, so a transport can carry
 * any frame without knowing its class.
 */
public interface jsonFrame {
}
