// Stand-in for the pay server: a small HTTP server on loopback. It serves the platform list from
// stubs/payserver.properties, creates orders, and answers an order query as unpaid unless a
// test's own call marks that order paid.
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class PayServer {
    public final Properties settings = new Properties();
    /** Each request's path and query, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());
    private final HttpServer server;

    public PayServer() throws IOException {
        try (Reader in = new FileReader("stubs/payserver.properties")) {
            settings.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void markPaid(String orderId) {
        paid.add(orderId);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        requests.add(path + " " + params);
        String body;
        String type = "application/json";
        if (path.equals("/platforms")) {
            StringBuilder list = new StringBuilder();
            for (String platform : settings.getProperty("platforms", "").split(",")) {
                if (!platform.trim().isEmpty()) {
                    list.append(list.length() == 0 ? "" : ",").append('"').append(platform.trim()).append('"');
                }
            }
            body = "{\"code\":0,\"data\":[" + list + "]}";
        } else if (path.equals("/order")) {
            String id = params.get("orderId");
            if (id == null || id.isEmpty()) {
                body = "{\"code\":1,\"msg\":\"orderId missing\"}";
            } else {
                body = "{\"code\":0,\"data\":{\"alipay\":\"partner=" + params.get("partnerId") + "&out_trade_no=" + id
                        + "&total_amount=" + params.get("amount") + "\",\"wechat\":{\"returnUrl\":\"" + url() + "/return/" + id
                        + "\",\"payUrl\":\"" + url() + "/wxpay/" + id + "\"}}}";
            }
        } else if (path.startsWith("/wxpay/")) {
            type = "text/html; charset=UTF-8";
            body = "<html><body><a href=\"weixin://wap/pay?order=" + path.substring(7) + "\">WeChat pay</a></body></html>";
        } else if (path.equals("/query")) {
            String key = params.getOrDefault("orderId", "");
            if (paid.contains(key.substring(key.lastIndexOf('/') + 1))) {
                body = "{\"code\":0,\"data\":\"paid\"}";
            } else {
                body = "{\"code\":2,\"msg\":\"unpaid\"}";
            }
        } else {
            body = "{\"code\":404,\"msg\":\"not found\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }
}
