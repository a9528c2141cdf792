/*
 * Reads the arguments of one GTP command as whitespace-separated tokens, using a Scanner over the
 * text after the command word. Each next call consumes tokens in order, so handlers must read
 * arguments in protocol order. Missing or mistyped values become GtpParameterError, which the
 * engine reports as a ? reply.
 */
package net.alromex.gtp.engine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.InputMismatchException;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.GameConf;
import net.alromex.sgf.board.BoardSetup;

public class GtpParameters {
    private Scanner scan;

    public GtpParameters(String par) {
        scan = new Scanner(par);
    }
    
    public boolean hasNext() {
        return scan.hasNext();
    }
    
    public String nextString() {
        try {
            return scan.next();
        } catch (InputMismatchException e) {
            throw new GtpParameterError("Missing string");
        } catch (NoSuchElementException e) {
            throw new GtpParameterError("Missing data");
        }
    }

    public boolean nextBoolean() throws IOException {
        try {
            // Scanner accepts true or false in any letter case.
            return scan.nextBoolean();
        } catch (InputMismatchException e) {
            throw new GtpParameterError("Missing boolean");
        } catch (NoSuchElementException e) {
            throw new GtpParameterError("Missing data");
        }
    }
    
    public int nextInt() {
        try {
            return scan.nextInt();
        } catch (InputMismatchException e) {
            throw new GtpParameterError("Missing Integer");
        } catch (NoSuchElementException e) {
            throw new GtpParameterError("Missing data");
        }
    }
    
    public double nextDouble() {
        try {
            // The decimal separator follows the default locale of the Scanner.
            return scan.nextDouble();
        } catch (InputMismatchException e) {
            throw new GtpParameterError("Missing double");
        } catch (NoSuchElementException e) {
            throw new GtpParameterError("Missing data");
        }
    }
    
    public int nextColor() {
        // Matching ignores case; any token other than b, black, w or white is a parameter error.
        String c = scan.next().toLowerCase();
        if (c.equals("b") || c.equals("black")) {
            return 1; // black
        }
        if (c.equals("w") || c.equals("white")) {
            return 2; // white
        }
        throw new GtpParameterError("Missing color");
    }
    
    public BoardPosition nextPosition(GameConf conf) {
        // The lowercased token is converted against conf's dimensions.
        String pos = scan.next().toLowerCase();
        return BoardPosition.getGtpPosition(conf, pos);
    }
    
    public BoardSetup nextMove(GameConf conf) {
        // Color comes first and vertex second, the order the play command uses.
        int c = nextColor();
        BoardPosition pos = nextPosition(conf);
        return new BoardSetup(c, pos);
    }
    
    public List<BoardPosition> nextPositionList(GameConf conf) {
        ArrayList<BoardPosition> res = new ArrayList<BoardPosition>();
        // Consumes every remaining token, so it must be the last reader called; no tokens gives an
        // empty list.
        while (hasNext()) {
            res.add(nextPosition(conf));
        }
        return res;
    }
}
