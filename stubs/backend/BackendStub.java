// Stand-in for the app's backend, which can't be had here (JDK only). It serves:
//   search.php?app=..&query=..  the catalogue's wallpapers whose title holds the query, as a category
//                               {"id":..,"title":..,"wallpapersLis":[{"id":..,"title":..,"downloadUrl":..}]};
//   register.php?id=..&app=..   records the push token for the app and answers {"code":1}; no id gives {"code":0};
//   image/ID.png                a small solid-colour placeholder of that wallpaper, made on request.
// Start it with: java stubs/backend/BackendStub.java PORT [CATALOGUE]  (the catalogue is a tab-separated
// file of id, title and colour; stubs/backend/catalogue.tsv by default).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class BackendStub {

    public static final int IMAGE_WIDTH = 90;
    public static final int IMAGE_HEIGHT = 160;

    /** Push tokens by app. */
    public final Map<String, Set<String>> registrations = new ConcurrentHashMap<>();
    /** How often each path was requested. */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();

    private final List<String[]> catalogue = new ArrayList<>();
    private final HttpServer server;

    public BackendStub(int port, Path cataloguePath) throws IOException {
        for (String line : Files.readAllLines(cataloguePath)) {
            if (!line.isBlank()) catalogue.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.merge(path, 1, Integer::sum);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        String[] wallpaper = path.startsWith("/image/") && path.endsWith(".png")
                ? find(path.substring(7, path.length() - 4)) : null;
        if (path.endsWith("/search.php")) {
            send(exchange, 200, "application/json", search(query.getOrDefault("query", "")));
        } else if (path.endsWith("/register.php")) {
            String id = query.getOrDefault("id", "");
            if (id.isEmpty()) {
                send(exchange, 200, "application/json", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
            } else {
                registrations.computeIfAbsent(query.getOrDefault("app", ""), app -> ConcurrentHashMap.newKeySet()).add(id);
                send(exchange, 200, "application/json", "{\"code\":1}".getBytes(StandardCharsets.UTF_8));
            }
        } else if (wallpaper != null) {
            send(exchange, 200, "image/png", image(wallpaper));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] search(String text) {
        StringBuilder json = new StringBuilder("{\"id\":\"search\",\"title\":" + quote(text) + ",\"wallpapersLis\":[");
        String needle = text.toLowerCase(Locale.ROOT);
        String separator = "";
        for (String[] wallpaper : catalogue) {
            if (wallpaper[1].toLowerCase(Locale.ROOT).contains(needle)) {
                json.append(separator).append("{\"id\":").append(quote(wallpaper[0]))
                        .append(",\"title\":").append(quote(wallpaper[1]))
                        .append(",\"downloadUrl\":").append(quote("http://127.0.0.1:" + port() + "/image/" + wallpaper[0] + ".png"))
                        .append('}');
                separator = ",";
            }
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    private String[] find(String id) {
        for (String[] wallpaper : catalogue) {
            if (wallpaper[0].equals(id)) return wallpaper;
        }
        return null;
    }

    private static byte[] image(String[] wallpaper) throws IOException {
        BufferedImage image = new BufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        var graphics = image.createGraphics();
        graphics.setColor(new Color(Integer.parseInt(wallpaper[2], 16)));
        graphics.fillRect(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(Integer.parseInt(args[0]), Path.of(args.length > 1 ? args[1] : "stubs/backend/catalogue.tsv"));
        stub.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + stub.port() + "/");
    }
}
