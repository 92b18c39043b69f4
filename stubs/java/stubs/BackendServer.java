/*
 * Stand-in for the app's backend, which can't be had here: the posts query service
 * (service.example, salons.example), the contact form upload (contact-form.example), the rating
 * upload (tornenex.me) and the image hosts (photos.example, salonapp.example,
 * beauty-portal.example). One HTTPS server on 127.0.0.1:443 answers for all of them, from the
 * posts in stubs/posts.json; stubs/hosts and the trust store made by stubs/make-certificate.sh
 * point the app's JVM at it.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    /** The category codes in the order of the app's category screen, which the stats follow. */
    static final List<String> CATEGORIES = Arrays.asList("C", "D", "J", "I", "L", "M", "G", "F", "H", "K",
            "A", "O", "B", "N", "E", "S", "P", "R", "T", "X", "W");
    /** The cities are the indexes into the app's cities_title: Mashhad, Tehran. */
    static final int CITY_COUNT = 2;

    private static BackendServer running;

    private final JsonObject version;
    /** The posts served, read from stubs/posts.json. */
    public final List<JsonObject> posts = new ArrayList<>();
    private final byte[] sampleImage;
    /** The contact and complaint messages posted, each as its form fields. */
    public final List<Map<String, String>> messages = Collections.synchronizedList(new ArrayList<>());
    /** Every request served, as its path and query. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private BackendServer() throws IOException {
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get("stubs/posts.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        version = data.getAsJsonObject("version");
        for (JsonElement post : data.getAsJsonArray("posts"))
            posts.add(post.getAsJsonObject());
        sampleImage = Files.readAllBytes(Paths.get("stubs/sample.png"));
    }

    /** Starts the server once for this JVM and returns it. */
    public static synchronized BackendServer start() throws Exception {
        if (running != null)
            return running;
        BackendServer backend = new BackendServer();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stubs-tls.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", backend::serve);
        server.start();
        running = backend;
        return backend;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        int status = 200;
        byte[] body;
        if (path.startsWith("/query.php")) {
            body = answerQuery(parse(query)).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/upload_message.php")) {
            body = storeMessage(parse(readBody(exchange))).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/upload_rate.php")) {
            body = storeRate(parse(readBody(exchange))).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/wp-content/uploads/") && isSample(path.substring(path.lastIndexOf('/') + 1))) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            body = sampleImage;
        } else {
            status = 404;
            body = new byte[0];
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers an order of query.php; an unknown order gets an empty answer. */
    private synchronized String answerQuery(Map<String, String> params) {
        String order = params.getOrDefault("order", "");
        String city = params.getOrDefault("userLimitedCity", "");
        String category = params.getOrDefault("category", "");
        switch (order) {
            case "nearby_districts_query":
                Set<String> districts = new TreeSet<>();
                for (JsonObject post : posts)
                    districts.add(text(post, "district"));
                return String.join("<br>", districts);
            case "last_version_available":
                return version.toString();
            case "stats_march2021":
                return stats().toString();
            case "hots":
                return select(post -> post.has("hot") && post.get("hot").getAsBoolean());
            case "top2s_march2021":
                return topPosts();
            case "favoriterecent":
                return postsByIds(params.getOrDefault("ids", ""));
            case "batch_update":
                return select(post -> inCategoryAndCity(post, category, city));
            case "query":
                return select(post -> text(post, "limitedCity").equals(city)
                        && matches(post, params.getOrDefault("search_query", "")));
            case "district_query_update":
                String district = params.getOrDefault("districts_nearby", "").toLowerCase();
                return select(post -> inCategoryAndCity(post, category, city)
                        && matches(post, params.getOrDefault("search_query", ""))
                        && (text(post, "district").toLowerCase().contains(district)
                        || text(post, "nearbyDistricts").toLowerCase().contains(district)));
            default:
                return "";
        }
    }

    /** Per city, "total-remaining" for each category in the app's order; remaining ones are not expired. */
    private JsonObject stats() {
        JsonArray cities = new JsonArray();
        for (int city = 0; city < CITY_COUNT; city++) {
            List<String> counts = new ArrayList<>();
            for (String category : CATEGORIES) {
                int total = 0, remaining = 0;
                for (JsonObject post : posts) {
                    if (inCategoryAndCity(post, category, String.valueOf(city))) {
                        total++;
                        if (text(post, "expired").equals("false"))
                            remaining++;
                    }
                }
                counts.add(total + "-" + remaining);
            }
            JsonObject cityStats = new JsonObject();
            cityStats.addProperty("stats", String.join(",", counts));
            cities.add(cityStats);
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("totalRecords", String.valueOf(posts.size()));
        stats.add("citiesStats", cities);
        return stats;
    }

    /** The two best rated posts of each category in each city. */
    private String topPosts() {
        Set<JsonObject> top = new LinkedHashSet<>();
        for (int city = 0; city < CITY_COUNT; city++) {
            for (String category : CATEGORIES) {
                List<JsonObject> inCategory = new ArrayList<>();
                for (JsonObject post : posts)
                    if (inCategoryAndCity(post, category, String.valueOf(city)))
                        inCategory.add(post);
                inCategory.sort(Comparator.comparingDouble((JsonObject post) -> post.get("postRate").getAsDouble()).reversed());
                top.addAll(inCategory.subList(0, Math.min(2, inCategory.size())));
            }
        }
        JsonArray answer = new JsonArray();
        top.forEach(answer::add);
        return answer.toString();
    }

    private String postsByIds(String ids) {
        List<String> wanted = Arrays.asList(ids.split(","));
        return select(post -> wanted.contains(text(post, "ID")));
    }

    /** Stores a contact or complaint message that has a name and a phone, and answers 1. */
    private String storeMessage(Map<String, String> form) {
        if (form.getOrDefault("userName", "").trim().isEmpty() || form.getOrDefault("userPhone", "").trim().isEmpty())
            return "0";
        messages.add(form);
        return "1";
    }

    /** Adds a rating, or replaces the user's earlier one, in the post's average and count. */
    private synchronized String storeRate(Map<String, String> form) {
        for (JsonObject post : posts) {
            if (text(post, "ID").equals(form.get("postId"))) {
                int participants = post.get("postParticipantsInRate").getAsInt();
                double sum = post.get("postRate").getAsDouble() * participants;
                int previousRate = Integer.parseInt(form.get("previousRate"));
                if (previousRate > 0 && participants > 0)
                    sum -= previousRate;
                else
                    participants++;
                post.addProperty("postParticipantsInRate", participants);
                post.addProperty("postRate", (sum + Integer.parseInt(form.get("userRate"))) / participants);
                return "1";
            }
        }
        return "0";
    }

    private boolean isSample(String name) {
        for (JsonObject post : posts)
            if (Arrays.asList(text(post, "samples").split("HUMESSMORI")).contains(name))
                return true;
        return false;
    }

    private String select(Predicate<JsonObject> wanted) {
        JsonArray answer = new JsonArray();
        for (JsonObject post : posts)
            if (wanted.test(post))
                answer.add(post);
        return answer.toString();
    }

    private static boolean inCategoryAndCity(JsonObject post, String category, String city) {
        return Arrays.asList(text(post, "category").split(",")).contains(category)
                && text(post, "limitedCity").equals(city);
    }

    /** Whether the post's title, services, people or place hold the text, case aside. */
    private static boolean matches(JsonObject post, String text) {
        String wanted = text.toLowerCase();
        for (String field : new String[]{"postTitle", "salonServices", "salonManager", "majorBeautician",
                "district", "street"})
            if (text(post, field).toLowerCase().contains(wanted))
                return true;
        return false;
    }

    private static String text(JsonObject post, String field) {
        return post.has(field) ? post.get(field).getAsString() : "";
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Decodes "a=1&b=x%20y" form or query text. */
    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null)
            return values;
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return values;
    }
}
