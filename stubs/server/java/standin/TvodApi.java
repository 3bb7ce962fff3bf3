// Stand-in for the app's content and user servers: the TVOD API and the TV provider sign-in.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.Store.DeviceCode;
import standin.Store.User;

/**
 * The TVOD API under /tvod/: policy, paged content, users (register, sign in, sign out, delete,
 * password reset, sign in on the website with a device code), playback (stream URLs and
 * progress), saved items, dynamic lists, entitlements, parental lock, consent, app usage and
 * downloads. Calls of a user carry its token in the Authorization header; a missing or unknown
 * token is answered 401. Also the TV provider sign-in under /adobe/ and the web pages /activate
 * and /reset_password.
 */
final class TvodApi {

    private final StandInServer server;
    private final Store store;
    private final Content content;
    private final JsonObject policy;

    TvodApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
        this.content = server.content;
        JsonElement policyJson = content.json("policy.json");
        policy = policyJson == null ? new JsonObject() : policyJson.getAsJsonObject();
        JsonObject edge = policy.getAsJsonObject("edge_features");
        if (edge != null && !Content.string(edge, "item_feed_version").isEmpty()) {
            content.pageSize = edge.get("item_feed_per_page").getAsInt();
        }
    }

    void register() {
        String prefix = "/tvod/";
        server.route("POST", prefix + "v1/policy", this::policy);
        server.route("GET", prefix + "v1/items", this::perPageItems);
        server.route("GET", prefix + "v1/dynamic_lists/([^/]+)", this::dynamicList);
        server.route("GET", prefix + "v1/compliance", r -> jsonFile("compliance.json"));
        server.route("GET", prefix + "v1/compliance/consent", this::getConsent);
        server.route("POST", prefix + "v1/compliance/consent", this::postConsent);
        server.route("POST", prefix + "v1/app_usage", this::appUsage);

        server.route("POST", prefix + "app_users", this::registerUser);
        server.route("DELETE", prefix + "app_users", this::deleteUser);
        server.route("POST", prefix + "app_users/sign_in", this::signIn);
        server.route("POST", prefix + "app_users/(facebook|twitter|google)",
                r -> Reply.error(422, "Signing in with " + r.group(1) + " is not available on this server"));
        server.route("POST", prefix + "app_users/password", this::password);
        server.route("POST", prefix + "app_users/logout", this::logout);
        server.route("GET", prefix + "app_users/profiles/([^/]+)", this::profile);
        server.route("POST", prefix + "app_users/push_notifications", this::pushToken);
        server.route("POST", prefix + "app_users/device_code", r -> deviceCode());
        server.route("GET", prefix + "app_users/device_code/poll", this::poll);
        // A code from the platform API ("/poll?code=") as a TVOD app polls it: from the root.
        server.route("GET", "/poll", this::poll);
        server.route("POST", prefix + "app_users/device_code/([^/]+)", this::providerDeviceCode);

        server.route("GET", prefix + "v1/streams", this::getStreams);
        server.route("POST", prefix + "v1/streams", r -> saveStream(r, false));
        server.route("POST", prefix + "v1/streams/anonymous", r -> saveStream(r, true));
        server.route("GET", prefix + "v1/entitlements", this::getEntitlements);
        server.route("POST", prefix + "v1/entitlements", this::saveEntitlement);

        server.route("GET", prefix + "v1/saved_items", this::savedItems);
        server.route("POST", prefix + "v1/saved_items", this::saveItem);
        server.route("DELETE", prefix + "v1/saved_items/([^/]+)", this::deleteItem);

        server.route("GET", prefix + "v1/parental_lock", this::parentalLock);
        server.route("POST", prefix + "v1/parental_lock", this::setParentalCode);
        server.route("POST", prefix + "v1/parental_lock/validate", this::validateParentalCode);
        server.route("POST", prefix + "v1/parental_lock/reset", this::resetParentalCode);
        server.route("POST", prefix + "v1/parental_lock/reset_code", this::resetParentalCodeLink);
        server.route("POST", prefix + "v1/parental_lock/rating", this::setRating);

        server.route("GET", prefix + "v1/downloaded_items", this::downloads);
        server.route("GET", prefix + "v1/downloaded_items/url", this::downloadUrl);
        server.route("POST", prefix + "v1/downloaded_items", this::postDownload);
        server.route("POST", prefix + "v1/downloaded_items/delete", this::deleteDownload);

        server.route("POST", "/adobe/o/client/register", this::adobeRegister);
        server.route("POST", "/adobe/o/client/token", this::adobeToken);
        server.route("POST", "/adobe/reggie/v1/([^/]+)/regcode", this::adobeRegcode);
        server.route("GET", "/activate", r -> Reply.html(activatePage(r.query.get("code"), "")));
        server.route("POST", "/activate", this::activate);
        server.route("GET", "/reset_password", r -> Reply.html(resetPage(r.query.get("token"), "")));
        server.route("POST", "/reset_password", this::resetPassword);
    }

    // ---- helpers ----

    private Reply jsonFile(String name) {
        JsonElement json = content.json(name);
        return json == null ? Reply.error(404, "Not found") : Reply.json(json);
    }

    private static JsonObject body(Request r) {
        JsonElement json = r.json();
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private User user(Request r) {
        return store.byToken(r.header("Authorization"));
    }

    private static Reply unauthorized() {
        return Reply.error(401, "Please sign in again");
    }

    private boolean validKey(String appId, String key) {
        String expectedKey = Content.string(policy, "apiKey");
        String expectedApp = Content.string(policy, "appId");
        return (expectedKey == null || expectedKey.equals(key)) && (expectedApp == null || expectedApp.equals(appId));
    }

    private JsonObject loginAnswer(User user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("token", store.newToken(user));
        JsonArray profiles = new JsonArray();
        JsonObject profile = new JsonObject();
        profile.addProperty("identifier", user.profileId);
        profiles.add(profile);
        answer.add("profiles", profiles);
        return answer;
    }

    private static JsonObject success(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", message);
        return answer;
    }

    private static JsonObject done() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    // ---- policy and content ----

    private Reply policy(Request r) {
        JsonObject request = body(r);
        if (!validKey(Content.string(request, "app_id"), Content.string(request, "key"))) {
            return Reply.error(401, "Unknown app or key");
        }
        JsonArray languages = policy.getAsJsonArray("languages");
        String language = Content.string(request, "language");
        boolean known = false;
        for (JsonElement l : languages) known |= l.getAsString().equals(language);
        if (!known) language = languages.get(0).getAsString();
        int localeId = policy.getAsJsonObject("locale_ids").get(language).getAsInt();
        JsonObject answer = new JsonObject();
        answer.addProperty("locale_id", localeId);
        answer.add("languages", languages);
        answer.add("language_names", policy.get("language_names"));
        answer.add("edge_features", policy.get("edge_features"));
        answer.addProperty("isPrivacyEnabled", Content.bool(policy, "isPrivacyEnabled"));
        answer.addProperty("region", Content.string(policy, "region"));
        answer.addProperty("country", Content.string(policy, "country"));
        answer.addProperty("ip", "127.0.0.1");
        answer.addProperty("signature", "?locale_id=" + localeId + "&language=" + language);
        return Reply.json(answer);
    }

    private Reply perPageItems(Request r) {
        if (!validKey(r.query.get("app_id"), r.query.get("key"))) {
            return Reply.error(401, "Unknown app or key");
        }
        String id = r.query.get("identifier");
        if (id == null || content.item(id) == null) {
            return Reply.error(404, "No list " + id);
        }
        List<JsonObject> children = content.children(id);
        int perPage = policy.getAsJsonObject("edge_features").get("item_feed_per_page").getAsInt();
        int page = Math.max(1, Integer.parseInt(r.query.getOrDefault("page", "1")));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(children.size(), page * perPage); i++) {
            items.add(children.get(i).deepCopy());
        }
        if (content.pageSize > 0) content.firstPages(items);
        JsonObject answer = new JsonObject();
        answer.add("content", items);
        answer.addProperty("last_page", page * perPage >= children.size());
        return Reply.json(answer);
    }

    private JsonArray entries(Iterable<String> cids) {
        JsonArray list = new JsonArray();
        for (String cid : cids) {
            JsonObject item = content.byCid(cid);
            if (item != null) list.add(content.entry(item));
        }
        return list;
    }

    /**
     * The user's lists: favorite (saved), history, watching (started, not finished), purchased.
     * A list is named by the cid of its feed entry (isDynamicList, with the list in catalog) or by
     * the catalog itself.
     */
    private Reply dynamicList(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        JsonObject entry = content.byCid(r.group(1));
        String catalog = entry != null && Content.bool(entry, "isDynamicList") ? Content.string(entry, "catalog") : r.group(1);
        List<String> cids = new ArrayList<>();
        synchronized (store) {
            switch (catalog) {
                case "favorite":
                    cids.addAll(user.savedCids);
                    break;
                case "history":
                    cids.addAll(user.streams.keySet());
                    java.util.Collections.reverse(cids);
                    break;
                case "watching":
                    for (Map.Entry<String, Double> stream : user.streams.entrySet()) {
                        if (stream.getValue() > 0 && stream.getValue() < 95) cids.add(0, stream.getKey());
                    }
                    break;
                case "purchased":
                    break;
                default:
                    return Reply.error(404, "No list " + r.group(1));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("contents", entries(cids));
        answer.addProperty("last_page", true);
        return Reply.json(answer);
    }

    private Reply appUsage(Request r) {
        JsonObject request = body(r);
        if (!validKey(Content.string(request, "app_id"), Content.string(request, "key"))) {
            return Reply.error(401, "Unknown app or key");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("session_id", request.has("session_id") && !request.get("session_id").isJsonNull()
                ? request.get("session_id").getAsInt() : store.nextSession());
        return Reply.json(answer);
    }

    // ---- users ----

    private Reply registerUser(Request r) {
        JsonObject appUser = body(r).getAsJsonObject("app_user");
        String email = appUser == null ? null : Content.string(appUser, "email");
        String password = appUser == null ? null : Content.string(appUser, "password");
        if (email == null || !email.contains("@") || password == null || password.length() < 6) {
            return Reply.error(422, "An e-mail address and a password of at least 6 characters are needed");
        }
        User user = store.register(email, password, Content.string(appUser, "name"));
        if (user == null) {
            return Reply.error(422, "This e-mail address is already registered");
        }
        return Reply.json(201, loginAnswer(user));
    }

    private Reply signIn(Request r) {
        JsonObject appUser = body(r).getAsJsonObject("app_user");
        User user = appUser == null ? null : store.login(Content.string(appUser, "email"), Content.string(appUser, "password"));
        if (user == null) {
            return Reply.error(422, "Invalid e-mail or password");
        }
        return Reply.json(loginAnswer(user));
    }

    private Reply password(Request r) {
        JsonObject appUser = body(r).getAsJsonObject("app_user");
        User user = appUser == null ? null : store.byEmail(Content.string(appUser, "email"));
        if (user == null) {
            return Reply.error(404, "No account uses this e-mail address");
        }
        String link = server.base + "/reset_password?token=" + store.startReset(user);
        System.out.println("Stand-in server: password reset link for " + user.email + ": " + link);
        return Reply.noContent();
    }

    private Reply logout(Request r) {
        if (user(r) == null && !store.wasDeleted(r.header("Authorization"))) return unauthorized();
        store.logout(r.header("Authorization"));
        return Reply.json(done());
    }

    private Reply deleteUser(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        store.delete(user);
        return Reply.json(done());
    }

    private Reply profile(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        if (!user.profileId.equals(r.group(1))) return Reply.error(404, "No profile " + r.group(1));
        JsonObject appUser = new JsonObject();
        appUser.addProperty("email", user.email);
        appUser.addProperty("member_id", String.valueOf(user.id));
        JsonObject consumer = new JsonObject();
        consumer.addProperty("member_id", String.valueOf(user.id));
        appUser.add("consumer", consumer);
        JsonObject answer = new JsonObject();
        answer.add("app_user", appUser);
        return Reply.json(answer);
    }

    private Reply pushToken(Request r) {
        String token = r.query.get("device_token");
        if (token == null || token.isEmpty()) return Reply.error(422, "device_token is missing");
        User user = user(r);
        if (user != null) {
            synchronized (store) {
                user.pushToken = token;
            }
        }
        return Reply.json(done());
    }

    // ---- sign in on the website ----

    private Reply deviceCode() {
        DeviceCode code = store.newDeviceCode();
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("code", code.code);
        answer.addProperty("signInUrl", server.base + "/activate?code=" + code.code);
        answer.addProperty("pollingUrl", "app_users/device_code/poll?code=" + code.code);
        answer.addProperty("expires_in", 600);
        return Reply.json(answer);
    }

    private Reply providerDeviceCode(Request r) {
        String regCode = r.query.get("device_code");
        synchronized (store) {
            if (regCode == null || !store.adobeTokens.containsValue(regCode)) {
                return Reply.error(422, "Unknown TV provider registration code");
            }
        }
        return deviceCode();
    }

    private Reply poll(Request r) {
        DeviceCode code = store.deviceCode(r.query.get("code"));
        JsonObject answer = new JsonObject();
        if (code == null || System.currentTimeMillis() > code.expiresAt) {
            answer.addProperty("polling_success", false);
            answer.addProperty("session_expires", true);
            return Reply.json(answer);
        }
        User user;
        synchronized (store) {
            user = code.user;
        }
        if (user == null) {
            answer.addProperty("polling_success", false);
            answer.addProperty("session_expires", false);
            return Reply.json(answer);
        }
        answer = loginAnswer(user);
        answer.addProperty("polling_success", true);
        answer.addProperty("session_expires", false);
        return Reply.json(answer);
    }

    private static String page(String title, String body) {
        return "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static String activatePage(String code, String message) {
        return page("Sign in your device", "<p>" + escape(message) + "</p><form method=\"post\">"
                + "<label>Code <input name=\"code\" value=\"" + escape(code) + "\"></label><br>"
                + "<label>E-mail <input name=\"email\"></label><br>"
                + "<label>Password <input name=\"password\" type=\"password\"></label><br>"
                + "<button type=\"submit\">Sign in</button></form>");
    }

    /** Confirms a device code with the account's e-mail and password. */
    private Reply activate(Request r) {
        Map<String, String> form = r.form();
        DeviceCode code = store.deviceCode(form.get("code"));
        if (code == null || System.currentTimeMillis() > code.expiresAt) {
            return Reply.html(activatePage(form.get("code"), "This code is unknown or has expired."));
        }
        User user = store.login(form.get("email"), form.get("password"));
        if (user == null) {
            return Reply.html(activatePage(form.get("code"), "Invalid e-mail or password."));
        }
        synchronized (store) {
            code.user = user;
        }
        return Reply.html(page("Signed in", "<p>Your device is now signed in as " + escape(user.email) + ".</p>"));
    }

    private static String resetPage(String token, String message) {
        return page("Choose a new password", "<p>" + escape(message) + "</p><form method=\"post\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + escape(token) + "\">"
                + "<label>New password <input name=\"password\" type=\"password\"></label><br>"
                + "<button type=\"submit\">Save</button></form>");
    }

    private Reply resetPassword(Request r) {
        Map<String, String> form = r.form();
        if (form.getOrDefault("password", "").length() < 6) {
            return Reply.html(resetPage(form.get("token"), "The password needs at least 6 characters."));
        }
        if (!store.finishReset(form.get("token"), form.get("password"))) {
            return Reply.html(resetPage(form.get("token"), "This link is unknown or was already used."));
        }
        return Reply.html(page("Password changed", "<p>You can sign in with your new password.</p>"));
    }

    // ---- TV provider sign-in ----

    private Reply adobeRegister(Request r) {
        JsonObject request = body(r);
        if (Content.string(request, "software_statement") == null) {
            return Reply.error(400, "software_statement is missing");
        }
        String clientId = store.randomHex(8);
        String secret = store.randomHex(16);
        synchronized (store) {
            store.adobeClients.put(clientId, secret);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("client_id", clientId);
        answer.addProperty("client_secret", secret);
        return Reply.json(answer);
    }

    private Reply adobeToken(Request r) {
        Map<String, String> form = r.form();
        synchronized (store) {
            // Only form fields are read for the client here, so a client that sends client_id and
            // client_secret with HTTP Basic authentication is answered 401. Under OAuth 2.0, a
            // token endpoint must also accept HTTP Basic authentication from clients that were
            // given a secret.
            String secret = store.adobeClients.get(form.get("client_id"));
            if (secret == null || !secret.equals(form.get("client_secret")) || !"client_credentials".equals(form.get("grant_type"))) {
                return Reply.error(401, "Unknown client");
            }
        }
        String token = store.randomHex(16);
        synchronized (store) {
            store.adobeTokens.put(token, "");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        return Reply.json(answer);
    }

    private Reply adobeRegcode(Request r) {
        String authorization = r.header("Authorization");
        // Only the exact, case-sensitive prefix "Bearer " is recognised, so "bearer x" is answered
        // 401. HTTP treats the name of the authorization scheme as case-insensitive.
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        String deviceId = r.form().get("deviceId");
        String code = store.randomHex(4).toUpperCase();
        synchronized (store) {
            if (token == null || !store.adobeTokens.containsKey(token)) {
                return Reply.error(401, "Unknown access token");
            }
            store.adobeTokens.put(token, code);
        }
        JsonObject info = new JsonObject();
        info.addProperty("deviceInfo", "device " + deviceId);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.add("info", info);
        return Reply.json(answer);
    }

    // ---- playback ----

    private Reply getStreams(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        JsonArray data = new JsonArray();
        synchronized (store) {
            int id = 1;
            for (Map.Entry<String, Double> stream : user.streams.entrySet()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", id++);
                entry.addProperty("cid", stream.getKey());
                entry.addProperty("progress", stream.getValue());
                data.add(entry);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("last_page", true);
        answer.addProperty("error", "");
        return Reply.json(answer);
    }

    /**
     * Gives the stream of a playable item and records the progress of a signed-in user. An item
     * that needs a purchase is refused, since no purchase is ever recorded here.
     */
    private Reply saveStream(Request r, boolean anonymous) {
        JsonObject request = body(r);
        User user = null;
        if (!anonymous) {
            user = user(r);
            if (user == null) return unauthorized();
        } else if (!validKey(Content.string(request, "app_id"), Content.string(request, "key"))) {
            return Reply.error(401, "Unknown app or key");
        }
        String cid = Content.string(request, "cid");
        JsonObject item = content.byCid(cid);
        if (item == null) return Reply.error(404, "No item " + cid);
        if (Content.needsPurchase(item)) return Reply.error(403, "This title is not included in your purchases");
        if (user != null) {
            double progress = request.has("progress") ? request.get("progress").getAsDouble() : 0;
            synchronized (store) {
                user.streams.remove(cid);
                user.streams.put(cid, progress);
            }
        }
        String url = Content.string(item, "contentUrl");
        JsonObject answer = new JsonObject();
        answer.addProperty("url", url);
        answer.addProperty("type", url != null && url.endsWith(".m3u8") ? "hls" : "mp4");
        answer.addProperty("video_id", cid);
        answer.addProperty("episode_number", item.has("episodeNum") ? item.get("episodeNum").getAsString() : "");
        answer.addProperty("on_air", "live".equalsIgnoreCase(Content.string(item, "type")));
        return Reply.json(answer);
    }

    private Reply getEntitlements(Request r) {
        if (user(r) == null) return unauthorized();
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", new JsonArray());
        return Reply.json(answer);
    }

    /** Entitlements follow store purchases; the store stand-in confirms none, so none is saved. */
    private Reply saveEntitlement(Request r) {
        if (user(r) == null) return unauthorized();
        return Reply.error(402, "The store has no purchase of " + Content.string(body(r), "product_id") + " for this account");
    }

    // ---- saved items ----

    private Reply savedItems(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        JsonObject answer = new JsonObject();
        synchronized (store) {
            List<String> cids = new ArrayList<>(user.savedCids);
            java.util.Collections.reverse(cids);
            answer.add("data", entries(cids));
        }
        answer.addProperty("last_page", true);
        return Reply.json(answer);
    }

    private Reply saveItem(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        String cid = Content.string(body(r), "cid");
        if (content.byCid(cid) == null) return Reply.error(404, "No item " + cid);
        synchronized (store) {
            user.savedCids.add(cid);
        }
        return Reply.json(201, done());
    }

    private Reply deleteItem(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        boolean removed;
        synchronized (store) {
            removed = user.savedCids.remove(r.group(1));
        }
        if (!removed) return Reply.error(404, "Not saved: " + r.group(1));
        return Reply.json(new com.google.gson.JsonPrimitive("deleted"));
    }

    // ---- parental lock ----

    private Reply parentalLock(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        JsonObject answer = new JsonObject();
        synchronized (store) {
            answer.addProperty("configured", user.parentalCode != null);
            answer.addProperty("access_code", user.parentalCode == null ? "" : user.parentalCode);
            answer.addProperty("access_rating", user.parentalRating);
        }
        return Reply.json(answer);
    }

    private Reply setParentalCode(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        String code = Content.string(body(r), "access_code");
        if (code == null || !code.matches("\\d{4}")) return Reply.error(422, "The code must have 4 digits");
        synchronized (store) {
            user.parentalCode = code;
        }
        return Reply.json(success("Parental lock code set"));
    }

    private Reply validateParentalCode(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        String code = Content.string(body(r), "access_code");
        synchronized (store) {
            if (user.parentalCode == null) return Reply.error(422, "No parental lock code is set");
            if (!user.parentalCode.equals(code)) return Reply.error(422, "The access code does not match.");
        }
        return Reply.json(success("Code accepted"));
    }

    private Reply resetParentalCode(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        synchronized (store) {
            user.parentalCode = null;
            user.parentalRating = "";
        }
        return Reply.json(success("Parental lock removed"));
    }

    /** Without e-mail: the code is removed and the page where a new one is set is returned. */
    private Reply resetParentalCodeLink(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        synchronized (store) {
            user.parentalCode = null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("code_reset_url", server.base + "/content/parental.html");
        return Reply.json(answer);
    }

    private Reply setRating(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        String rating = Content.string(body(r), "access_rating");
        if (rating == null || rating.isEmpty()) return Reply.error(422, "access_rating is missing");
        synchronized (store) {
            user.parentalRating = rating;
        }
        return Reply.json(success("Rating set"));
    }

    // ---- consent ----

    private Reply getConsent(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        JsonObject answer = new JsonObject();
        synchronized (store) {
            if (user.consent != null) answer.addProperty("user_consent_status", user.consent);
        }
        return Reply.json(answer);
    }

    private Reply postConsent(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        JsonElement status = body(r).get("user_consent_status");
        if (status == null || status.isJsonNull()) return Reply.error(422, "user_consent_status is missing");
        synchronized (store) {
            user.consent = status.getAsBoolean();
        }
        return Reply.noContent();
    }

    // ---- downloads ----

    /** Downloads of the user: films at the top, episodes under their season (contentArray) under their series. */
    private Reply downloads(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        Map<String, JsonObject> top = new LinkedHashMap<>();
        synchronized (store) {
            for (JsonObject download : user.downloads.values()) {
                JsonObject item = content.byCid(Content.string(download, "cid"));
                if (item == null) continue;
                String pcid = Content.string(download, "pcid");
                String gpcid = Content.string(download, "gpcid");
                if (gpcid == null || pcid == null) {
                    top.put(Content.string(item, "cid"), content.entry(item));
                    continue;
                }
                JsonObject series = top.computeIfAbsent(gpcid, k -> withContents(content.byCid(gpcid)));
                JsonObject season = null;
                for (JsonElement s : series.getAsJsonArray("contentArray")) {
                    if (pcid.equals(Content.string(s.getAsJsonObject(), "cid"))) season = s.getAsJsonObject();
                }
                if (season == null) {
                    season = withContents(content.byCid(pcid));
                    series.getAsJsonArray("contentArray").add(season);
                }
                season.getAsJsonArray("contentArray").add(content.entry(item));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject entry : top.values()) list.add(entry);
        JsonObject answer = new JsonObject();
        answer.add("content", list);
        return Reply.json(answer);
    }

    private JsonObject withContents(JsonObject item) {
        JsonObject entry = item == null ? new JsonObject() : content.entry(item);
        entry.add("contentArray", new JsonArray());
        return entry;
    }

    private Reply downloadUrl(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        String cid = r.query.get("cid");
        // The app asks for the URL first and records the download once it has started.
        JsonObject item = content.byCid(cid);
        if (item == null || !Content.bool(item, "allowDownload") || Content.needsPurchase(item)) {
            return Reply.error(404, "Not available for download: " + cid);
        }
        String url = item.has("downloadUrl") ? Content.string(item, "downloadUrl") : Content.string(item, "contentUrl");
        JsonObject answer = new JsonObject();
        answer.addProperty("url", url);
        return Reply.json(answer);
    }

    /** Records downloads; an item that does not allow downloads or needs a purchase is refused. */
    private Reply postDownload(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        JsonArray items = body(r).getAsJsonArray("items");
        JsonArray ok = new JsonArray();
        JsonArray refused = new JsonArray();
        if (items != null) {
            for (JsonElement element : items) {
                JsonObject download = element.getAsJsonObject();
                String cid = Content.string(download, "cid");
                JsonObject item = content.byCid(cid);
                if (item == null || !Content.bool(item, "allowDownload") || Content.needsPurchase(item)) {
                    refused.add(cid);
                    continue;
                }
                synchronized (store) {
                    user.downloads.put(cid, download);
                }
                ok.add(cid);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("success_list", ok);
        answer.add("error_list", refused);
        return Reply.json(answer);
    }

    private Reply deleteDownload(Request r) {
        User user = user(r);
        if (user == null) return unauthorized();
        JsonObject request = body(r);
        synchronized (store) {
            if (Content.bool(request, "delete_all")) {
                user.downloads.clear();
            } else if (request.getAsJsonArray("cids") != null) {
                for (JsonElement cid : request.getAsJsonArray("cids")) user.downloads.remove(cid.getAsString());
            }
        }
        return Reply.noContent();
    }
}
