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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import defaultpackage.BackendHost;

/**
 * Routes (answers are JSON {code, msg, data} unless said otherwise):
 * POST /config: {success, status, zc, body} with body = data/config.json (one object per id);
 * POST /user/activate: HTTP 400 without androidId, else data/activate.json;
 * POST /user/token: a token computed from appname and androidId;
 * POST /face/attributes {image: base64}: image size, one face rectangle (the middle half) and
 * gender and age computed from the size;
 * POST /face/scan {image}: gender, ethnicity and eye and face outlines placed in that rectangle;
 * POST /face/beauty {image}: scores 60..99 computed from the brightness and size of the image;
 * POST /face/genderswap {pic, sex, ethnicity}: the address (/face/result/N.png) of the photo
 * mirrored and tinted towards the other gender;
 * POST /face/matting {image}: base64 PNG of the person mask (an opaque ellipse over the middle);
 * POST /face/effect {image, effect, param}: base64 PNG of the image posterized (cartoon, param
 * the filter id tints it), greyed by param years (age) or toned by the template param (clothing,
 * exotic, hairstyle); for baby, with {partner: base64}, the two photos blended half and half;
 * GET any other path: the file of that path under data/files.
 * The data folder is stubs/backend/data under the working directory (the project root).
 */
public class BackendServer {

    private static HttpServer server;
    private static JsonObject configs;
    /** Images made by the effect routes, by path. */
    private static final Map<String, byte[]> results = new ConcurrentHashMap<>();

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
        if (!configs.has(id)) {
            configs.add(id, new JsonObject());
        }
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
            } else if (path.startsWith("/face/result/")) {
                byte[] image = results.get(path);
                status = image == null ? 404 : 200;
                answer = image == null ? new byte[0] : image;
            } else if (path.startsWith("/coin/") || path.startsWith("/collector/")) {
                answer = AdServer.answer(path, new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/user/") || path.startsWith("/face/")) {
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
            case "/face/scan":
            case "/face/beauty":
            case "/face/effect":
                BufferedImage photo = readImage(request.get("image").getAsString());
                if (photo == null) {
                    return null;
                }
                if (path.equals("/face/scan")) {
                    return scanFace(photo);
                }
                if (path.equals("/face/beauty")) {
                    return scoreFace(photo);
                }
                String effect = request.get("effect").getAsString();
                String param = request.has("param") ? request.get("param").getAsString() : "0";
                // Try-ons (clothing, exotic, hairstyle) tone the photo, a shade per template.
                BufferedImage made = "baby".equals(effect) ? blend(photo, readImage(request.get("partner").getAsString()))
                        : "age".equals(effect) ? age(photo, Integer.parseInt(param))
                        : "cartoon".equals(effect) ? cartoon(photo, Integer.parseInt(param))
                        : sepia(photo, (effect + param).hashCode());
                return new JsonPrimitive(Base64.getEncoder().encodeToString(png(made)));
            case "/face/pastlife":
                BufferedImage past = readImage(request.get("image").getAsString());
                if (past == null) {
                    return null;
                }
                JsonObject era = new JsonObject();
                era.addProperty("pic", Base64.getEncoder().encodeToString(png(sepia(past, request.get("era").getAsString().hashCode()))));
                return era;
            case "/face/matting":
                BufferedImage person = readImage(request.get("image").getAsString());
                return person == null ? null : new JsonPrimitive(Base64.getEncoder().encodeToString(png(personMask(person))));
            case "/face/genderswap":
            case "/face/photofix":
                BufferedImage portrait = readImage(request.get("pic").getAsString());
                if (portrait == null) {
                    return null;
                }
                String name = "/face/result/" + results.size() + ".png";
                results.put(name, png(path.equals("/face/photofix") ? stretch(portrait)
                        : swapGender(portrait, "male".equals(request.get("sex").getAsString()))));
                return new JsonPrimitive("http://127.0.0.1:" + server.getAddress().getPort() + name);
            default:
                return null;
        }
    }

    private static BufferedImage readImage(String base64) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Eyes and face outline as ellipses in the middle half of the image, in image pixels. */
    private static JsonObject scanFace(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        JsonObject contour = new JsonObject();
        contour.add("right_eye", ellipse(w * 0.375f, h * 0.42f, w * 0.06f, h * 0.02f, 16));
        contour.add("left_eye", ellipse(w * 0.625f, h * 0.42f, w * 0.06f, h * 0.02f, 16));
        contour.add("face_oval", ellipse(w * 0.5f, h * 0.5f, w * 0.25f, h * 0.25f, 36));
        JsonObject face = new JsonObject();
        face.addProperty("gender", (w + h) % 2 == 0 ? "Male" : "Female");
        face.addProperty("ethnicity", "Asian");
        face.addProperty("roll_angle", 0);
        face.addProperty("imgScale", 1);
        face.add("faceContour", contour);
        return face;
    }

    private static JsonArray ellipse(float cx, float cy, float rx, float ry, int count) {
        JsonArray points = new JsonArray();
        for (int i = 0; i < count; i++) {
            double angle = Math.PI + 2 * Math.PI * i / count;
            JsonObject point = new JsonObject();
            point.addProperty("x", cx + rx * (float) Math.cos(angle));
            point.addProperty("y", cy + ry * (float) Math.sin(angle));
            points.add(point);
        }
        return points;
    }

    private static JsonObject scoreFace(BufferedImage image) {
        long sum = 0;
        int count = 0;
        for (int y = 0; y < image.getHeight(); y += 4) {
            for (int x = 0; x < image.getWidth(); x += 4) {
                int rgb = image.getRGB(x, y);
                sum += ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3;
                count++;
            }
        }
        int brightness = (int) (sum / count);
        JsonObject scores = new JsonObject();
        scores.addProperty("eye", 60 + brightness % 40);
        scores.addProperty("nose", 60 + image.getWidth() % 40);
        scores.addProperty("mouth", 60 + image.getHeight() % 40);
        scores.addProperty("smile", 60 + (brightness + image.getWidth()) % 40);
        scores.addProperty("skin", 60 + brightness * 39 / 255);
        scores.addProperty("face", 60 + (brightness * 2 + image.getHeight()) % 40);
        return scores;
    }

    /** Each channel cut to four levels; the filter id shifts the colours. */
    private static BufferedImage cartoon(BufferedImage image, int filter) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int r = ((rgb >> 16 & 255) + filter) % 256 / 64 * 85;
                int g = (rgb >> 8 & 255) / 64 * 85;
                int b = ((rgb & 255) + filter / 2) % 256 / 64 * 85;
                out.setRGB(x, y, r << 16 | g << 8 | b);
            }
        }
        return out;
    }

    /** Mixes the photo towards grey, more the older the age (100 years: all grey). */
    private static BufferedImage age(BufferedImage image, int years) {
        float grey = Math.min(1f, years / 100f);
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int r = rgb >> 16 & 255;
                int g = rgb >> 8 & 255;
                int b = rgb & 255;
                int l = (r + g + b) / 3;
                out.setRGB(x, y, mix(r, l, grey) << 16 | mix(g, l, grey) << 8 | mix(b, l, grey));
            }
        }
        return out;
    }

    /** The child of the pair: each pixel half the photo's and half the partner's, scaled to the photo. */
    private static BufferedImage blend(BufferedImage image, BufferedImage partner) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int a = image.getRGB(x, y);
                int b = partner.getRGB(x * partner.getWidth() / image.getWidth(), y * partner.getHeight() / image.getHeight());
                int rgb = 0;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    rgb |= mix(a >> shift & 255, b >> shift & 255, 0.5f) << shift;
                }
                out.setRGB(x, y, rgb);
            }
        }
        return out;
    }

    private static int mix(int from, int to, float amount) {
        return (int) (from + (to - from) * amount);
    }

    /** The person mask: an opaque ellipse over the middle of the image, transparent around it. */
    private static BufferedImage personMask(BufferedImage image) {
        BufferedImage mask = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D graphics = mask.createGraphics();
        graphics.setColor(java.awt.Color.WHITE);
        graphics.fillOval(image.getWidth() / 6, image.getHeight() / 10, image.getWidth() * 2 / 3, image.getHeight() * 9 / 10);
        graphics.dispose();
        return mask;
    }

    /** Mirrored, and tinted pink for a male photo or blue for a female one. */
    private static BufferedImage swapGender(BufferedImage image, boolean male) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(image.getWidth() - 1 - x, y);
                int r = rgb >> 16 & 255;
                int b = rgb & 255;
                r = male ? Math.min(255, r + 40) : r;
                b = male ? b : Math.min(255, b + 40);
                out.setRGB(x, y, r << 16 | (rgb & 0xff00) | b);
            }
        }
        return out;
    }

    /** Past life: the photo in brown tones, a shade per era. */
    private static BufferedImage sepia(BufferedImage image, int era) {
        int shade = Math.abs(era) % 40;
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int l = ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3;
                out.setRGB(x, y, Math.min(255, l + 40) << 16 | Math.min(255, l + shade) << 8 | l * 3 / 4);
            }
        }
        return out;
    }

    /** Photo fix: each channel stretched over the full range between its darkest and lightest value. */
    private static BufferedImage stretch(BufferedImage image) {
        int[] low = {255, 255, 255};
        int[] high = {0, 0, 0};
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                for (int c = 0; c < 3; c++) {
                    int v = image.getRGB(x, y) >> (16 - 8 * c) & 255;
                    low[c] = Math.min(low[c], v);
                    high[c] = Math.max(high[c], v);
                }
            }
        }
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = 0;
                for (int c = 0; c < 3; c++) {
                    int v = image.getRGB(x, y) >> (16 - 8 * c) & 255;
                    rgb = rgb << 8 | (high[c] == low[c] ? v : (v - low[c]) * 255 / (high[c] - low[c]));
                }
                out.setRGB(x, y, rgb);
            }
        }
        return out;
    }

    private static Path dataDir() {
        return Paths.get("stubs/backend/data");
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
