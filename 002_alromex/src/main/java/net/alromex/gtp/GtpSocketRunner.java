/*
 * Connects to an engine served over TCP, sends the command line as the connection's first line,
 * then hands the socket's own streams to the channel.
 */
package net.alromex.gtp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class GtpSocketRunner extends GtpRunner {

    private Socket socket;

    public void startRunner(String host, int port, String cmdLine) throws IOException {
        if (socket != null) {
            return;
        }

        socket = new Socket(host, port);
        OutputStream out = socket.getOutputStream();
        // getBytes here uses the platform's default charset.
        out.write(cmdLine.getBytes());
        out.write("\n".getBytes());

    }

    @Override
    public void stopRunner() {
        if (socket != null) {
            closeClosable(socket);
            socket = null;
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }
}
