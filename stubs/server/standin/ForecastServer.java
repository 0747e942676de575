/*
 * Stand-in for the forecast server that the app calls under http://<srv_pref srvAddr>/api-webapp/matine/v1/
 * (ApiToJson): lists, introductions and forecasts of cities, beaches, resorts, routes, tide stations, sea areas,
 * fishing sites, typhoons, warnings, the sea-ice bulletin and the chart images, plus the device register, feedback,
 * push settings, the server config (media/serviceConfig) and the latest-version check with its package download.
 * It answers from the data files in its data folder (stubs/data, one file per kind, "${base}" standing for this
 * server's own address), choosing by the request's codes, types and scope, and keeps what the app sends.
 * The scene endpoints are added by SceneApi.install.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Each API request is first checked against the outage switch, then its query and form fields are
 * merged into one map and passed to answer. There, register, feedback, push-setting,
 * service-config and version calls are handled before the result-code switch is read, and the
 * first three keep per-device state in concurrent maps. Other calls go to data while that code is
 * zero; data rereads its file on every request, and list calls return rows only when the app's
 * version differs from the file's. Unknown calls get 404 and runtime exceptions 500. start must
 * run before port, baseUrl, setLatestVersion or packageBytes.
 */
public class ForecastServer {
    public static final String API = "/api-webapp/matine/v1/";
    public static final String UPLOAD_PATH = "/resources/api/v1/upload";
    public static final String PACKAGE_PATH = "/download/package.apk";

    private final int requestedPort;
    private final File dataDir;
    private HttpServer server;
    private volatile String pushAddr = "127.0.0.1:9090";

    private final Map<String, Map<String, String>> registered = new ConcurrentHashMap<>();
    private final Map<String, List<String>> feedback = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> pushSettings = new ConcurrentHashMap<>();

    private volatile JsonObject version;
    private volatile boolean outage;
    private volatile int resultCode;

    /** port 0 takes a free port; dataDir holds the data files and img/. */
    public ForecastServer(int port, File dataDir) {
        this.requestedPort = port;
        this.dataDir = dataDir;
    }

    public void start() {
        try {
            version = read("version.json").getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "forecast-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.createContext(API, this::api);
            server.createContext("/img/", this::image);
            server.createContext(PACKAGE_PATH, ex -> send(ex, 200, "application/vnd.android.package-archive",
                    packageBytes()));
            SceneApi.install(server, this);
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public File dataDir() {
        return dataDir;
    }

    /** The push server as host:port; media/serviceConfig names ws://<it>/websocket. */
    public void setPushAddr(String hostPort) {
        pushAddr = hostPort;
    }

    /** The photo-upload address that media/serviceConfig hands out (served by SceneApi). */
    public String uploadUrl() {
        return baseUrl() + UPLOAD_PATH;
    }

    /** The version that get_latest_app_version_second answers with; upGrade 1 = forced. */
    public void setLatestVersion(int versionCode, String versionName, int upGrade, String description) {
        JsonObject v = version.deepCopy();
        v.addProperty("app_version_code", String.valueOf(versionCode));
        v.addProperty("app_version_name", versionName);
        v.addProperty("upGrade", upGrade);
        v.addProperty("description", description);
        version = v;
    }

    /** Back to the version in version.json (the installed one: no update). */
    public void resetLatestVersion() {
        version = read("version.json").getAsJsonObject();
    }

    /** The package served at the version's url: a small zip naming the held version. */
    public byte[] packageBytes() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("stand-in-package.txt"));
                zip.write(("versionCode=" + version.get("app_version_code").getAsString() + "\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** While true every API request fails with HTTP 503 and an empty body, as a server that is down. */
    public void setOutage(boolean outage) {
        this.outage = outage;
    }

    /** A non-zero code makes every data answer {"result":code} with no data. */
    public void setResultCode(int code) {
        this.resultCode = code;
    }

    /** Parameters of the device's last register/register, or null. */
    public Map<String, String> registration(String deviceId) {
        return registered.get(deviceId);
    }

    /** The words of the device's last user/feedback, or null. */
    public String lastFeedback(String deviceId) {
        List<String> list = feedback.get(deviceId);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** type -> status as publish/set_push stored them for the device (empty when none). */
    public Map<String, String> pushSettings(String deviceId) {
        Map<String, String> s = pushSettings.get(deviceId);
        return s == null ? Collections.<String, String>emptyMap() : new LinkedHashMap<>(s);
    }

    // ---------------------------------------------------------------------------------------------

    private void api(HttpExchange ex) throws IOException {
        try {
            if (outage) {
                send(ex, 503, "text/plain", new byte[0]);
                return;
            }
            String op = ex.getRequestURI().getPath().substring(API.length());
            Map<String, String> q = params(ex);
            JsonObject answer = answer(op, q);
            if (answer == null) {
                send(ex, 404, "text/plain", ("no such call: " + op).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String op, Map<String, String> q) {
        String device = q.get("deviceId");
        switch (op) {
            case "register/register":
                registered.put(String.valueOf(device), q);
                JsonObject reg = new JsonObject();
                reg.addProperty("result", "0");
                reg.addProperty("error", "");
                return reg;
            case "user/feedback":
                feedback.computeIfAbsent(String.valueOf(device), k -> Collections.synchronizedList(new ArrayList<>()))
                        .add(q.get("words"));
                return ok();
            case "publish/set_push": {
                Map<String, String> s = pushSettings.computeIfAbsent(String.valueOf(device),
                        k -> Collections.synchronizedMap(new LinkedHashMap<>()));
                List<String> types = split(q.get("types"));
                List<String> statuses = split(q.get("statuses"));
                for (int i = 0; i < types.size() && i < statuses.size(); i++) {
                    s.put(types.get(i), statuses.get(i));
                }
                return ok();
            }
            case "publish/push_setting_info": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> e : pushSettings(String.valueOf(device)).entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", e.getKey());
                    o.addProperty("status", e.getValue());
                    list.add(o);
                }
                JsonObject r = ok();
                r.add("pushSettings", list);
                return r;
            }
            case "media/serviceConfig": {
                JsonObject urls = new JsonObject();
                urls.addProperty("upload", uploadUrl());
                urls.addProperty("pushService", "ws://" + pushAddr + "/websocket");
                JsonArray list = new JsonArray();
                list.add(urls);
                JsonObject r = ok();
                r.add("urldate", list);
                return r;
            }
            case "system/get_latest_app_version_second": {
                if (!"1".equals(q.get("platform"))) {
                    return failed(1);
                }
                JsonObject v = version.deepCopy();
                v.addProperty("url", baseUrl() + PACKAGE_PATH);
                JsonObject r = ok();
                r.add("latestAppVersion", v);
                return r;
            }
            case "system/check_client_app": {
                JsonObject v = version;
                JsonObject info = new JsonObject();
                info.addProperty("appName", q.get("pkg_name"));
                info.addProperty("url", baseUrl() + PACKAGE_PATH);
                info.addProperty("appSize", String.valueOf(packageBytes().length));
                info.addProperty("updateInfo", v.get("description").getAsString());
                info.addProperty("appVersionCode", v.get("app_version_code").getAsString());
                info.addProperty("appVersionName", v.get("app_version_name").getAsString());
                info.addProperty("forceUpdate", v.get("upGrade").getAsString());
                JsonObject r = ok();
                r.add("clientAppInfos", info);
                return r;
            }
            default:
                return resultCode != 0 ? (isDataCall(op) ? failed(resultCode) : null) : data(op, q);
        }
    }

    private static boolean isDataCall(String op) {
        return op.startsWith("citytravel/") || op.startsWith("route/") || op.startsWith("matineenv/")
                || op.startsWith("matinedis/") || op.startsWith("metewarn/") || op.startsWith("fishing/");
    }

    /** The forecast data calls, answered from the data files. */
    private JsonObject data(String op, Map<String, String> q) {
        List<String> codes = split(q.containsKey("codes") ? q.get("codes") : q.get("cities"));
        switch (op) {
            case "citytravel/city_list":
                return list(read("cities.json"), "cities", q, "code", "name");
            case "citytravel/city_info":
                return info(read("cities.json"), "cities", "city", q.get("code"));
            case "citytravel/city_fc_info":
                return fc(read("cities.json"), "cities", codes, "forecastData", "cityCode", "postTime", "hlTides");
            case "citytravel/beach_list":
                return list(read("beaches.json"), "beaches", q, "code", "name");
            case "citytravel/beach_info":
                return info(read("beaches.json"), "beaches", "beach", q.get("code"));
            case "citytravel/beach_fc_info":
                return fc(read("beaches.json"), "beaches", codes, "beaches", "beachCode", "postTime", "fcDatas");
            case "citytravel/resort_list":
                return list(read("resorts.json"), "resorts", q, "code", "name");
            case "citytravel/resort_info":
                return info(read("resorts.json"), "resorts", "resort", q.get("code"));
            case "citytravel/resort_fc_info": {
                JsonArray out = new JsonArray();
                for (JsonObject r : pick(read("resorts.json"), "resorts", codes)) {
                    JsonObject o = r.getAsJsonObject("forecast").deepCopy();
                    o.addProperty("resortCode", r.get("code").getAsString());
                    out.add(o);
                }
                return with("forecastData", out);
            }
            case "route/routes_list":
                return list(read("routes.json"), "routes", q, "code", "name");
            case "route/route_fc_info":
                return fc(read("routes.json"), "routes", codes, "routes", "routeCode", "routeName:name", "postTime",
                        "image", "fcDatas");
            case "matineenv/tide_station_list":
                return list(read("tides.json"), "tideStations", q, "code", "name");
            case "matineenv/tidal_fc_info": {
                JsonArray out = new JsonArray();
                for (JsonObject s : pick(read("tides.json"), "tideStations", codes)) {
                    JsonArray days = new JsonArray();
                    for (JsonElement d : s.getAsJsonArray("days")) {
                        JsonObject day = d.getAsJsonObject().deepCopy();
                        JsonArray levels = day.remove("levels").getAsJsonArray();
                        for (int h = 0; h < levels.size(); h++) {
                            day.add("hour" + h, levels.get(h));
                        }
                        days.add(day);
                    }
                    JsonObject o = new JsonObject();
                    o.add("cityCode", s.get("code"));
                    o.add("cityName", s.get("name"));
                    o.add("datas", days);
                    out.add(o);
                }
                return with("forecastData", out);
            }
            case "matineenv/sea_area_list":
                return list(read("seas.json"), "seaAreas", q, "code", "name", "gpsStr");
            case "matineenv/near_sea_fc_info": {
                JsonArray out = new JsonArray();
                for (JsonElement a : read("seas.json").getAsJsonObject().getAsJsonArray("seaAreas")) {
                    JsonObject area = a.getAsJsonObject();
                    for (JsonElement f : area.getAsJsonArray("fcDatas")) {
                        JsonObject o = f.getAsJsonObject().deepCopy();
                        o.add("code", area.get("code"));
                        o.add("postTime", area.get("postTime"));
                        out.add(o);
                    }
                }
                return with("fcDatas", out);
            }
            case "matineenv/ocean_fc_info":
                return byType(read("seaice.json"), "bulletins", q.get("type"), "fcData");
            case "matinedis/warn_info":
                return byType(read("warnings.json"), "warnings", q.get("type"), "warnData");
            case "matineenv/wave_fc_info":
                return with("waveData", read("charts.json").getAsJsonObject().get("wave"));
            case "matineenv/temp_fc_info": {
                List<String> scopes = split(q.get("scope"));
                JsonArray out = new JsonArray();
                for (JsonElement e : read("charts.json").getAsJsonObject().getAsJsonArray("temp")) {
                    if (scopes.isEmpty() || scopes.contains(e.getAsJsonObject().get("scope").getAsString())) {
                        out.add(e);
                    }
                }
                return with("fcData", out);
            }
            case "metewarn/windfarm_info": {
                // screenType picks the chart set drawn for that screen; an unknown one gets the first set.
                JsonArray sets = read("charts.json").getAsJsonObject().getAsJsonArray("windfarm");
                JsonObject chosen = sets.get(0).getAsJsonObject();
                for (JsonElement e : sets) {
                    if (e.getAsJsonObject().get("screenType").getAsString().equals(q.get("screenType"))) {
                        chosen = e.getAsJsonObject();
                    }
                }
                JsonObject farm = chosen.deepCopy();
                farm.remove("screenType");
                return with("windFarm", farm);
            }
            case "metewarn/port_list":
                return list(read("typhoons.json"), "forecastPosts", q, "code", "name");
            case "metewarn/typhoons_info": {
                // codes are forecast-post (port) codes: each typhoon comes with the tracks those posts forecast.
                JsonObject file = read("typhoons.json").getAsJsonObject();
                Map<String, String> postNames = new HashMap<>();
                for (JsonElement p : file.getAsJsonArray("forecastPosts")) {
                    postNames.put(p.getAsJsonObject().get("code").getAsString(),
                            p.getAsJsonObject().get("name").getAsString());
                }
                JsonArray out = new JsonArray();
                for (JsonElement t : file.getAsJsonArray("typhoons")) {
                    JsonObject typhoon = t.getAsJsonObject().deepCopy();
                    JsonObject forecasts = typhoon.remove("forecasts").getAsJsonObject();
                    JsonArray ports = new JsonArray();
                    for (Map.Entry<String, JsonElement> f : forecasts.entrySet()) {
                        if (codes.isEmpty() || codes.contains(f.getKey())) {
                            JsonObject port = new JsonObject();
                            port.addProperty("portCode", f.getKey());
                            port.addProperty("portName", postNames.get(f.getKey()));
                            port.add("fcData", f.getValue());
                            ports.add(port);
                        }
                    }
                    typhoon.add("portInfo", ports);
                    out.add(typhoon);
                }
                return with("typhoonInfos", out);
            }
            case "fishing/fishsite_list":
                return list(read("fishing.json"), "fishSites", q, "code", "name", "gpsStr", "sn");
            case "fishing/fishport_list":
                return list(read("fishing.json"), "fishPorts", q, "code", "name");
            case "fishing/site_warn_info":
                return fc(read("fishing.json"), "fishSites", codes, "fishSites", "siteCode", "postTime",
                        "waveFcData", "windFcData");
            default:
                return null;
        }
    }

    /**
     * {result, version, <key>:[the listed fields of each item]}; an app that already holds this version gets an
     * empty list and keeps its rows.
     */
    private static JsonObject list(JsonElement file, String key, Map<String, String> q, String... fields) {
        JsonObject f = file.getAsJsonObject();
        JsonArray out = new JsonArray();
        if (!f.get("version").getAsString().equals(q.get("version"))) {
            for (JsonElement e : f.getAsJsonArray(key)) {
                JsonObject o = new JsonObject();
                for (String field : fields) {
                    o.add(field, e.getAsJsonObject().get(field));
                }
                out.add(o);
            }
        }
        JsonObject r = with(key, out);
        r.add("version", f.get("version"));
        return r;
    }

    /** {result, <one>:{code, name, introduce, images}} for the code; result 1 for an unknown code. */
    private static JsonObject info(JsonElement file, String key, String one, String code) {
        List<JsonObject> found = pick(file, key, split(code));
        if (found.isEmpty()) {
            return failed(1);
        }
        JsonObject o = new JsonObject();
        for (String field : Arrays.asList("code", "name", "introduce", "images")) {
            o.add(field, found.get(0).get(field));
        }
        return with(one, o);
    }

    /**
     * {result, <outKey>:[per requested code: codeKey = its code, then the named fields]}; "a:b" sends field b as a.
     */
    private static JsonObject fc(JsonElement file, String key, List<String> codes, String outKey, String codeKey,
                                 String... fields) {
        JsonArray out = new JsonArray();
        for (JsonObject item : pick(file, key, codes)) {
            JsonObject o = new JsonObject();
            o.add(codeKey, item.get("code"));
            for (String field : fields) {
                String[] names = field.split(":");
                o.add(names[0], item.get(names[names.length - 1]));
            }
            out.add(o);
        }
        return with(outKey, out);
    }

    /** {result, <outKey>: the entry whose type is the requested one}; result 1 when there is none. */
    private static JsonObject byType(JsonElement file, String key, String type, String outKey) {
        for (JsonElement e : file.getAsJsonObject().getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.remove("type");
                return with(outKey, o);
            }
        }
        return failed(1);
    }

    /** The items whose code is among the codes, in the order the codes name them. */
    private static List<JsonObject> pick(JsonElement file, String key, List<String> codes) {
        List<JsonObject> out = new ArrayList<>();
        for (String code : codes) {
            for (JsonElement e : file.getAsJsonObject().getAsJsonArray(key)) {
                if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("result", 0);
        return r;
    }

    private static JsonObject failed(int code) {
        JsonObject r = new JsonObject();
        r.addProperty("result", code);
        return r;
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject r = ok();
        r.add(key, value);
        return r;
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) {
            for (String part : s.split(",")) {
                if (!part.trim().isEmpty()) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }

    /** A data file with ${base} replaced by this server's address. */
    private JsonElement read(String name) {
        try {
            String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("${base}", server == null ? "" : baseUrl()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query parameters, and for a form POST its fields, decoded in the body's charset. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), "UTF-8", out);
        if ("POST".equals(ex.getRequestMethod())) {
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String charset = type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8).trim()
                    : "ISO-8859-1";
            if (type.startsWith("application/x-www-form-urlencoded")) {
                decode(new String(readAll(ex.getRequestBody()), StandardCharsets.US_ASCII), charset, out);
            }
        }
        return out;
    }

    private static void decode(String raw, String charset, Map<String, String> out) throws IOException {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        File file = new File(new File(dataDir, "img"), name);
        if (!name.matches("[A-Za-z0-9_.-]+") || !file.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    /** Sends the body with its length; nothing is cached by the app's HTTP cache. */
    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the server on fixed loopback ports: java standin.ForecastServer [port] [pushHost:port] [dataDir]. */
    public static void main(String[] args) throws Exception {
        ForecastServer s = new ForecastServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 2 ? args[2] : "stubs/data"));
        s.start();
        if (args.length > 1) {
            s.setPushAddr(args[1]);
        }
        System.out.println("forecast stand-in at " + s.baseUrl() + API);
        Thread.currentThread().join();
    }
}
