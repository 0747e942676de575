package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the scene-photo side of the forecast server and its file store: the multipart
 * upload service that keeps a file and answers its uuid, media/save that records uploaded files as
 * scene photos with their tables, city and position, media/get_imagin that lists the recorded
 * photos newest first by page (the given position does not narrow the list), the download of
 * those photos, and media/media_video that names a video it serves with byte ranges.
 */
public final class SceneApi {

    private static final String FILES_PATH = "/resources/files/";
    private static final String VIDEO_PATH = "/resources/video/";
    private static final String MEDIA = "/api-webapp/matine/v1/media/";
    private static final String VIDEO_FILE = "panoramic.mp4";

    private final File store;
    private final File dataDir;
    private final String base;
    private final List<Map<String, Object>> scenes = new ArrayList<>();
    private int lastId;

    private SceneApi(File store, File dataDir, String base) {
        this.store = store;
        this.dataDir = dataDir;
        this.base = base;
    }

    /** Registers the scene contexts on http; uploads are kept in a fresh temporary folder. */
    public static void install(HttpServer http, ForecastServer owner) {
        File store;
        try {
            store = Files.createTempDirectory("scene-uploads").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        store.deleteOnExit();
        SceneApi api = new SceneApi(store, owner.dataDir(), owner.baseUrl());
        // the server config's 'upload' entry (ForecastServer.uploadUrl) points here
        http.createContext(ForecastServer.UPLOAD_PATH, api.handler(api::upload));
        http.createContext(FILES_PATH, api.handler(api::file));
        http.createContext(VIDEO_PATH, api.handler(api::video));
        http.createContext(MEDIA + "save", api.handler(api::save));
        http.createContext(MEDIA + "get_imagin", api.handler(api::list));
        http.createContext(MEDIA + "media_video", api.handler(api::mediaVideo));
    }

    private interface Handler {
        void handle(HttpExchange ex) throws IOException;
    }

    private HttpHandler handler(Handler h) {
        return ex -> {
            try {
                h.handle(ex);
            } catch (RuntimeException e) {
                json(ex, 500, "{\"result\":1,\"error\":" + str(e) + "}");
            } finally {
                ex.close();
            }
        };
    }

    /** multipart/form-data POST: keeps the first file part under a new uuid. */
    private void upload(HttpExchange ex) throws IOException {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        int b = ct == null ? -1 : ct.indexOf("boundary=");
        if (!"POST".equals(ex.getRequestMethod()) || b < 0) {
            json(ex, 400, "{\"result\":1}");
            return;
        }
        String boundary = ct.substring(b + 9).replace("\"", "");
        byte[] body = readAll(ex.getRequestBody());
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        int end = start < 0 ? -1
                : indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start + 4);
        if (end < 0) {
            json(ex, 400, "{\"result\":1}");
            return;
        }
        String uuid = UUID.randomUUID().toString().replace("-", "");
        byte[] file = new byte[end - start - 4];
        System.arraycopy(body, start + 4, file, 0, file.length);
        File kept = new File(store, uuid);
        Files.write(kept.toPath(), file);
        kept.deleteOnExit();
        json(ex, 200, "{\"result\":0,\"uuid\":\"" + uuid + "\"}");
    }

    /** GET ?uuid=a,b&type=..&longitude=..&latitude=..&cityName=..: one scene record per uuid. */
    private void save(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String uuids = q.get("uuid");
        if (uuids == null || uuids.isEmpty()) {
            json(ex, 200, "{\"result\":1,\"error\":1}");
            return;
        }
        for (String uuid : uuids.split(",")) {
            if (!uuid.matches("[0-9a-f]+") || !new File(store, uuid).isFile()) {
                json(ex, 200, "{\"result\":1,\"error\":2}");
                return;
            }
        }
        long now = System.currentTimeMillis();
        synchronized (scenes) {
            for (String uuid : uuids.split(",")) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("imaginId", ++lastId);
                s.put("url", base + FILES_PATH + uuid);
                s.put("type", q.getOrDefault("type", ""));
                s.put("city_name", q.getOrDefault("cityName", ""));
                s.put("longitude", q.getOrDefault("longitude", ""));
                s.put("latitude", q.getOrDefault("latitude", ""));
                s.put("create_time", now);
                s.put("update_time", now);
                scenes.add(s);
            }
        }
        json(ex, 200, "{\"result\":0,\"error\":0}");
    }

    /** GET ?pageIndex=1-based&pageSise=n: the records newest first, one page of them. */
    private void list(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        int page = Math.max(1, parse(q.get("pageIndex"), 1));
        int size = Math.max(1, parse(q.get("pageSise"), 15));
        StringBuilder sb = new StringBuilder("{\"result\":0,\"imaginList\":[");
        synchronized (scenes) {
            int from = scenes.size() - 1 - (page - 1) * size;
            for (int i = from; i >= 0 && i > from - size; i--) {
                Map<String, Object> s = scenes.get(i);
                if (i != from) {
                    sb.append(',');
                }
                sb.append("{\"imaginId\":").append(s.get("imaginId"))
                        .append(",\"url\":").append(str(s.get("url")))
                        .append(",\"type\":").append(str(s.get("type")))
                        .append(",\"city_name\":").append(str(s.get("city_name")))
                        .append(",\"create_time\":").append(s.get("create_time"))
                        .append(",\"update_time\":").append(s.get("update_time")).append('}');
            }
        }
        json(ex, 200, sb.append("]}").toString());
    }

    private void mediaVideo(HttpExchange ex) throws IOException {
        json(ex, 200, "{\"result\":0,\"url\":" + str(base + VIDEO_PATH + VIDEO_FILE) + "}");
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(FILES_PATH.length());
        File f = new File(store, name);
        if (!name.matches("[0-9a-f]+") || !f.isFile()) {
            json(ex, 404, "{\"result\":1}");
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", sniff(data));
        send(ex, 200, data);
    }

    /** The video file from the data folder, whole or by one "bytes=a-b" range. */
    private void video(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(VIDEO_PATH.length());
        File f = new File(dataDir, VIDEO_FILE);
        if (!VIDEO_FILE.equals(name) || !f.isFile()) {
            json(ex, 404, "{\"result\":1}");
            return;
        }
        long len = f.length();
        long from = 0;
        long to = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.startsWith("bytes=") && !range.contains(",");
        if (partial) {
            String[] r = range.substring(6).trim().split("-", -1);
            if (r[0].isEmpty()) {
                from = Math.max(0, len - parse(r[1], 0));
            } else {
                from = parse(r[0], 0);
                if (!r[1].isEmpty()) {
                    to = Math.min(to, parse(r[1], (int) to));
                }
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        byte[] data = new byte[(int) (to - from + 1)];
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            raf.seek(from);
            raf.readFully(data);
        }
        ex.getResponseHeaders().set("Content-Type", "video/mp4");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, partial ? 206 : 200, data);
    }

    private static String sniff(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "image/png";
        }
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            return "image/gif";
        }
        if (d.length > 11 && d[0] == 'R' && d[1] == 'I' && d[8] == 'W' && d[9] == 'E') {
            return "image/webp";
        }
        return "application/octet-stream";
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    q.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
                }
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String str(Object o) {
        String s = String.valueOf(o);
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void json(HttpExchange ex, int code, String body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(ex, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }
}
