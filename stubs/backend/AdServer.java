// Stands in for the app's ad statistics collector and coin server (not in the tree): the
// /coin/ and /collector/ routes of BackendServer.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * POST /coin/commit {coins, ...}: {"code": 0, "coins": n}, or {"code": -1} when the claim would take
 * today's total over DAILY_CAP coins;
 * POST /coin/track and /collector/collector/...: {"code": 200, "msg": "ok"}.
 * Every request body is kept per path (received).
 */
public class AdServer {

    public static final int DAILY_CAP = 1000;

    private static final Map<String, List<JsonObject>> RECEIVED = new ConcurrentHashMap<>();
    private static String day;
    private static int claimedToday;

    static synchronized String answer(String path, String body) {
        JsonObject request = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        RECEIVED.computeIfAbsent(path, key -> new CopyOnWriteArrayList<>()).add(request);
        JsonObject reply = new JsonObject();
        if (path.equals("/coin/commit")) {
            String today = LocalDate.now().toString();
            if (!today.equals(day)) {
                day = today;
                claimedToday = 0;
            }
            int coins = request.get("coins").getAsInt();
            if (claimedToday + coins > DAILY_CAP) {
                reply.addProperty("code", -1);
                reply.addProperty("msg", "daily cap reached");
            } else {
                claimedToday += coins;
                reply.addProperty("code", 0);
                reply.addProperty("coins", coins);
            }
        } else {
            reply.addProperty("code", 200);
            reply.addProperty("msg", "ok");
        }
        return reply.toString();
    }

    /**
     * The bodies posted to a path so far.
     */
    public static List<JsonObject> received(String path) {
        return new ArrayList<>(RECEIVED.getOrDefault(path, new ArrayList<>()));
    }
}
