// Stands in for the app's server (not available here): a JDK HTTP server on 127.0.0.1 that takes
// the app's POSTs (form field "json", or multipart "json" + "file"), answers them in the envelope
// {"code", "msg", "data", "flag"} from Api, and serves the images the data names as plain PNGs.
// Tests: StubServer.start(0), then System.setProperty("bellania.server", server.baseUrl()).
// Command line: main [port (8080)] [data file (stubs/server/data.json)].
package com.bellania.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.codehaus.jackson.map.ObjectMapper;

public class StubServer {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final HttpServer server;
    private final File data;
    private Api api;

    private StubServer(int port, File data) throws IOException {
        this.data = data;
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on port (0 picks a free one) with the data in stubs/server/data.json. */
    public static StubServer start(int port) throws IOException {
        return start(port, new File("stubs/server/data.json"));
    }

    public static StubServer start(int port, File data) throws IOException {
        return new StubServer(port, data);
    }

    /** "http://127.0.0.1:PORT/", the value for the bellania.server setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Drops what earlier requests changed: the store is read again from the data file. */
    @SuppressWarnings("unchecked")
    public void reset() throws IOException {
        api = new Api(MAPPER.readValue(data, Map.class));
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/data.json"));
        System.out.println("Stub server at " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] image = ex.getRequestMethod().equals("GET") ? api.image(path) : null;
            if (image != null) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
                return;
            }
            Map<String, String> form = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), form, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            String json = form.get("json");
            @SuppressWarnings("unchecked")
            Map<String, String> q = json == null || json.equals("null") ? new HashMap<>() : MAPPER.readValue(json, Map.class);
            Object data;
            try {
                data = api.call(path, q, files.get("file"), form.get("file"), "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
                reply.put("code", 0);
                reply.put("msg", "SUCCESS");
            } catch (Api.Fail f) {
                data = null;
                reply.put("code", -1);
                reply.put("msg", f.getMessage());
            }
            if (data == Api.NO_SUCH_URL) {
                send(ex, 404, "text/plain", ("No such url: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply.put("data", data);
            if (q.containsKey("flag")) {
                reply.put("flag", q.get("flag"));
            }
            send(ex, 200, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(reply));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts go to form; file parts to files, with their file name in form under the part's name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        // ISO-8859-1 keeps one char per byte, so file bytes come back unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (name == null) continue;
            if (fileName == null) {
                form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                form.put(name, fileName);
            }
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    /** A small PNG of one colour, picked from the path so different images look different. */
    static byte[] png(String path) {
        int w = 64, h = 48, c = path.hashCode();
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int at = y * (1 + w * 3) + 1 + x * 3;
                raw[at] = (byte) (64 + (c & 0x7f));
                raw[at + 1] = (byte) (64 + ((c >> 8) & 0x7f));
                raw[at + 2] = (byte) (64 + ((c >> 16) & 0x7f));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        int len = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, len));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
