package core2.maz.com.core2;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.features.tvod.model.requestModel.AppUsers;
import core2.maz.com.core2.features.tvod.model.requestModel.LoginRequest;
import core2.maz.com.core2.features.tvod.model.responseModel.LoginResponse;
import core2.maz.com.core2.managers.PersistentManager;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import standin.StandInServer;

/** Tests against the stand-in server: one server for the test class, on the port the app names. */
public abstract class StandInTestBase {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartApp.startStandIn();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Ends the screens the test started, within the test: a screen left open keeps its timers
     * (a player's stream beacon ticks every 10 s) posting onto the main looper of the next test.
     */
    @After
    public void closeScreens() throws Exception {
        StartApp.closeScreens();
    }

    /**
     * Serves a copy of the content whose feed has {@code key} set to the JSON {@code value};
     * returns the copy. {@link #serveOwnContent} goes back.
     */
    protected static Path serveFeedWith(String key, String value) throws Exception {
        Path content = Files.createTempDirectory("feed-content");
        Path own = new File("stubs/server/content").toPath();
        try (var paths = Files.walk(own)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                if (!path.equals(own)) Files.copy(path, content.resolve(own.relativize(path).toString()));
            }
        }
        Path feed = content.resolve("feed.json");
        JsonObject json = JsonParser.parseString(Files.readString(feed)).getAsJsonObject();
        json.add(key, JsonParser.parseString(value));
        Files.writeString(feed, json.toString());
        server.stop();
        server = StandInServer.start(StandInServer.DEFAULT_PORT, content.toFile());
        return content;
    }

    protected static void serveOwnContent() throws Exception {
        server.stop();
        server = StartApp.startStandIn();
    }

    /** Runs a call of the app's own client off the main thread, as the app does; it must succeed. */
    protected static <T> retrofit2.Response<T> call(retrofit2.Call<T> request) throws Exception {
        AtomicReference<retrofit2.Response<T>> reply = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                reply.set(request.execute());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        thread.join(10_000);
        assertTrue(reply.get().isSuccessful());
        return reply.get();
    }

    /** Signs a new user up through the app's own client and keeps the session, as the login screen does. */
    protected static void signUp(String email) throws Exception {
        LoginResponse user = call(TvodConnectAPIClient.getRequest().registerUserTvod(new LoginRequest(
                new AppUsers(email, "harbour9", AppConfig.AppId, null), 1, "en", "android", AppConfig.TVOD_API_KEY))).body();
        PersistentManager.setAuthToken(user.getToken());
        PersistentManager.setIsUserAuthenticationDone(true);
    }
}
