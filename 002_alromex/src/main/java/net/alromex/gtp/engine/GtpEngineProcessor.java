/*
 * Dispatches GTP commands by reflection. A command word cmd maps to a public method gtp_cmd taking
 * the command word, a GtpParameters and a StringBuilder, and whatever the method appends becomes
 * the reply text. executeCmd turns lookup failures and exceptions from inside a command into
 * EngineError. GtpParameterError and EngineError pass through unchanged. list_commands and
 * known_command rely on the same gtp_ prefix, so a subclass adds a command just by declaring a
 * public gtp_ method. quit only sets a flag that the caller reads through isTerminating after
 * replying.
 */
package net.alromex.gtp.engine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GtpEngineProcessor {

    private boolean terminating = false;

    /**
     * getMethods includes inherited public methods, so subclass commands are listed; names are
     * taken without checking parameter types.
     */
    private List<String> commandList() {
        ArrayList<String> res = new ArrayList<String>();
        Class<?> c = this.getClass();
        Method[] methods = c.getMethods();
        for (Method m : methods) {
            String name = m.getName();
            if (name.startsWith("gtp_")) {
                res.add(name.substring(4));
            }
        }
        return res;
    }

    private Method getMethod(String cmd) {
        String methodName = "gtp_" + cmd;
        try {
            // Lookup needs the exact, case-sensitive name and these three parameter types;
            // anything else counts as unknown.
            return this.getClass().getMethod(methodName, String.class, GtpParameters.class, StringBuilder.class);
        } catch (NoSuchMethodException ex) {
        } catch (SecurityException ex) {
        }
        return null;
    }

    protected String executeCmd(String cmd, GtpParameters args) throws EngineError {
        StringBuilder sb = new StringBuilder();
        try {
            Method m = getMethod(cmd);
            if (m == null) {
                throw new EngineError("Unknown command");
            }
            // The command word, not the full line, is what handlers receive as their first
            // argument.
            m.invoke(this, cmd, args, sb);
        } catch (SecurityException ex) {
            throw new EngineError("Security error");
        } catch (IllegalAccessException ex) {
            throw new EngineError("Illegal access");
        } catch (IllegalArgumentException ex) {
            throw new EngineError("Illegal argument");
        } catch (InvocationTargetException ex) {
            Throwable t = ex.getCause();
            // Parameter errors and engine errors are rethrown unwrapped so GtpEngine reports their
            // own message.
            if (t instanceof GtpParameterError) {
                throw (GtpParameterError) t;
            }
            if (t instanceof EngineError) {
                throw (EngineError) t;
            }
            // Unexpected runtime failures also print a stack trace on stderr; every other cause is
            // wrapped with its class name and message.
            if (t instanceof RuntimeException) {
                t.printStackTrace(System.err);
            }
            throw new EngineError("Command error: " + t.getClass().getName() + " " + t.getMessage());
        }
        return sb.toString();
    }

    public boolean isTerminating() {
        return terminating;
    }

    protected String getName() {
        // Overridable texts returned by the name and version commands.
        return "HactarBot";
    }

    protected String getVersion() {
        return "1";
    }

    public void gtp_protocol_version(String str, GtpParameters params, StringBuilder out) {
        out.append("2");
    }

    public void gtp_name(String str, GtpParameters params, StringBuilder out) {
        out.append(getName());
    }

    public void gtp_version(String str, GtpParameters params, StringBuilder out) {
        out.append(getVersion());
    }

    public void gtp_quit(String str, GtpParameters params, StringBuilder out) {
        // The reply is still sent, because the flag is read only after the caller writes it.
        terminating = true;
    }

    public void gtp_known_command(String str, GtpParameters params, StringBuilder out) {
        String c = params.nextString();
        Method m = getMethod(c);
        // Replies with the text true or false.
        out.append(m != null);
    }

    public void gtp_list_commands(String str, GtpParameters params, StringBuilder out) {
        List<String> cmdList = commandList();
        for (String c : cmdList) {
            // Commands are listed one per line in reflection order, which is not guaranteed; no
            // newline after the last, as the reply's own end follows.
            if (out.length() > 0) out.append("\n");
            out.append(c);
        }
    }
}
