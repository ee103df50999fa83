// Stand-in for the app's shop server (MouthpieceUrl.base_url), which can't be had here: the HTTP side (JDK HttpServer on
// 127.0.0.1; /shopapp/..., /shopapp_manager_web/... and the pictures under /jeasyvip-dj/). Shop holds the data and rules.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Shop shop;
    private final byte[] blank;
    private final List<String> accessLog = Collections.synchronizedList(new ArrayList<String>());

    private ShopServer(int port) throws Exception {
        shop = new Shop(new JSONObject(new String(read(ShopServer.class.getResourceAsStream("/catalogue.json")), StandardCharsets.UTF_8)));
        blank = read(ShopServer.class.getResourceAsStream("/blank.png"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The SMS inbox: the last code sent to phone by member/sendMessage, or null. */
    public String smsCode(String phone) {
        return shop.smsCode(phone);
    }

    /** The shop admin: sets an order's status (2 = paid, 4 = shipped, ...). */
    public void setOrderStatus(String orderId, int status) {
        try {
            shop.setOrderStatus(orderId, status);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shop admin: the latest one-click order (order/onebuy) as stored, its fields as the app sent them. */
    public JSONObject lastOneBuy() {
        return shop.lastOneBuy();
    }

    /** The access log, as a web server keeps it: each request's method and URI (with its query string). */
    public List<String> accessLog() {
        synchronized (accessLog) {
            return new ArrayList<>(accessLog);
        }
    }

    public static void main(String[] args) {
        ShopServer server = start(Integer.getInteger("shop.port", 8080));
        System.out.println("Shop server on http://127.0.0.1:" + server.port() + "/shopapp");
    }

    private void serve(HttpExchange ex) throws IOException {
        accessLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/jeasyvip-dj/")) {
                byte[] pic = shop.upload(path.substring("/jeasyvip-dj/".length()));
                String type = pic == null ? "image/png" : path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
                send(ex, 200, type, pic == null ? blank : pic);
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = read(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String[] file = {null};
            byte[][] fileBytes = {null};
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
                parseMultipart(body, boundary, params, file, fileBytes);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String json = shop.handle(path, params, file[0], fileBytes[0]);
            if (json == null) send(ex, 404, "application/json; charset=utf-8", "{\"status\":\"404\",\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", ("{\"status\":\"500\",\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** a=1&b=2 (query string or x-www-form-urlencoded body), UTF-8; a valueless param is "". */
    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts go to params; the part with a filename (pics/upload's "uploadFiles ") to file/fileBytes. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, String[] file, byte[][] fileBytes) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher filename = FILENAME.matcher(headers), name = NAME.matcher(headers);
            if (filename.find()) {
                file[0] = new String(filename.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                fileBytes[0] = bytes;
            } else if (name.find()) {
                params.put(new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
