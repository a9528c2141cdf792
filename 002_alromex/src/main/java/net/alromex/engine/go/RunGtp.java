/*
 * Wires standard input and output into a GtpEngine around a GtpHactarEngine built from two integer
 * arguments, then runs its poll loop; an IOException from that loop is logged at SEVERE level.
 */
package net.alromex.engine.go;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.alromex.gtp.engine.GtpEngine;

public class RunGtp {

    public static void main(String args[]) {
        // Both arguments must be present and parse as integers, otherwise an exception is thrown
        // before any engine is created.
        int iterations = Integer.parseInt(args[0]);
        int maxMoveTime = Integer.parseInt(args[1]);
        GtpHactarEngine hactar = new GtpHactarEngine(iterations, maxMoveTime);
        GtpEngine engine = new GtpEngine(new InputStreamReader(System.in), new OutputStreamWriter(System.out), hactar);
        try {
            engine.pollLoop();
        } catch (IOException ex) {
            Logger.getLogger(RunGtp.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
