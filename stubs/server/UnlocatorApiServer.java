// Stand-in for the Unlocator API server (plain Java, on this machine): GET /?api_key=KEY updates the caller's
// IP address for a known key; with channel and country it sets that channel's region. It prints each request.
// Start: java -cp target/classes server.UnlocatorApiServer PORT KEY [KEY ...]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UnlocatorApiServer {
    private final HttpServer http;
    private final Set<String> keys;
    /** The address each key last updated. */
    public final Map<String, String> addresses = new ConcurrentHashMap<>();
    /** The region each channel now uses. */
    public final Map<String, String> regions = new ConcurrentHashMap<>();

    public UnlocatorApiServer(int port, String... keys) throws IOException {
        this.keys = new HashSet<>(Arrays.asList(keys));
        // Binds to the loopback address only, so unlike the public Unlocator service it answers
        // just callers on this machine.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        System.out.println("Unlocator API: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String key = query.get("api_key"), channel = query.get("channel"), country = query.get("country");
        int status = 200;
        String reply;
        if (key == null || !keys.contains(key)) {
            status = 403;
            reply = "Error: Invalid API key";
        } else if (channel != null && country != null) {
            regions.put(channel, country);
            reply = channel + " now uses region " + country;
        } else {
            // The address stored is the socket peer, which on this loopback server is a local
            // address rather than the caller's public IP that the real service records.
            String address = exchange.getRemoteAddress().getAddress().getHostAddress();
            addresses.put(key, address);
            reply = "IP address " + address + " has been updated";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        UnlocatorApiServer server = new UnlocatorApiServer(Integer.parseInt(args[0]),
                Arrays.copyOfRange(args, 1, args.length));
        System.out.println("Unlocator API stand-in on http://127.0.0.1:" + server.port() + "/?api_key=KEY");
    }
}
