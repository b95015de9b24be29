// Stand-in for the app's HTTP API server (the real one can't be had here). It answers
// `method=sonhoo.*` form posts to <any host>/api/get on 127.0.0.1 ports 80 (http) and 443 (https),
// keeps its state in memory for its run (loaded from the seed/*.json files beside it) and computes every
// answer from that state and the request. Started by the README command or in-process by tests.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    /** An API method: computes the `result` object from the request, or throws ApiError. */
    public interface Method {
        JSONObject call(Request request) throws Exception;
    }

    /** A "0" reply: result.sub_msg (and result.code when given). */
    public static class ApiError extends Exception {
        final String code;

        public ApiError(String message) {
            this(null, message);
        }

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The posted form fields and uploaded files of one request. */
    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public String host;
        /** Whether the request came over https. */
        public boolean secure;

        public String get(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiError("缺少参数 " + name);
            }
            return value.trim();
        }

        public String opt(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.trim().isEmpty() ? fallback : value.trim();
        }

        public int optInt(String name, int fallback) {
            try {
                return Integer.parseInt(opt(name, String.valueOf(fallback)));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** Puts each of the named fields into record, "" for one not sent. */
        public JSONObject copyInto(JSONObject record, String... names) throws JSONException {
            for (String name : names) {
                record.put(name, opt(name, ""));
            }
            return record;
        }
    }

    public static final String KEYSTORE_PASSWORD = "changeit";

    public final Store store;
    public final Map<String, Method> methods = new HashMap<>();
    /** Every SMS the stand-in gateway "sent": mobile -> last code. Also written to the log. */
    public final Map<String, String> sentCodes = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();

    public ApiServer(Store store) {
        this.store = store;
        new AccountApi(this).register();
        new BrowseApi(this).register();
        new ProductApi(this).register();
        new CartApi(this).register();
        new BuyApi(this).register();
        new OrderApi(this).register();
        new MessageApi(this).register();
        new CustomerApi(this).register();
        new ShopOrderApi(this).register();
        new StaffApi(this).register();
    }

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args.length > 0 ? args[0] : "stubs/server");
        ApiServer server = new ApiServer(Store.load(base.resolve("seed")));
        server.start(80, 443, Paths.get("target/stub-server/keystore.p12"));
        System.out.println("stand-in API server on 127.0.0.1:80 and :443");
    }

    public void sms(String mobile, String code) {
        sentCodes.put(mobile, code);
        System.out.println("[sms] to " + mobile + ": code " + code);
    }

    public void start(int httpPort, int httpsPort, Path keystore) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            servers.add(server);
        }
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    /** A key made at first start with keytool, naming every host of stubs/hosts; the app's JVM trusts it. */
    public static SSLContext sslContext(Path keystore) throws Exception {
        if (!Files.exists(keystore)) {
            Files.createDirectories(keystore.toAbsolutePath().getParent());
            StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
            for (String line : Files.readAllLines(Paths.get("stubs/hosts"))) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length > 1 && !line.startsWith("#")) {
                    san.append(",dns:").append(parts[1]);
                }
            }
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in API server", "-ext", san.toString(),
                    "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", KEYSTORE_PASSWORD,
                    "-keypass", KEYSTORE_PASSWORD).inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            store.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Request request = parse(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/api/get") || path.endsWith("/mpay/pay")) {
                reply = answer(request).toString().getBytes(StandardCharsets.UTF_8);
            } else if (methods.containsKey(path)) {
                // The picture uploads (BuyApi) are registered under their paths and answer in the API's format.
                request.params.put("method", path);
                reply = answer(request).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                byte[] file = store.file(path);
                if (file == null) {
                    status = 404;
                    reply = new byte[0];
                } else {
                    reply = file;
                    type = "image/jpeg";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    JSONObject answer(Request request) throws JSONException {
        JSONObject reply = new JSONObject();
        String name = request.params.get("method");
        Method method = name == null ? null : methods.get(name);
        try {
            if (method == null) {
                throw new ApiError("未知的方法 " + name);
            }
            JSONObject result;
            synchronized (store) {
                result = method.call(request);
            }
            reply.put("response_code", "1");
            reply.put("result", result == null ? new JSONObject() : result);
        } catch (ApiError e) {
            JSONObject result = new JSONObject();
            result.put("sub_msg", e.getMessage());
            if (e.code != null) {
                result.put("code", e.code);
            }
            reply.put("response_code", "0");
            reply.put("result", result);
        } catch (Exception e) {
            e.printStackTrace();
            reply.put("response_code", "0");
            reply.put("result", new JSONObject().put("sub_msg", "服务器错误: " + e));
        }
        System.out.println("[api] " + name + " " + request.params + " -> " + reply.getString("response_code"));
        return reply;
    }

    static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.host = exchange.getRequestHeaders().getFirst("Host");
        request.secure = exchange instanceof HttpsExchange;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, request.params);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("multipart/form-data")) {
            multipart(body.toByteArray(), contentType.substring(contentType.indexOf("boundary=") + 9), request);
        } else {
            form(body.toString(StandardCharsets.UTF_8.name()), request.params);
        }
        return request;
    }

    static void form(String body, Map<String, String> into) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Splits a multipart body into text fields and files (kept as bytes). */
    static void multipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                request.files.put(name.group(1), bytes);
            } else {
                request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
