/*
 * Stand-in for the remote engine launcher that GtpSocketRunner (engine type GTP_SOCKET, e.g. the
 * pachiSocket adaptation) connects to. The real launcher reads one line, the engine's start
 * parameters joined by tabs, starts that engine and speaks GTP on the connection. This stand-in
 * listens on loopback, reads and logs that line, starts GNU Go in GTP mode instead (it does not
 * pass on the other engine's parameters) and joins the connection to it, one GNU Go a connection.
 *
 * Run: java stubs/GtpLauncherStub.java PORT [GNUGO_PATH]   (PORT 0 takes a free port)
 * Prints "port N" when it listens.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GtpLauncherStub {

    public static void main(String[] args) throws IOException {
        String engine = args.length > 1 ? args[1] : "/usr/games/gnugo";
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("port " + server.getLocalPort());
        System.out.flush();
        while (true) {
            Socket s = server.accept();
            new Thread(() -> serve(s, engine)).start();
        }
    }

    static void serve(Socket s, String engine) {
        try (s) {
            InputStream in = s.getInputStream();
            // Read byte by byte so that no GTP command after the line is buffered away.
            StringBuilder sb = new StringBuilder();
            for (int c; (c = in.read()) != -1 && c != '\n';) {
                sb.append((char) c);
            }
            System.err.println("start parameters: " + sb.toString().replace('\t', ' ').trim());
            Process p = new ProcessBuilder(engine, "--mode", "gtp")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            new Thread(() -> copy(in, p.getOutputStream())).start();
            copy(p.getInputStream(), s.getOutputStream());
            p.destroy();
        } catch (IOException e) {
            System.err.println(e);
        }
    }

    /** Copies until end of stream, then closes out: the engine sees EOF, or the client does. */
    static void copy(InputStream in, OutputStream out) {
        try (out) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0;) {
                out.write(b, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // Ends the copy
        }
    }
}
