// Stand-in for the app's REST server, which can't be had here. It listens on 127.0.0.1, holds its
// collections in memory, loaded from data.json beside this file, and answers only what the app
// calls: GET /{collection}, POST /{collection}, PUT /{collection}/{key}, GET /vnotifications,
// POST /index.php (multipart "file", answered "Saved") and GET /uploads/{name}.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;

public class KaranaServer {

    /** The folder of this file, where data.json and the sample pictures are. */
    public static final File HOME = new File("stubs/server");

    private final JSONObject data;
    private final File uploads;
    private final HttpServer http;

    private KaranaServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(HOME, "data.json").toPath()), StandardCharsets.UTF_8));
        uploads = Files.createTempDirectory("karana-uploads").toFile();
        for (File picture : new File(HOME, "uploads").listFiles()) {
            Files.copy(picture.toPath(), new File(uploads, picture.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server with the sample data; port 0 takes a free one. */
    public static KaranaServer start(int port) throws IOException, JSONException {
        return new KaranaServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** What the server holds of a collection now. */
    public synchronized JSONArray collection(String name) {
        return data.optJSONArray(name);
    }

    public File uploads() {
        return uploads;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/");
        String method = exchange.getRequestMethod();
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (method.equals("GET") && path[0].equals("uploads") && path.length == 2) {
                File file = new File(uploads, new File(path[1]).getName());
                if (file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()), path[1].endsWith(".png") ? "image/png" : "image/jpeg");
                } else {
                    send(exchange, 404, "Not Found");
                }
            } else if (method.equals("GET") && path[0].equals("vnotifications")) {
                send(exchange, 200, vnotifications().toString());
            } else if (method.equals("POST") && path[0].equals("index.php")) {
                send(exchange, 200, saveUpload(exchange.getRequestHeaders().getFirst("Content-Type"), body) ? "Saved" : "Not saved");
            } else if (data.optJSONArray(path[0]) == null) {
                send(exchange, 404, "{\"message\":\"Not Found\"}");
            } else if (method.equals("GET") && path.length == 1) {
                send(exchange, 200, data.getJSONArray(path[0]).toString());
            } else if (method.equals("POST") && path.length == 1) {
                send(exchange, 201, add(data.getJSONArray(path[0]), new JSONObject(new String(body, StandardCharsets.UTF_8))).toString());
            } else if (method.equals("PUT") && path.length == 2) {
                String key = path[0].equals("supplystatuses") ? "transactionid" : "id";
                JSONObject record = find(data.getJSONArray(path[0]), key, path[1]);
                if (record == null) {
                    send(exchange, 404, "{\"message\":\"Not Found\"}");
                } else {
                    JSONObject changes = new JSONObject(new String(body, StandardCharsets.UTF_8));
                    for (Iterator<String> names = changes.keys(); names.hasNext(); ) {
                        String name = names.next();
                        record.put(name, changes.get(name));
                    }
                    send(exchange, 200, record.toString());
                }
            } else {
                send(exchange, 405, "{\"message\":\"Method Not Allowed\"}");
            }
        } catch (JSONException e) {
            send(exchange, 422, "{\"message\":" + JSONObject.quote(e.getMessage()) + "}");
        }
    }

    /** Adds the record, giving it the next free numeric id when it brings none. */
    private static JSONObject add(JSONArray records, JSONObject record) throws JSONException {
        if (!record.has("id")) {
            long max = 0;
            for (int i = 0; i < records.length(); i++) {
                max = Math.max(max, records.getJSONObject(i).optLong("id"));
            }
            record.put("id", max + 1);
        }
        records.put(record);
        return record;
    }

    private static JSONObject find(JSONArray records, String key, String value) throws JSONException {
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).optString(key).equals(value)) {
                return records.getJSONObject(i);
            }
        }
        return null;
    }

    /** The notifications with their sender's username, phone number and e-mail joined in. */
    private JSONArray vnotifications() throws JSONException {
        JSONArray notifications = data.getJSONArray("notifications");
        JSONArray joined = new JSONArray();
        for (int i = 0; i < notifications.length(); i++) {
            JSONObject row = new JSONObject(notifications.getJSONObject(i).toString());
            JSONObject sender = find(data.getJSONArray("users"), "id", row.optString("userid"));
            row.put("username", sender == null ? "" : sender.getString("username"));
            row.put("phoneno", sender == null ? "" : sender.getString("phone"));
            row.put("email", sender == null ? "" : sender.getString("email"));
            joined.put(row);
        }
        return joined;
    }

    /** Stores the multipart part named "file" under uploads/, by its file name. */
    private boolean saveUpload(String contentType, byte[] body) throws IOException {
        if (contentType == null || !contentType.contains("boundary=")) {
            return false;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start + delimiter.length);
            if (headersEnd < 0 || next < 0) {
                return false;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int filename = headers.indexOf("filename=\"");
            if (headers.contains("name=\"file\"") && filename >= 0) {
                String name = new File(headers.substring(filename + 10, headers.indexOf('"', filename + 10))).getName();
                try (OutputStream out = Files.newOutputStream(new File(uploads, name).toPath())) {
                    out.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
                }
                return !name.isEmpty();
            }
            start = next;
        }
        return false;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8), body.startsWith("{") || body.startsWith("[") ? "application/json" : "text/plain");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
