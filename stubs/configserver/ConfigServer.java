// Stand-in for the consent config server, which can't be had here: a small HTTP server on a
// loopback port. It answers each config POST with the config it was given and stores each audit
// POST, answering with a JSON object.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ConfigServer
{
    public static final String CONFIG_PATH = "/config";
    public static final String AUDIT_PATH = "/audit";

    /**
     * A POST the server received.
     */
    public static final class Received
    {
        public final String path;
        public final String token;
        public final String body;

        Received(final String path, final String token, final String body)
        {
            this.path = path;
            this.token = token;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Received> received = new ArrayList<>();
    private volatile String config = "{}";
    private volatile int status = 200;

    /**
     * Starts the server on a free loopback port.
     */
    public ConfigServer() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * @return The URL of a path on this server, such as CONFIG_PATH or AUDIT_PATH.
     */
    public String getUrl(final String path)
    {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
    }

    /**
     * Sets what the config POST is answered with: the config JSON (modes, host, audit enabled and
     * url, config refresh_minimum and refresh_maximum, token).
     */
    public void setConfig(final String config)
    {
        this.config = config;
    }

    /**
     * Sets the status of every answer; one other than 200 stands for a server in trouble, which
     * answers with plain text.
     */
    public void setStatus(final int status)
    {
        this.status = status;
    }

    /**
     * @return The POSTs received on the path, in order.
     */
    public synchronized List<Received> getReceived(final String path)
    {
        final List<Received> result = new ArrayList<>();
        for (final Received post : received) {
            if (post.path.equals(path)) {
                result.add(post);
            }
        }
        return result;
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException
    {
        final String path = exchange.getRequestURI().getPath();
        final String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        synchronized (this) {
            received.add(new Received(path, exchange.getRequestHeaders().getFirst("Token"), body));
        }

        final int answerStatus;
        final String answer;
        if (status != 200) {
            answerStatus = status;
            answer = "Server unavailable";
        } else if (CONFIG_PATH.equals(path)) {
            answerStatus = 200;
            answer = config;
        } else if (AUDIT_PATH.equals(path)) {
            answerStatus = 200;
            answer = "{\"stored\":true}";
        } else {
            answerStatus = 404;
            answer = "{\"error\":\"not found\"}";
        }

        final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answerStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
