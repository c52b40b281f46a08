/*
 * Stand-in for the game's login server, which can't be had here. It listens on 127.0.0.1 only
 * and answers GET /cocoLogin/getAccount with the game account of the request's channelId and
 * userId. Run it with java alone: java stubs/gamelogin/GameLoginServer.java [port]
 */
package gamelogin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GameLoginServer {
    public static final int PORT = 18765;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("game login stand-in on http://127.0.0.1:" + port + "/cocoLogin/getAccount");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cocoLogin/getAccount", GameLoginServer::getAccount);
        server.start();
        return server;
    }

    private static void getAccount(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String channelId = query.getOrDefault("channelId", "");
        String userId = query.get("userId");
        // The app cuts the last two characters ("}}") and appends its token to data.
        String body = userId == null || userId.isEmpty()
                ? "{\"code\":1,\"data\":{\"msg\":\"userId missing\"}}"
                : "{\"code\":0,\"data\":{\"channelId\":\"" + json(channelId) + "\",\"userId\":\""
                + json(userId) + "\",\"account\":\"" + json(channelId + "_" + userId) + "\"}}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String json(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
