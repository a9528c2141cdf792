package net.alromex.gtp.engine;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GtpEngine {

    private LineNumberReader in;
    private Writer out;
    private GtpEngineProcessor proc;

    public GtpEngine(Reader input, Writer output, GtpEngineProcessor processor) {
        in = new LineNumberReader(input);
        out = output;
        proc = processor;
    }

    public void close() {
        try {
            in.close();
        } catch (IOException e) {
        }
        try {
            out.close();
        } catch (IOException e) {
        }
    }

    protected String executeCmd(String cmd, GtpParameters args) throws EngineError {
        return proc.executeCmd(cmd, args);
    }

    /**
     * Group 1 is an optional numeric id (the space after it is not part of the group), group 2
     * the command word; the possessive quantifier keeps the id from being given back.
     */
    private static final Pattern cmdPattern = Pattern.compile("^(?:(\\d+) )?+(\\w+)");

    // Execute one command; returns false at end of input or after quit command
    public boolean poll() throws IOException {
        String line = in.readLine();
        if (line == null) {
            return false;
        }
        // Everything from '#' on is a comment and dropped before parsing.
        int cStart = line.indexOf("#");
        if (cStart >= 0) {
            line = line.substring(0, cStart);
        }
        line = line.trim();

        // Blank lines and comment-only lines produce no reply and keep the loop running.
        if (line.length() == 0) {
            return true;
        }

        System.err.println("GTP: in " + line);

        // Parse command and optional command number
        Matcher cmdMatch = cmdPattern.matcher(line);
        if (!cmdMatch.find()) {
            // A line with no command word ends the loop by exception rather than sending a "?"
            // reply.
            throw new IOException("Invalid GTP command: " + line);
        }
        // Optional command number
        String cmdNro = cmdMatch.group(1);
        // Command itself
        String cmd = cmdMatch.group(2);

        // Execute command
        String result;
        String resType = "=";
        try {
            // Parameters are whatever follows the matched id and command word.
            result = executeCmd(cmd, new GtpParameters(line.substring(cmdMatch.end())));
        } catch (GtpParameterError ex) {
            result = ex.getMessage();
            if (result == null || result.length() == 0) {
                result = "Invalid parameters";
            }
            resType = "?";
        } catch (EngineError ex) {
            result = ex.getMessage();
            if (result == null || result.length() == 0) {
                result = "Unknown error";
            }
            resType = "?";
        }

        // Output result
        if (cmdNro != null && cmdNro.length() > 0) {
            // The id is echoed right after the status sign; the reply ends with a blank line, as
            // GTP requires.
            out.write(String.format("%s%s %s\n\n", resType, cmdNro, result));
        } else {
            out.write(String.format("%s %s\n\n", resType, result));
        }

        System.err.println("GTP: out " + result);
        out.flush();
        // Checked after the reply is written, so quit is still answered before the loop stops.
        return !proc.isTerminating();
    }

    // Run loop until quit command or end of input
    public void pollLoop() throws IOException {
        while (poll());
    }

    // Runs the base processor on stdin / stdout
    public static void main(String[] args) {
        GtpEngine e = new GtpEngine(
                new InputStreamReader(System.in),
                new OutputStreamWriter(System.out),
                new GtpEngineProcessor());
        try {
            e.pollLoop();
        } catch (IOException ex) {
            System.err.println("error " + ex);
        }
    }
}
