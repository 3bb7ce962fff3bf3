// Stand-in for the app's content and user servers: the user store.
package standin;

import com.google.gson.JsonObject;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The users of the stand-in, in memory for the life of the server: accounts (passwords kept as
 * salted PBKDF2 hashes), session tokens, and each user's saved items, playback progress, history,
 * downloads, parental lock, consent, reading progress and meter. Purchases are recorded only when
 * a store confirms them, which no stand-in does, so none are ever recorded.
 */
final class Store {

    static final class User {
        final int id;
        final String email;
        String name;
        byte[] salt;
        byte[] hash;
        final String profileId;
        final LinkedHashSet<String> savedCids = new LinkedHashSet<>();
        final LinkedHashSet<String> savedIds = new LinkedHashSet<>();
        /** TVOD playback progress in percent, by cid, in order of last play. */
        final LinkedHashMap<String, Double> streams = new LinkedHashMap<>();
        /** Reading/playing progress of the platform API, by identifier, in order of last use. */
        final LinkedHashMap<String, JsonObject> articleProgress = new LinkedHashMap<>();
        final LinkedHashMap<String, JsonObject> downloads = new LinkedHashMap<>();
        final LinkedHashSet<String> subscriptions = new LinkedHashSet<>();
        final LinkedHashSet<String> meterViews = new LinkedHashSet<>();
        String meterStartDate;
        String parentalCode;
        String parentalRating = "";
        Boolean consent;
        String pushToken;

        User(int id, String email, String name) {
            this.id = id;
            this.email = email;
            this.name = name;
            this.profileId = "profile-" + id;
        }
    }

    /** A device code waiting for the user to confirm it on the web page. */
    static final class DeviceCode {
        final String code;
        final long expiresAt;
        User user;

        DeviceCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byEmail = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    /** Tokens of deleted users: signing them out still succeeds. */
    private final java.util.Set<String> deletedTokens = new java.util.HashSet<>();
    private final Map<String, DeviceCode> deviceCodes = new HashMap<>();
    private final Map<String, String> resetTokens = new HashMap<>();
    final Map<String, String> adobeClients = new HashMap<>();
    final Map<String, String> adobeTokens = new HashMap<>();
    private int nextUserId = 1;
    private int nextSession = 1;
    final Content content;

    Store(Content content) {
        this.content = content;
    }

    static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    /** Creates an account; null when the e-mail is taken. */
    synchronized User register(String email, String password, String name) {
        if (byEmail.containsKey(key(email))) {
            return null;
        }
        User user = new User(nextUserId++, email.trim(), name);
        setPassword(user, password);
        byEmail.put(key(email), user);
        return user;
    }

    /** The account when the password matches; null otherwise. */
    synchronized User login(String email, String password) {
        User user = byEmail.get(key(email));
        if (user == null || password == null || !MessageDigest.isEqual(user.hash, hash(password, user.salt))) {
            return null;
        }
        return user;
    }

    synchronized User byId(int id) {
        for (User user : byEmail.values()) {
            if (user.id == id) return user;
        }
        return null;
    }

    synchronized User byEmail(String email) {
        return byEmail.get(key(email));
    }

    synchronized String newToken(User user) {
        String token = randomHex(20);
        byToken.put(token, user);
        return token;
    }

    /** The user of a token, given as "Bearer x" or as the bare token. */
    synchronized User byToken(String authorization) {
        if (authorization == null) return null;
        String token = authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim();
        return byToken.get(token);
    }

    synchronized void logout(String authorization) {
        if (authorization == null) return;
        String token = authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim();
        byToken.remove(token);
        deletedTokens.remove(token);
    }

    synchronized void delete(User user) {
        byEmail.remove(key(user.email));
        for (Map.Entry<String, User> session : byToken.entrySet()) {
            if (session.getValue() == user) deletedTokens.add(session.getKey());
        }
        byToken.values().removeIf(u -> u == user);
    }

    /** Whether the token was a session of a user since deleted (and not yet signed out). */
    synchronized boolean wasDeleted(String authorization) {
        if (authorization == null) return false;
        return deletedTokens.contains(authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim());
    }

    /** Starts a password reset: the link the user would get by e-mail. */
    synchronized String startReset(User user) {
        String token = randomHex(16);
        resetTokens.put(token, key(user.email));
        return token;
    }

    /** Sets a new password with a reset link's token; false when the token is unknown or used. */
    synchronized boolean finishReset(String token, String password) {
        String email = token == null ? null : resetTokens.remove(token);
        User user = email == null ? null : byEmail.get(email);
        if (user == null || password == null || password.isEmpty()) {
            return false;
        }
        setPassword(user, password);
        return true;
    }

    synchronized DeviceCode newDeviceCode() {
        String code;
        do {
            code = randomCode(6);
        } while (deviceCodes.containsKey(code));
        DeviceCode deviceCode = new DeviceCode(code, System.currentTimeMillis() + 10 * 60_000L);
        deviceCodes.put(code, deviceCode);
        return deviceCode;
    }

    synchronized DeviceCode deviceCode(String code) {
        return code == null ? null : deviceCodes.get(code.trim().toUpperCase(Locale.ROOT));
    }

    synchronized int nextSession() {
        return nextSession++;
    }

    private void setPassword(User user, String password) {
        user.salt = new byte[16];
        random.nextBytes(user.salt);
        user.hash = hash(password, user.salt);
    }

    private static byte[] hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10_000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private String randomCode(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return code.toString();
    }
}
