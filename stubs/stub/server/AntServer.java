/*
 * Sends every request through one handler that splits the target by hand, merges query and form
 * fields, and picks a route by path prefix: the in-memory data, the upload map or a generated
 * image. Data calls and the image map are only touched while holding the lock on mData. Uploaded
 * images are kept in memory alone and are gone once the server stops. Any RuntimeException becomes
 * a 500 JSON reply.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own server, which cannot be had: an HTTP server on 127.0.0.1 holding a JSON data file in memory
 * (AntData). POST /api/&lt;array name&gt; (form or query fields) → {"code":200,"msg":"","data":…} or {"code":…,"msg":…};
 * /api/ant_http_upload_image?order_id=… stores the body, GET /images/&lt;name&gt; serves it ("sample_" names are generated);
 * GET /app/customer/code?order_id=… a block pattern standing in for the order's QR code; /app/product_details.html?id=…
 * and /app/help/… pages from the data. "//" in paths is collapsed. Start: java stub.server.AntServer &lt;port&gt; &lt;data file&gt;.
 */
public class AntServer {

    private static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8", HTML = "text/html; charset=utf-8";
    private final HttpServer mServer;
    private final AntData mData;
    private final Map<String, byte[]> mImages = new HashMap<>();
    private int mImageSeq = 0;

    private AntServer(int port, String jsonText) throws IOException {
        System.setProperty("java.awt.headless", "true");
        mData = new AntData(jsonText);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : "stubs/sample.json";
        AntServer server = start(port, new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        System.out.println("AntServer listening on http://127.0.0.1:" + server.getPort() + "/");
    }

    /** port 0 takes a free port. */
    public static AntServer start(int port, String jsonText) {
        try {
            return new AntServer(port, jsonText);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // "//app/…" would parse as an authority, so the request target is split by hand.
            String target = ex.getRequestURI().toString(), host = ex.getRequestHeaders().getFirst("Host");
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
            Map<String, String> params = parse(q < 0 ? null : target.substring(q + 1));
            byte[] body = ex.getRequestBody().readAllBytes();
            String base = "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/";
            if (path.startsWith("/api/")) {
                String name = path.substring(5);
                JSONObject reply;
                synchronized (mData) {
                    if ("ant_http_upload_image".equals(name)) {
                        reply = upload(params, body, type, base);
                    } else {
                        if (type == null || type.contains("form-urlencoded")) params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
                        reply = mData.call(name, params, base);
                    }
                }
                send(ex, 200, JSON, reply.toString());
            } else if (path.startsWith("/images/")) {
                String name = path.substring(8);
                byte[] image;
                synchronized (mData) {
                    image = mImages.get(name);
                }
                if (image == null && name.startsWith("sample_")) image = png(name, 12, 10, new Color(0x2c89ce));
                if (image == null) {
                    send(ex, 404, TEXT, "no image");
                } else {
                    send(ex, 200, name.endsWith(".jpg") ? "image/jpeg" : "image/png", image);
                }
            } else if (path.equals("/app/customer/code")) {
                String id = params.get("order_id");
                boolean known;
                synchronized (mData) {
                    known = mData.order(id) != null;
                }
                if (known) {
                    send(ex, 200, "image/png", png("order:" + id, 25, 8, Color.BLACK));
                } else {
                    send(ex, 404, TEXT, "no order");
                }
            } else if (path.startsWith("/app/")) {
                String html;
                synchronized (mData) {
                    html = mData.page(path.substring(5), params, base);
                }
                send(ex, html == null ? 404 : 200, HTML, html == null ? "<html><body>页面不存在</body></html>" : html);
            } else {
                send(ex, 404, JSON, AntData.fail(404, "接口不存在").toString());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, JSON, AntData.fail(500, "服务器错误").toString());
        }
    }

    /** Stores the body under a new name (the order, if named, must exist); served by GET /images/&lt;name&gt;. */
    private JSONObject upload(Map<String, String> params, byte[] body, String type, String base) {
        String orderId = params.get("order_id");
        if (orderId != null && !orderId.isEmpty() && mData.order(orderId) == null) return AntData.fail(404, "订单不存在");
        if (body.length == 0) return AntData.fail(400, "请选择图片");
        String name = "u" + (++mImageSeq) + (type != null && type.contains("jpeg") ? ".jpg" : ".png");
        mImages.put(name, body);
        Map<String, Object> data = new HashMap<>();
        data.put("name", name);
        data.put("url", base + "images/" + name);
        data.put("size", body.length);
        return AntData.ok(new JSONObject(data));
    }

    /** A cells × cells block pattern from the text's hash (with corner squares when cells &gt; 14); no scanner reads it. */
    static byte[] png(String text, int cells, int scale, Color color) {
        BufferedImage image = new BufferedImage((cells + 2) * scale, (cells + 2) * scale, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(color);
        Random random = new Random(text.hashCode());
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                int cx = x < 7 ? x : x - (cells - 7), cy = y < 7 ? y : y - (cells - 7);
                boolean corner = cells > 14 && (x < 7 || x >= cells - 7) && (y < 7 || y >= cells - 7) && !(x >= 7 && y >= 7);
                boolean on = corner ? cx % 6 == 0 || cy % 6 == 0 || cx > 1 && cx < 5 && cy > 1 && cy < 5 : random.nextBoolean();
                if (on) g.fillRect((x + 1) * scale, (y + 1) * scale, scale, scale);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int i = pair.indexOf('=');
            map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(i < 0 ? "" : pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
