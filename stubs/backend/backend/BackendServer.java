// Stands in for the app's backend (https://backend.example/api/...) and its image host
// (http://images.example/api/General/GetImage). Tests start it in-process; every answer is computed
// from the request and the catalogue file, stubs/backend/catalogue.json unless another is chosen.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTPS on 127.0.0.1:443 with the key in stubs/backend.p12, plain HTTP on 127.0.0.1:80 for images.
 * The chosen data file and the version overrides are kept in system properties, not fields:
 * Robolectric loads this class once per sandbox, and every copy must reach the one running server.
 */
public final class BackendServer {
    private static final String DATA = "backend.data", MIN_VERSION = "backend.minVersion",
            CHANGELOG = "backend.changelog", FREQUENCY = "backend.frequency", STARTED = "backend.started";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private BackendServer() {
    }

    /**
     * Starts both listeners once per JVM; later calls do nothing. All its threads are daemons, so
     * it stops with the JVM. Paths are relative to the working directory, the project root.
     */
    public static void start() throws Exception {
        if (System.getProperties().putIfAbsent(STARTED, "true") != null) return;
        try {
            System.setProperty("java.awt.headless", "true");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/backend.p12")) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);

            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "backend");
                thread.setDaemon(true);
                return thread;
            });
            HttpsServer api = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            api.setHttpsConfigurator(new HttpsConfigurator(ssl));
            api.createContext("/", BackendServer::handleApi);
            api.setExecutor(pool);
            HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            images.createContext("/", BackendServer::handleImage);
            images.setExecutor(pool);

            // Each server's dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(() -> {
                api.start();
                images.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (Exception e) {
            System.getProperties().remove(STARTED);
            throw e;
        }
    }

    /** Serves another catalogue file from now on; null goes back to stubs/backend/catalogue.json. */
    public static void useData(String path) {
        set(DATA, path);
    }

    /** Overrides the data's minimum supported version; null goes back to the data's. */
    public static void setMinVersion(String version) {
        set(MIN_VERSION, version);
    }

    /** Overrides the data's changelog and its display frequency; a null text goes back to the data's. */
    public static void setChangelog(String text, int frequency) {
        set(CHANGELOG, text);
        set(FREQUENCY, text == null ? null : String.valueOf(frequency));
    }

    /** Drops every override and goes back to the default data file. */
    public static void reset() {
        useData(null);
        setMinVersion(null);
        setChangelog(null, 0);
    }

    private static void set(String key, String value) {
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }

    private static JSONObject loadData() throws IOException, JSONException {
        String path = System.getProperty(DATA, "stubs/backend/catalogue.json");
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    private static void handleApi(HttpExchange exchange) throws IOException {
        try {
            JSONObject data = loadData();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            boolean post = "POST".equals(exchange.getRequestMethod());
            JSONObject answer = null;
            if (!post && path.equals("/api/General/IsVersionSupported")) answer = versionSupported(data, query.get("version"));
            else if (!post && path.equals("/api/Home/GetItems")) answer = home(data);
            else if (!post && path.equals("/api/Item/GetItem")) answer = item(data, query);
            else if (post && path.equals("/api/Search/Search")) answer = search(data, readBody(exchange));
            else if (post && path.equals("/api/Item/GetSummaryOfItems")) answer = summaries(data, readBody(exchange));
            else if (!post && path.equals("/api/Category/GetCategories")) answer = categories(data, query.get("version"));

            if (answer == null) sendJson(exchange, 404, message("Not found: " + exchange.getRequestURI()));
            else sendJson(exchange, 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, 500, message(String.valueOf(e)));
        }
    }

    private static JSONObject versionSupported(JSONObject data, String version) throws JSONException {
        JSONObject settings = data.getJSONObject("Version");
        String minVersion = System.getProperty(MIN_VERSION, settings.getString("MinVersion"));
        String changelog = System.getProperty(CHANGELOG, settings.optString("ChangeLog"));
        int frequency = Integer.parseInt(System.getProperty(FREQUENCY, String.valueOf(settings.optInt("DisplayFrequency"))));
        return new JSONObject()
                .put("Result", compareVersions(version == null ? "" : version, minVersion) >= 0)
                .put("ChangeLog", changelog)
                .put("DisplayFrequency", frequency);
    }

    /** Compares dotted versions number by number; a missing part counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** Tiles naming an item (entityID, entityType) show that item's brief under the tile's own fields. */
    private static JSONObject home(JSONObject data) throws JSONException {
        JSONObject home = data.getJSONObject("Home");
        JSONArray groups = new JSONArray();
        JSONArray dataGroups = home.getJSONArray("ItemGroups");
        for (int i = 0; i < dataGroups.length(); i++) {
            JSONObject group = copy(dataGroups.getJSONObject(i));
            // HomeContentFragment reads every group's chart points.
            if (group.isNull("ChartData")) group.put("ChartData", new JSONObject().put("Title", "").put("Points", new JSONArray()));
            JSONArray tiles = new JSONArray();
            JSONArray dataTiles = group.optJSONArray("Items");
            for (int j = 0; dataTiles != null && j < dataTiles.length(); j++) {
                JSONObject tile = dataTiles.getJSONObject(j);
                JSONObject out = new JSONObject();
                if (!tile.isNull("entityID")) {
                    JSONObject item = findItem(data, tile.getLong("entityID"), tile.getInt("entityType"));
                    if (item == null) throw new JSONException("Home tile names an unknown item: " + tile);
                    merge(out, item.getJSONObject("Brief"));
                }
                tiles.put(merge(out, tile));
            }
            groups.put(group.put("Items", tiles));
        }
        return new JSONObject().put("ItemGroups", groups).putOpt("Description", home.opt("Description"));
    }

    private static JSONObject item(JSONObject data, Map<String, String> query) throws JSONException {
        JSONObject item = findItem(data, Long.parseLong(query.get("entityID")), Integer.parseInt(query.get("entityType")));
        if (item == null) return null;
        return copy(item.getJSONObject("Detail"))
                .put("EntityID", item.get("EntityID"))
                .put("EntityType", item.get("EntityType"))
                .put("ItemSummary", brief(item));
    }

    private static JSONObject search(JSONObject data, JSONObject request) throws JSONException {
        String text = request.optString("SearchQuery").toLowerCase(Locale.ROOT);
        Set<Integer> categories = request.isNull("CategoryID") ? null : categoryIds(data, request.getInt("CategoryID"));
        JSONObject filters = request.optJSONObject("Filters");

        List<JSONObject> matches = new ArrayList<>();
        JSONArray items = data.getJSONArray("Items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (categories != null && !categories.contains(item.optInt("CategoryID"))) continue;
            if (!matchesFilters(item, filters)) continue;
            if (!searchText(item).contains(text)) continue;
            matches.add(item);
        }

        JSONObject sort = request.optJSONObject("Sort");
        if (sort != null && !sort.isNull("Name")) {
            String field = sort.getString("Name");
            Comparator<JSONObject> byField = (a, b) ->
                    compareValues(a.optJSONObject("Fields").opt(field), b.optJSONObject("Fields").opt(field));
            matches.sort(sort.optBoolean("isAscending", true) ? byField : byField.reversed());
        }

        int count = request.optInt("Count", 20), page = Math.max(1, request.optInt("PageNumber", 1));
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(matches.size(), page * count); i++) {
            results.put(brief(matches.get(i)));
        }
        JSONObject answer = new JSONObject().put("TotalCount", matches.size()).put("ResultItems", results);
        if (matches.isEmpty()) {
            answer.put("Description", String.format(data.getString("NoResultsDescription"), request.optString("SearchQuery")));
        }
        return answer;
    }

    /** The ID asked for and the IDs of all categories below the ones that carry it. */
    private static Set<Integer> categoryIds(JSONObject data, int categoryId) throws JSONException {
        Set<Integer> ids = new HashSet<>();
        ids.add(categoryId);
        JSONArray categories = data.getJSONArray("Categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            for (JSONObject up = category; up != null; up = parent(categories, up)) {
                if (!up.isNull("CategoryID") && up.getInt("CategoryID") == categoryId) {
                    if (!category.isNull("CategoryID")) ids.add(category.getInt("CategoryID"));
                    break;
                }
            }
        }
        return ids;
    }

    private static JSONObject parent(JSONArray categories, JSONObject category) throws JSONException {
        if (category.isNull("ParentKey")) return null;
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getInt("Key") == category.getInt("ParentKey")) return categories.getJSONObject(i);
        }
        return null;
    }

    private static boolean matchesFilters(JSONObject item, JSONObject filters) {
        if (filters == null) return true;
        for (Iterator<String> names = filters.keys(); names.hasNext(); ) {
            String name = names.next();
            Object value = item.optJSONObject("Fields").opt(name);
            if (value == null || !String.valueOf(value).equals(filters.optString(name))) return false;
        }
        return true;
    }

    /** The item's brief texts and its title, case folded. */
    private static String searchText(JSONObject item) {
        StringBuilder text = new StringBuilder(item.optJSONObject("Detail").optString("Title"));
        JSONObject brief = item.optJSONObject("Brief");
        for (int i = 1; i <= 6; i++) {
            JSONObject data = brief.optJSONObject("RepresentativeData" + i);
            if (data != null) text.append('\n').append(data.optString("Text"));
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    /** Numbers by value, anything else as text; a missing value sorts first. */
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return a.toString().compareToIgnoreCase(b.toString());
    }

    private static JSONObject summaries(JSONObject data, JSONObject request) throws JSONException {
        JSONArray asked = request.optJSONArray("Items");
        JSONArray items = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject item = findItem(data, asked.getJSONObject(i).optLong("EntityID"), asked.getJSONObject(i).optInt("EntityType"));
            if (item != null) items.put(brief(item));
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return new JSONObject().put("Items", items).put("Description", String.format(data.getString("SummaryDescription"), now));
    }

    /** The whole tree, parents before children, unless the caller already holds this version. */
    private static JSONObject categories(JSONObject data, String version) throws JSONException {
        long current = data.getLong("CategoriesVersion");
        boolean changed = version == null || Long.parseLong(version) != current;
        JSONArray list = new JSONArray();
        if (changed) addChildren(data.getJSONArray("Categories"), null, list);
        return new JSONObject().put("Version", current).put("IsChanged", changed).put("Categories", list);
    }

    private static void addChildren(JSONArray categories, Integer parentKey, JSONArray out) throws JSONException {
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            boolean child = parentKey == null ? category.isNull("ParentKey")
                    : !category.isNull("ParentKey") && category.getInt("ParentKey") == parentKey;
            if (child) {
                out.put(category);
                addChildren(categories, category.getInt("Key"), out);
            }
        }
    }

    private static JSONObject findItem(JSONObject data, long entityID, int entityType) throws JSONException {
        JSONArray items = data.getJSONArray("Items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getLong("EntityID") == entityID && item.getInt("EntityType") == entityType) return item;
        }
        return null;
    }

    private static JSONObject brief(JSONObject item) throws JSONException {
        return copy(item.getJSONObject("Brief")).put("EntityID", item.get("EntityID")).put("EntityType", item.get("EntityType"));
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    private static JSONObject merge(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
        return into;
    }

    /** A PNG of one solid circle whose colour follows the id, for every image ID the data names. */
    private static void handleImage(HttpExchange exchange) throws IOException {
        try {
            String id = parseQuery(exchange.getRequestURI().getRawQuery()).get("imageID");
            Set<Long> known = new HashSet<>();
            collectImageIds(loadData(), known);
            if (!exchange.getRequestURI().getPath().equals("/api/General/GetImage")
                    || id == null || !id.matches("\\d+") || !known.contains(Long.parseLong(id))) {
                send(exchange, 404, "text/plain", ("No image " + id).getBytes(StandardCharsets.UTF_8));
                return;
            }
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor((Long.parseLong(id) * 37 % 360) / 360f, 0.6f, 0.85f));
            g.fillOval(4, 4, 56, 56);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void collectImageIds(Object node, Set<Long> out) {
        if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) collectImageIds(((JSONArray) node).opt(i), out);
        } else if (node instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) node).keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = ((JSONObject) node).opt(key);
                if ((key.equals("ImageID") || key.equals("LogoID")) && value instanceof Number) out.add(((Number) value).longValue());
                else collectImageIds(value, out);
            }
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return query;
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException, JSONException {
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        }
    }

    private static JSONObject message(String text) {
        return new JSONObject(Collections.singletonMap("Message", text));
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject body) throws IOException {
        // Volley reads the body in ISO-8859-1 unless the charset is named.
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
