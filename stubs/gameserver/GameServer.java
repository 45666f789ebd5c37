/*
 * Stand-in for the game's server (activation, order id and account exchange), on the JDK's
 * com.sun.net.httpserver. Its answers are computed from each request: the account exchange derives
 * uid, account, token and auth code from session_id, each order gets a new id; a request without
 * session_id or product_id is refused. Run alone: java -cp target/classes gameserver.GameServer [port]
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class GameServer {
    /** The port that the shipped ztsdk_config.properties names. */
    public static final int PORT = 18326;

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicLong orders = new AtomicLong();
    private volatile String loginRefusal;

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("game server stand-in on 127.0.0.1:" + port);
    }

    public void stop() {
        server.stop(0);
    }

    /** Each request received, as path?query. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /**
     * A test's own call: account exchanges are refused with this error (with none when it is empty),
     * or accepted again with null.
     */
    public void refuseLogins(String error) {
        loginRefusal = error;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.getPath() + "?" + uri.getRawQuery());
        Map<String, String> query = parse(uri.getRawQuery());
        String answer;
        if (uri.getPath().equals("/active")) {
            answer = "{\"code\":0}";
        } else if (uri.getPath().equals("/convert")) {
            answer = convert(query.get("session_id"));
        } else if (uri.getPath().equals("/order")) {
            answer = order(query.get("product_id"));
        } else {
            answer = null;
        }
        byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String convert(String sessionId) {
        if (sessionId == null || sessionId.isEmpty()) {
            return refusal("no session_id");
        }
        if (loginRefusal != null) {
            return loginRefusal.isEmpty() ? "{\"code\":1}" : refusal(loginRefusal);
        }
        String uid = String.valueOf(sessionId.hashCode() & 0x7fffffff);
        return "{\"code\":0,\"uid\":\"" + uid + "\",\"account\":\"uc_" + uid + "\",\"token\":\""
                + UUID.nameUUIDFromBytes(("token" + sessionId).getBytes(StandardCharsets.UTF_8))
                + "\",\"auth_code\":\"" + UUID.nameUUIDFromBytes(("auth" + sessionId).getBytes(StandardCharsets.UTF_8)) + "\"}";
    }

    private String order(String productId) {
        if (productId == null || productId.isEmpty()) {
            return refusal("no product_id");
        }
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        return "{\"code\":0,\"order_id\":\"" + time + orders.incrementAndGet() + "\",\"time\":\"" + time + "\"}";
    }

    private static String refusal(String error) {
        return "{\"code\":1,\"error\":\"" + error + "\"}";
    }

    private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
