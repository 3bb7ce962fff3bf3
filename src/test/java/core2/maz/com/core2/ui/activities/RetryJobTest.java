package core2.maz.com.core2.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StartApp;
import core2.maz.com.core2.data.cache.CachingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * When the server the configuration names answers nothing (every connection is closed) and no
 * feed is stored from an earlier start, the launcher ends on the retry screen, whose button starts
 * the launcher again.
 */
@RunWith(RobolectricTestRunner.class)
public class RetryJobTest {

    @Test
    public void noFeedOpensRetryAndRetryStartsAgain() throws Exception {
        ServerSocket dead = new ServerSocket();
        dead.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080));
        Thread closer = new Thread(() -> {
            while (!dead.isClosed()) {
                try (Socket socket = dead.accept()) {
                    socket.setSoTimeout(1000);
                    socket.getInputStream().read();
                } catch (IOException ignored) {
                }
            }
        });
        closer.start();
        try {
            // A fresh process: nothing loaded yet.
            CachingManager.setAppFeed(null);
            CachingManager.setSections(new ArrayList<>());
            Activity screen = StartApp.launch(a -> a instanceof RetryActivity);
            assertTrue(screen instanceof RetryActivity);
            screen.findViewById(R.id.retryButton).performClick();
            Intent again = shadowOf(screen).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
            assertTrue(screen.isFinishing());
        } finally {
            StartApp.closeScreens();
            dead.close();
            closer.join(5000);
        }
    }
}
