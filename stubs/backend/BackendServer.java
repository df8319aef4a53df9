// Stands in for the app's backend and CDN (remote config, activation, face analysis, data
// files), which are not in the tree: a small HTTP server on 127.0.0.1 for runs and tests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import javax.imageio.ImageIO;

import defaultpackage.BackendHost;

/**
 * Routes (answers are JSON {code, msg, data} unless said otherwise):
 * POST /config: {success, status, zc, body} with body = data/config.json (one object per id);
 * POST /user/activate: HTTP 400 without androidId, else data/activate.json;
 * POST /user/token: a token computed from appname and androidId;
 * POST /face/attributes {image: base64}: image size, one face rectangle (the middle half) and
 * gender and age computed from the size;
 * GET any other path: the file of that path under data/files.
 * The data folder is the system property "backend.data" (default stubs/backend/data).
 */
public class BackendServer {

    private static HttpServer server;
    private static JsonObject configs;

    /**
     * Starts the server once per process on a free loopback port and points BackendHost at it.
     */
    public static synchronized int start() throws IOException {
        if (server == null) {
            configs = readJson("config.json").getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", BackendServer::handle);
            server.start();
            System.setProperty(BackendHost.PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        }
        return server.getAddress().getPort();
    }

    /**
     * Changes one value of one config id, as the operators of the real backend do.
     */
    public static synchronized void setConfig(String id, String key, int value) {
        configs.getAsJsonObject(id).addProperty(key, value);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = readAll(in);
            if (path.equals("/config")) {
                JsonObject reply = new JsonObject();
                reply.addProperty("success", true);
                reply.addProperty("status", 200);
                reply.addProperty("zc", "");
                synchronized (BackendServer.class) {
                    reply.add("body", configs.deepCopy());
                }
                answer = reply.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/user/") || path.equals("/face/attributes")) {
                JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonElement data = answer(path, request);
                if (data == null) {
                    status = 400;
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("code", status);
                reply.addProperty("msg", data == null ? "bad request" : "ok");
                reply.add("data", data);
                answer = reply.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                Path root = dataDir().resolve("files").normalize();
                Path file = root.resolve(path.substring(1)).normalize();
                if (file.startsWith(root) && Files.isRegularFile(file)) {
                    answer = Files.readAllBytes(file);
                } else {
                    status = 404;
                    answer = new byte[0];
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    /**
     * The data of a feature call, or null when the request lacks what the call needs.
     */
    private static JsonElement answer(String path, JsonObject request) throws IOException {
        String androidId = request.has("androidId") ? request.get("androidId").getAsString() : "";
        switch (path) {
            case "/user/activate":
                return androidId.isEmpty() ? null : readJson("activate.json");
            case "/user/token":
                String appname = request.has("appname") ? request.get("appname").getAsString() : "";
                return androidId.isEmpty() ? null
                        : new JsonPrimitive(Integer.toHexString((appname + "/" + androidId).hashCode()));
            case "/face/attributes":
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(
                        Base64.getDecoder().decode(request.get("image").getAsString())));
                if (image == null) {
                    return null;
                }
                int width = image.getWidth();
                int height = image.getHeight();
                JsonObject face = new JsonObject();
                face.addProperty("left", width / 4);
                face.addProperty("top", height / 4);
                face.addProperty("right", width * 3 / 4);
                face.addProperty("bottom", height * 3 / 4);
                face.addProperty("gender", (width + height) % 2);
                face.addProperty("age", 18 + (width * height) % 50);
                JsonArray faces = new JsonArray();
                faces.add(face);
                JsonObject data = new JsonObject();
                data.addProperty("width", width);
                data.addProperty("height", height);
                data.add("faces", faces);
                return data;
            default:
                return null;
        }
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("backend.data", "stubs/backend/data"));
    }

    private static JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataDir().resolve(name)), StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
