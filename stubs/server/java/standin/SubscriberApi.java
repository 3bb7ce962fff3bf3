// Stand-in for the app's content and user servers: the publisher subscriber API.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.Store.User;

/**
 * The publisher subscriber API under /bconnect/: accounts (the same accounts as the other APIs),
 * and the user's subscriptions. A subscription can be added or validated only when the
 * publisher's subscriber records (subscribers.json in the content set) hold it.
 */
final class SubscriberApi {

    private final StandInServer server;
    private final Store store;
    private final JsonArray subscribers;

    SubscriberApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
        JsonElement records = server.content.json("subscribers.json");
        subscribers = records == null ? new JsonArray() : records.getAsJsonArray();
    }

    void register() {
        String prefix = "/bconnect/";
        server.route("POST", prefix + "users", this::create);
        server.route("POST", prefix + "users/login", this::login);
        server.route("POST", prefix + "users/login/(facebook|twitter)",
                r -> Reply.error(422, "Signing in with " + r.group(1) + " is not available on this server"));
        server.route("GET", prefix + "users/([^/]+)/subscriptions", this::subscriptions);
        server.route("POST", prefix + "users/([^/]+)/subscriptions", this::addSubscription);
        server.route("POST", prefix + "subscriptions/validate", this::validate);
    }

    private static JsonObject info(Request r) {
        JsonElement json = r.json();
        JsonObject body = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        JsonObject info = body.getAsJsonObject("info");
        return info == null ? new JsonObject() : info;
    }

    private JsonObject answer(User user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("userId", String.valueOf(user.id));
        answer.addProperty("userKey", store.newToken(user));
        answer.addProperty("email", user.email);
        return answer;
    }

    private Reply create(Request r) {
        JsonObject info = info(r);
        String email = Content.string(info, "email");
        String password = Content.string(info, "password");
        if (email == null || !email.contains("@") || password == null || password.length() < 6) {
            return Reply.error(422, "An e-mail address and a password of at least 6 characters are needed");
        }
        User user = store.register(email, password, null);
        return user == null ? Reply.error(422, "This e-mail address is already registered") : Reply.json(201, answer(user));
    }

    private Reply login(Request r) {
        JsonObject info = info(r);
        User user = store.login(Content.string(info, "email"), Content.string(info, "password"));
        return user == null ? Reply.error(422, "Invalid e-mail or password") : Reply.json(answer(user));
    }

    private User owner(Request r) {
        User user = store.byToken(r.header("X-User-Key"));
        return user != null && String.valueOf(user.id).equals(r.group(1)) ? user : null;
    }

    /** The publisher's record of this subscription, matched by id and e-mail; null when none. */
    private JsonObject record(JsonObject subscription) {
        String id = Content.string(subscription, "subscriptionId");
        String email = Content.string(subscription, "subscriptionEmail");
        for (JsonElement element : subscribers) {
            JsonObject record = element.getAsJsonObject();
            if (id != null && id.equals(Content.string(record, "subscriptionId"))
                    && (email == null || email.equalsIgnoreCase(Content.string(record, "subscriptionEmail")))) {
                return record;
            }
        }
        return null;
    }

    private Reply subscriptions(Request r) {
        User user = owner(r);
        if (user == null) return Reply.error(401, "Please sign in again");
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (String id : user.subscriptions) {
                JsonObject entry = new JsonObject();
                entry.addProperty("subscriptionId", id);
                entry.addProperty("active", true);
                list.add(entry);
            }
        }
        return Reply.json(list);
    }

    private Reply addSubscription(Request r) {
        User user = owner(r);
        if (user == null) return Reply.error(401, "Please sign in again");
        JsonElement json = r.json();
        JsonObject record = json == null || !json.isJsonObject() ? null : record(json.getAsJsonObject());
        if (record == null) return Reply.error(422, "The publisher has no record of this subscription");
        synchronized (store) {
            user.subscriptions.add(Content.string(record, "subscriptionId"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "added");
        return Reply.json(answer);
    }

    private Reply validate(Request r) {
        JsonElement json = r.json();
        JsonObject record = json == null || !json.isJsonObject() ? null : record(json.getAsJsonObject());
        if (record == null) return Reply.error(422, "The publisher has no record of this subscription");
        JsonObject answer = new JsonObject();
        answer.addProperty("valid", true);
        return Reply.json(answer);
    }
}
