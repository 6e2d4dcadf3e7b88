/*
 * Stand-in for the app's server: counts the plays of each channel's two links in memory and answers
 * the app's two calls, GET /api/update_link1_count and /api/update_link2_count with ?channel_id=N.
 * Run it with `java stubs/server/LinkCountServer.java [port]` (port 8089 by default, as in Config).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LinkCountServer {

    /** Per channel id: the plays of link 1 and of link 2. */
    private static final Map<Integer, int[]> PLAYS = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/update_link1_count", exchange -> count(exchange, 0));
        server.createContext("/api/update_link2_count", exchange -> count(exchange, 1));
        server.start();
        System.out.println("LinkCountServer listening on port " + port);
    }

    private static void count(HttpExchange exchange, int link) throws IOException {
        String body;
        Integer channelId = channelId(exchange.getRequestURI().getRawQuery());
        if (channelId == null) {
            body = "{\"status\":\"1\",\"message\":\"channel_id must be a number\"}";
        } else {
            synchronized (PLAYS) {
                int[] plays = PLAYS.computeIfAbsent(channelId, id -> new int[2]);
                plays[link]++;
                body = String.format("{\"status\":\"0\",\"data\":{\"total_count\":%d,\"link1_count\":%d,\"link2_count\":%d}}",
                        plays[0] + plays[1], plays[0], plays[1]);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Integer channelId(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("channel_id=")) {
                    try {
                        return Integer.valueOf(pair.substring("channel_id=".length()));
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
