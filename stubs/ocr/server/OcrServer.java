/*
 * Stand-in for the two OCR web services the app calls (Tencent's general OCR and Google Cloud
 * Vision), which can't be had here. One small HTTP server answers both request formats and reads
 * the text with Debian's tesseract (package tesseract-ocr):
 * - POST /fcgi-bin/ocr/ocr_generalocr: Tencent's form (app_id, time_stamp, nonce_str, image, sign);
 *   the sign is checked as the service does it, with the app key given to the server.
 * - POST /v1/images:annotate: Google's JSON ({"requests":[{"image":{"content":...}}]}).
 * Start it with: mvn -q compile exec:java -Dexec.mainClass=ocr.server.OcrServer (port 8089, or
 * -Docr.port=PORT; the app key is YOUR_APP_KEY, or -Docr.appKey=KEY)
 */
package ocr.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each endpoint decodes its request, passes the Base64 image to the same tesseract reading and
 * writes JSON back; unlike the real services it listens on the loopback address only, and its
 * boxes and text follow tesseract's own line layout.
 */
public class OcrServer {
    private final HttpServer server;
    private final String appKey;

    /** Port 0 takes a free one. */
    public OcrServer(int port, String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/fcgi-bin/ocr/ocr_generalocr", this::tencent);
        server.createContext("/v1/images:annotate", this::google);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        OcrServer server = new OcrServer(Integer.getInteger("ocr.port", 8089), System.getProperty("ocr.appKey", "YOUR_APP_KEY"));
        System.out.println("OCR server on 127.0.0.1:" + server.port());
    }

    private void tencent(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : read(exchange).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject reply = new JSONObject();
        // Only the image's presence and the sign are checked, so a stale time stamp passes, while
        // Tencent's service rejects signatures older than a few minutes.
        if (form.get("image") == null || !sign(form).equals(form.get("sign"))) {
            reply.put("ret", 16389);
            reply.put("msg", "sign invalid");
            reply.put("data", new JSONObject());
        } else {
            JSONArray items = new JSONArray();
            List<String> texts = new ArrayList<>();
            for (int[] box : lines(form.get("image"), texts)) {
                JSONObject coord = new JSONObject();
                coord.put("x", box[0]);
                coord.put("y", box[1]);
                coord.put("width", box[2]);
                coord.put("height", box[3]);
                JSONArray coords = new JSONArray();
                coords.add(coord);
                JSONObject item = new JSONObject();
                item.put("itemstring", texts.remove(0));
                item.put("itemcoord", coords);
                items.add(item);
            }
            JSONObject data = new JSONObject();
            data.put("item_list", items);
            reply.put("ret", 0);
            reply.put("msg", "ok");
            reply.put("data", data);
        }
        answer(exchange, reply);
    }

    /**
     * Only the first of requests is read, and no key or feature list is looked at; the Vision API
     * requires authentication, answers each request, and after the full-text annotation lists
     * every word with a bounding polygon, which this reply leaves out.
     */
    private void google(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(read(exchange)).getJSONArray("requests").getJSONObject(0);
        List<String> found = new ArrayList<>();
        lines(request.getJSONObject("image").getString("content"), found);
        JSONArray annotations = new JSONArray();
        if (!found.isEmpty()) {
            JSONObject text = new JSONObject();
            text.put("description", String.join("\n", found) + "\n");
            annotations.add(text);
        }
        JSONObject response = new JSONObject();
        response.put("textAnnotations", annotations);
        JSONArray responses = new JSONArray();
        responses.add(response);
        JSONObject reply = new JSONObject();
        reply.put("responses", responses);
        answer(exchange, reply);
    }

    /** The service's sign: sorted fields but sign, URL-encoded, then app_key; MD5 in upper hex. */
    private String sign(Map<String, String> form) throws IOException {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(form).entrySet()) {
            if (!field.getKey().equals("sign") && !field.getValue().trim().isEmpty()) {
                text.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue().trim(), "UTF-8")).append('&');
            }
        }
        text.append("app_key=").append(appKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Runs tesseract over the Base64 image. Returns each line's box (x, y, width, height) and adds
     * its text to texts, in reading order.
     */
    private static synchronized List<int[]> lines(String base64, List<String> texts) throws IOException {
        File image = File.createTempFile("ocr", ".img");
        try {
            Files.write(image.toPath(), Base64.getDecoder().decode(base64));
            Process tesseract = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout", "tsv").start();
            String tsv = new String(readAll(tesseract.getInputStream()), StandardCharsets.UTF_8);
            Map<String, int[]> boxes = new LinkedHashMap<>();
            Map<String, StringBuilder> words = new LinkedHashMap<>();
            for (String row : tsv.split("\n")) {
                String[] cols = row.split("\t", -1);
                if (cols.length < 12 || !cols[0].matches("\\d+")) {
                    continue;
                }
                String line = cols[2] + "." + cols[3] + "." + cols[4];
                if (cols[0].equals("4")) {
                    boxes.put(line, new int[]{Integer.parseInt(cols[6]), Integer.parseInt(cols[7]),
                            Integer.parseInt(cols[8]), Integer.parseInt(cols[9])});
                } else if (cols[0].equals("5") && !cols[11].trim().isEmpty()) {
                    StringBuilder text = words.computeIfAbsent(line, k -> new StringBuilder());
                    text.append(text.length() > 0 ? " " : "").append(cols[11].trim());
                }
            }
            List<int[]> result = new ArrayList<>();
            for (Map.Entry<String, StringBuilder> line : words.entrySet()) {
                result.add(boxes.get(line.getKey()));
                texts.add(line.getValue().toString());
            }
            return result;
        } finally {
            image.delete();
        }
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, JSONObject reply) throws IOException {
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
