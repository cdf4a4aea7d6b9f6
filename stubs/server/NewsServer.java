/*
 * Stub news server: a small working replacement for the app's server, which can't be had here.
 * It serves the items and the newest version in its data file (news.tsv) on 127.0.0.1, as the
 * app's Engine asks for them:
 *   GET /index.php?r=site/index&classid=C&pages=P  {"pages": "<page count>", "data": [class C's page P]}
 *   GET /index.php?r=site/version                  {"versionCode": N, "versionName": "...", "url": "..."}
 * Run with the JDK alone: java stubs/server/NewsServer.java PORT [DATA_FILE]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsServer {
    private static final int PAGE_SIZE = 10;

    /** The data file's first row names the columns: classid, then DataModel.DataBean's fields. */
    private static String[] columns;
    private static final List<String[]> items = new ArrayList<>();
    private static String[] version;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String dataFile = args.length > 1 ? args[1] : "stubs/server/news.tsv";
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            if (cells[0].equals("version")) {
                version = cells;
            } else if (columns == null) {
                columns = cells;
            } else {
                items.add(cells);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/index.php", NewsServer::handle);
        server.start();
        System.out.println("NewsServer: http://127.0.0.1:" + port + "/index.php, " + items.size() + " items");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        int status = 200;
        String body;
        try {
            if ("site/index".equals(query.get("r"))) {
                body = page(query.get("classid"), Integer.parseInt(query.getOrDefault("pages", "1")));
            } else if ("site/version".equals(query.get("r"))) {
                body = "{\"versionCode\": " + Integer.parseInt(version[1]) + ", \"versionName\": " + quote(version[2])
                        + ", \"url\": " + quote(version[3]) + "}";
            } else {
                status = 404;
                body = "{}";
            }
        } catch (NumberFormatException e) {
            status = 400;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Page P (from 1) of class C's items; a page past the end has an empty list. */
    private static String page(String classId, int page) {
        List<String[]> ofClass = new ArrayList<>();
        for (String[] item : items) {
            if (item[0].equals(classId)) {
                ofClass.add(item);
            }
        }
        int pages = (ofClass.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        StringBuilder json = new StringBuilder("{\"pages\": \"" + pages + "\", \"data\": [");
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        for (int i = from; page >= 1 && i < Math.min(ofClass.size(), page * PAGE_SIZE); i++) {
            json.append(i > from ? ", {" : "{");
            String[] item = ofClass.get(i);
            for (int c = 1; c < columns.length; c++) {
                json.append(c > 1 ? ", " : "").append(quote(columns[c])).append(": ")
                        .append(columns[c].equals("type") ? item[c] : quote(item[c]));
            }
            json.append("}");
        }
        return json.append("]}").toString();
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                quoted.append('\\').append(ch);
            } else if (ch < 0x20) {
                quoted.append(String.format("\\u%04x", (int) ch));
            } else {
                quoted.append(ch);
            }
        }
        return quoted.append('"').toString();
    }
}
