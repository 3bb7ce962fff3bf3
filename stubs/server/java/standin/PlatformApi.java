// Stand-in for the app's content and user servers: the platform API (user sync, search, analytics).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.Store.DeviceCode;
import standin.Store.User;

/**
 * The platform API at the server root: users under /user_sync/api/v2/app_users (register, sign
 * in, sign out, delete, password reset, sign in on the website), each user's saved items,
 * reading progress and history, free-view meter and purchases; search over the content; the
 * analytics collectors; print subscription checks. User answers follow the app's login model:
 * {"success": false, "error": ...} when refused.
 */
final class PlatformApi {

    private static final String USERS = "/user_sync/api/v2/app_users";

    private final StandInServer server;
    private final Store store;
    private final Content content;
    private int analyticsEvents;

    PlatformApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
        this.content = server.content;
    }

    void register() {
        server.route("POST", USERS, this::registerUser);
        server.route("DELETE", USERS, this::deleteUser);
        server.route("POST", USERS + "/sign_in", this::signIn);
        server.route("POST", USERS + "/password", this::password);
        server.route("POST", USERS + "/logout", this::logout);
        server.route("POST", USERS + "/token", r -> deviceCode());
        server.route("GET", USERS + "/poll", this::poll);
        server.route("POST", USERS + "/print_credentials", r -> refused("No print subscription matches these credentials"));
        server.route("POST", USERS + "/push_notifications", this::pushToken);
        server.route("POST", "/user_sync/api/v2/secret_unlock", r -> Reply.error(422, "This code is not valid"));

        server.route("GET", USERS + "/(\\d+)/saved_items", this::savedItems);
        server.route("POST", USERS + "/(\\d+)/saved_items", this::saveItem);
        server.route("DELETE", USERS + "/(\\d+)/saved_items/([^/]+)", this::deleteItem);
        server.route("GET", USERS + "/(\\d+)/(history|progress)_items", this::progressItems);
        server.route("GET", USERS + "/(\\d+)/progress", this::getProgress);
        server.route("POST", USERS + "/(\\d+)/progress", this::saveProgress);
        server.route("GET", USERS + "/(\\d+)/meter", this::getMeter);
        server.route("POST", USERS + "/(\\d+)/meter", this::saveMeter);
        server.route("GET", USERS + "/(\\d+)/purchases", this::purchases);
        server.route("POST", USERS + "/(\\d+)/purchases",
                r -> Reply.error(402, "The store could not confirm this purchase"));
        server.route("POST", USERS + "/(\\d+)/print_subscription",
                r -> Reply.error(422, "No print subscription matches these credentials"));

        server.route("GET", "/search", this::search);
        server.route("POST", "/analytics/(collect|mp/collect)", this::analytics);
        server.route("POST", "/print_subscriptions", r -> Reply.error(422, "No print subscription matches these credentials"));
        server.route("POST", "/orders", r -> Reply.error(402, "The store could not confirm this order"));
    }

    // ---- helpers ----

    private static JsonObject body(Request r) {
        JsonElement json = r.json();
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private static Reply refused(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("error", message);
        return Reply.json(answer);
    }

    private JsonObject loginAnswer(User user, boolean created) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("user_id", user.id);
        answer.addProperty("auth_token", store.newToken(user));
        answer.addProperty("display_name", user.name != null ? user.name : user.email);
        answer.addProperty("email", user.email);
        answer.addProperty("already_exists", !created);
        return answer;
    }

    /** The signed-in user named in the path; null when the token is missing or not that user's. */
    private User owner(Request r, String token) {
        User user = store.byToken(token != null ? token : r.header("Authorization"));
        if (user == null || user.id != Integer.parseInt(r.group(1))) return null;
        return user;
    }

    private User owner(Request r) {
        return owner(r, r.query.get("auth_token"));
    }

    private static Reply unauthorized() {
        return Reply.error(401, "Please sign in again");
    }

    // ---- users ----

    private Reply registerUser(Request r) {
        JsonObject appUser = body(r).getAsJsonObject("app_user");
        String email = appUser == null ? null : Content.string(appUser, "email");
        String password = appUser == null ? null : Content.string(appUser, "password");
        if (email == null || !email.contains("@") || password == null || password.length() < 6) {
            return refused("An e-mail address and a password of at least 6 characters are needed");
        }
        User user = store.register(email, password, null);
        if (user == null) {
            return refused("This e-mail address is already registered");
        }
        return Reply.json(loginAnswer(user, true));
    }

    private Reply signIn(Request r) {
        JsonObject appUser = body(r).getAsJsonObject("app_user");
        User user = appUser == null ? null : store.login(Content.string(appUser, "email"), Content.string(appUser, "password"));
        if (user == null) {
            return refused("Invalid e-mail or password");
        }
        return Reply.json(loginAnswer(user, false));
    }

    private Reply password(Request r) {
        JsonObject appUser = body(r).getAsJsonObject("app_user");
        User user = appUser == null ? null : store.byEmail(Content.string(appUser, "email"));
        if (user == null) {
            return refused("No account uses this e-mail address");
        }
        String link = server.base + "/reset_password?token=" + store.startReset(user);
        System.out.println("Stand-in server: password reset link for " + user.email + ": " + link);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("title", "Check your e-mail");
        answer.addProperty("description", "We sent a link to choose a new password to " + user.email + ".");
        return Reply.json(answer);
    }

    private Reply logout(Request r) {
        if (store.byToken(r.header("Authorization")) == null && !store.wasDeleted(r.header("Authorization"))) return unauthorized();
        store.logout(r.header("Authorization"));
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return Reply.json(answer);
    }

    private Reply deleteUser(Request r) {
        User user = store.byToken(r.header("Authorization"));
        if (user == null) return unauthorized();
        store.delete(user);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return Reply.json(answer);
    }

    private Reply pushToken(Request r) {
        String token = r.query.get("device_token");
        if (token == null || token.isEmpty()) return Reply.error(422, "device_token is missing");
        User user = store.byToken(r.header("Authorization"));
        if (user != null) {
            synchronized (store) {
                user.pushToken = token;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return Reply.json(answer);
    }

    private Reply deviceCode() {
        DeviceCode code = store.newDeviceCode();
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("code", code.code);
        answer.addProperty("signInUrl", server.base + "/activate?code=" + code.code);
        answer.addProperty("pollingUrl", "/poll?code=" + code.code);
        return Reply.json(answer);
    }

    private Reply poll(Request r) {
        DeviceCode code = store.deviceCode(r.query.get("code"));
        User user = null;
        if (code != null && System.currentTimeMillis() <= code.expiresAt) {
            synchronized (store) {
                user = code.user;
            }
        }
        if (user == null) {
            return refused(code == null ? "Unknown code" : "Not confirmed yet");
        }
        return Reply.json(loginAnswer(user, false));
    }

    // ---- saved items, progress, history ----

    private JsonObject list(List<String> identifiers) {
        JsonArray data = new JsonArray();
        for (String id : identifiers) {
            JsonObject item = content.item(id);
            if (item != null) data.add(content.entry(item));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("last_page", true);
        return answer;
    }

    private Reply savedItems(Request r) {
        User user = owner(r);
        if (user == null) return unauthorized();
        List<String> ids;
        synchronized (store) {
            ids = new ArrayList<>(user.savedIds);
        }
        java.util.Collections.reverse(ids);
        return Reply.json(list(ids));
    }

    private Reply saveItem(Request r) {
        User user = owner(r);
        if (user == null) return unauthorized();
        String id = r.query.get("identifier");
        if (content.item(id) == null) return Reply.error(404, "No item " + id);
        synchronized (store) {
            user.savedIds.add(id);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return Reply.json(answer);
    }

    private Reply deleteItem(Request r) {
        User user = owner(r);
        if (user == null) return unauthorized();
        boolean removed;
        synchronized (store) {
            removed = user.savedIds.remove(r.group(2));
        }
        if (!removed) return Reply.error(404, "Not saved: " + r.group(2));
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return Reply.json(answer);
    }

    /** history: everything opened, last first; progress: started and not finished. */
    private Reply progressItems(Request r) {
        User user = owner(r);
        if (user == null) return unauthorized();
        boolean onlyStarted = "progress".equals(r.group(2));
        List<String> ids = new ArrayList<>();
        synchronized (store) {
            for (Map.Entry<String, JsonObject> entry : user.articleProgress.entrySet()) {
                if (onlyStarted) {
                    double position = number(entry.getValue(), "p");
                    double total = number(entry.getValue(), "t");
                    if (!(position > 0 && (total <= 0 || position < total))) continue;
                }
                ids.add(0, entry.getKey());
            }
        }
        return Reply.json(list(ids));
    }

    private static double number(JsonObject object, String key) {
        try {
            return Double.parseDouble(Content.string(object, key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private Reply getProgress(Request r) {
        User user = owner(r);
        if (user == null) return unauthorized();
        JsonObject progress = new JsonObject();
        synchronized (store) {
            for (Map.Entry<String, JsonObject> entry : user.articleProgress.entrySet()) {
                progress.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("progress", progress);
        return Reply.json(answer);
    }

    private Reply saveProgress(Request r) {
        JsonObject request = body(r);
        User user = owner(r, Content.string(request, "auth_token"));
        if (user == null) return unauthorized();
        JsonObject progress = request.getAsJsonObject("progress");
        if (progress == null) return Reply.error(422, "progress is missing");
        synchronized (store) {
            for (Map.Entry<String, JsonElement> entry : progress.entrySet()) {
                user.articleProgress.remove(entry.getKey());
                user.articleProgress.put(entry.getKey(), entry.getValue().getAsJsonObject());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return Reply.json(answer);
    }

    // ---- free-view meter ----

    private Reply getMeter(Request r) {
        User user = owner(r);
        if (user == null) return unauthorized();
        JsonObject meters = new JsonObject();
        meters.addProperty("meter_type", "app_views");
        JsonArray views = new JsonArray();
        synchronized (store) {
            for (String view : user.meterViews) views.add(view);
            meters.addProperty("meterStartDate", user.meterStartDate);
        }
        meters.add("views", views);
        JsonObject answer = new JsonObject();
        answer.add("meters", meters);
        return Reply.json(answer);
    }

    /**
     * An app_views meter with views adds them; one without views starts the meter over. The app
     * names the user by id only on this call.
     */
    private Reply saveMeter(Request r) {
        JsonObject request = body(r);
        User user = store.byId(Integer.parseInt(r.group(1)));
        if (user == null) return Reply.error(404, "No user " + r.group(1));
        JsonObject meters = request.getAsJsonObject("meters");
        if (meters == null) return Reply.error(422, "meters is missing");
        synchronized (store) {
            JsonArray views = meters.getAsJsonArray("views");
            if ("app_views".equals(Content.string(meters, "meter_type"))) {
                if (views == null || views.size() == 0) {
                    user.meterViews.clear();
                    user.meterStartDate = null;
                } else {
                    if (user.meterViews.isEmpty()) {
                        user.meterStartDate = new java.text.SimpleDateFormat("dd/MM/yy").format(new java.util.Date());
                    }
                    for (JsonElement view : views) user.meterViews.add(view.getAsString());
                }
            }
        }
        return Reply.json(new JsonObject());
    }

    /** Purchases recorded for the user: only store-confirmed ones, and the stand-in store confirms none. */
    private Reply purchases(Request r) {
        User user = owner(r);
        if (user == null) return unauthorized();
        return Reply.json(new JsonArray());
    }

    // ---- search and analytics ----

    private Reply search(Request r) {
        String query = r.query.getOrDefault("q", "");
        JsonArray found = new JsonArray();
        for (JsonObject item : content.search(query)) found.add(item);
        JsonObject answer = new JsonObject();
        answer.addProperty("searchString", query);
        answer.add("content", found);
        return Reply.json(answer);
    }

    private Reply analytics(Request r) {
        if (r.json() == null) return Reply.error(422, "No event");
        synchronized (this) {
            analyticsEvents++;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return Reply.json(answer);
    }
}
