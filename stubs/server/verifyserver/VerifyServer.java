/*
 * Stand-in for the game's verify server (not the real one; see README), for runs and tests on
 * this machine: a JDK HttpServer on 127.0.0.1 at a free port.
 * /sdk/login/ysdk checks the sign (MD5 of the other params as k=v&k=v in ascending key order) and
 * answers ok:<openid>:<userId>:<token>, one userId per openid; /sdk/pay/ysdk answers pay success
 * when billno, openid and amt are there. Anything else is answered with a failure.
 */
package verifyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class VerifyServer {
    private final HttpServer server;
    private final Map<String, String> userIds = new HashMap<String, String>();

    public VerifyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdk/login/ysdk", exchange -> answer(exchange, login(query(exchange))));
        server.createContext("/sdk/pay/ysdk", exchange -> answer(exchange, pay(query(exchange))));
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String login(Map<String, String> params) {
        String sign = params.remove("sign");
        if (sign == null || !sign.equals(md5(params))) {
            return "fail:sign";
        }
        String openid = params.get("openid");
        if (openid == null || openid.isEmpty() || params.getOrDefault("token", "").isEmpty()) {
            return "fail:openid or token missing";
        }
        if (!userIds.containsKey(openid)) {
            userIds.put(openid, String.valueOf(10001 + userIds.size()));
        }
        return "ok:" + openid + ":" + userIds.get(openid) + ":" + UUID.randomUUID();
    }

    private String pay(Map<String, String> params) {
        for (String key : new String[]{"billno", "openid", "amt"}) {
            if (params.getOrDefault(key, "").isEmpty()) {
                return "pay failed: no " + key;
            }
        }
        return "pay success";
    }

    private static String md5(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                params.put(pair.substring(0, index), URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
