package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's upload server, on 127.0.0.1 at a free port. POST /img/upload takes a
 * multipart file part with the x-access-token header that the server was started with, and answers
 * {"succ":true,"data":{"img":"<url>"}}, where a GET of the url gives the stored bytes back. A wrong or
 * missing token, or no file part, answers {"succ":false,"msg":"..."}.
 */
public class UploadServer {

    private final HttpServer server;
    private final String token;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    public UploadServer(String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/upload", this::upload);
        server.createContext("/img/", this::download);
        server.start();
    }

    public String uploadUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/img/upload";
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int part = body.indexOf("filename=");
        String json;
        if (!token.equals(exchange.getRequestHeaders().getFirst("x-access-token"))) {
            json = "{\"succ\":false,\"msg\":\"invalid token\"}";
        } else if (!type.contains("boundary=") || part < 0) {
            json = "{\"succ\":false,\"msg\":\"no file\"}";
        } else {
            String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
            int start = body.indexOf("\r\n\r\n", part) + 4;
            String path = "/img/" + (images.size() + 1) + ".jpg";
            images.put(path, body.substring(start, body.indexOf(boundary, start)).getBytes(StandardCharsets.ISO_8859_1));
            json = "{\"succ\":true,\"data\":{\"img\":\"" + uploadUrl().replace("/img/upload", path) + "\"}}";
        }
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        byte[] image = images.get(exchange.getRequestURI().getPath());
        send(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
