package appserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in for the app's server. The app puts query values into its URLs unencoded, so
 * request lines arrive holding raw UTF-8 bytes and spaces, which com.sun.net.httpserver turns away.
 * This front takes each connection on the public port, percent-encodes such bytes of the request
 * target, asks for "Connection: close" and passes the request on to the HTTP server behind it.
 */
final class HttpFront implements Runnable {
    private static final String LEGAL = "-._~:/?#[]@!$&'()*+,;=%";
    private final ServerSocket socket;
    private final int backendPort;

    HttpFront(int backendPort) throws IOException {
        this.backendPort = backendPort;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "appserver-front");
        thread.setDaemon(true);
        thread.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread thread = new Thread(new Connection(client), "appserver-front-conn");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Carries one request to the HTTP server and its reply back. */
    final class Connection implements Runnable {
        final Socket client;

        Connection(Socket client) {
            this.client = client;
        }

        @Override
        public void run() {
            try (Socket c = client; Socket backend = new Socket()) {
                InputStream in = new BufferedInputStream(c.getInputStream());
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                int b;
                int last4 = 0;
                while ((b = in.read()) != -1) {
                    head.write(b);
                    last4 = (last4 << 8) | b;
                    if (last4 == 0x0d0a0d0a) {
                        break;
                    }
                }
                if (b == -1) {
                    return;
                }
                backend.connect(new InetSocketAddress("127.0.0.1", backendPort));
                backend.getOutputStream().write(rewrite(head.toByteArray()));
                Thread upload = new Thread(new Pipe(in, backend.getOutputStream()), "appserver-front-body");
                upload.setDaemon(true);
                upload.start();
                new Pipe(backend.getInputStream(), c.getOutputStream()).run();
            } catch (IOException ignored) {
                // the client went away
            }
        }
    }

    /** Copies one stream to another until the first ends. */
    static final class Pipe implements Runnable {
        final InputStream in;
        final OutputStream out;

        Pipe(InputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[8192];
            try {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (IOException ignored) {
                // either side closed
            }
        }
    }

    /**
     * "GET /a?name=张 三 HTTP/1.1" becomes "GET /a?name=%E5%BC%A0%20%E4%B8%89 HTTP/1.1"; the target
     * is all between the first and the last space of the request line.
     */
    static byte[] rewrite(byte[] head) {
        String text = new String(head, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        String line = text.substring(0, lineEnd);
        int first = line.indexOf(' ');
        int last = line.lastIndexOf(' ');
        StringBuilder out = new StringBuilder(line.substring(0, first + 1));
        for (char c : line.substring(first + 1, last).toCharArray()) {
            if (c > ' ' && c < 0x7f && (Character.isLetterOrDigit(c) || LEGAL.indexOf(c) >= 0)) {
                out.append(c);
            } else {
                out.append(String.format("%%%02X", (int) c));
            }
        }
        out.append(line.substring(last)).append("\r\n");
        for (String header : text.substring(lineEnd + 2).split("\r\n")) {
            if (!header.isEmpty() && !header.toLowerCase().startsWith("connection:")) {
                out.append(header).append("\r\n");
            }
        }
        out.append("Connection: close\r\n\r\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
