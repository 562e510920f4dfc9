package stubs.agreements;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the static server of the user agreement and privacy policy: on loopback, it serves
 * agreementIndex.json (both documents with the version given, and their page URLs on this server)
 * and the two pages. The app reaches it through the setting ipc.agreement.url.
 */
public final class AgreementServer {
    private final HttpServer server;
    private volatile int version;

    private AgreementServer(int port, int version) throws IOException {
        this.version = version;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the given port (0 for a free one), announcing both documents at this version. */
    public static AgreementServer start(int port, int version) throws IOException {
        return new AgreementServer(port, version);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A later fetch of the index announces this version (a newer one makes the app ask again). */
    public void setVersion(int version) {
        this.version = version;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        String type;
        if (path.endsWith("/agreementIndex.json")) {
            String entry = "{\"versionCode\":%d,\"agreementUrl\":\"%s%s\",\"notes\":\"\"}";
            String user = String.format(entry, version, url(), "/agreement.html");
            String privacy = String.format(entry, version, url(), "/privacyagreement.html");
            body = "{\"userAgreement\":" + user + ",\"privacyAgreement\":" + privacy
                    + ",\"userAgreementForWL\":" + user + ",\"privacyAgreementForWL\":" + privacy + "}";
            type = "application/json";
        } else if (path.endsWith("/agreement.html") || path.endsWith("/privacyagreement.html")) {
            String title = path.endsWith("/agreement.html") ? "User agreement" : "Privacy policy";
            body = "<html><body><h1>" + title + "</h1><p>Version " + version + ".</p></body></html>";
            type = "text/html";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
