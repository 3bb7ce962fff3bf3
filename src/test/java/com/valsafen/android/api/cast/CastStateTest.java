/*
 * Sets up an app that declares Cast support through its manifest metadata and builds a view. It
 * then checks the Robolectric log for why creating the cast integration was refused: first because
 * Play services are absent, then, with the factory called directly, because the strategy is
 * DISABLED. The player's Chromecast object is read after the view is built, so it is present even
 * though no integration was created. The log is cleared between the two checks because each
 * compares the tag's messages with an exact list.
 */
package com.valsafen.android.api.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.api.cast.chromecast.Chromecast;
import com.valsafen.android.api.cast.chromecast.PlayerCastState;
import com.valsafen.android.internal.baseplayer.PlayerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * An app that declares casting (an options provider and the Play services version) gets its view's
 * cast integration only when the Cast framework can run. Here Play services are missing, so the
 * framework's check refuses, no integration joins the player and its cast reports UNAVAILABLE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastStateTest {

    /**
     * Options provider named in the metadata; it asks for the default media receiver and adds no
     * session providers of its own.
     */
    public static class Options implements OptionsProvider {
        @Override
        public CastOptions getCastOptions(Context context) {
            return new CastOptions.Builder()
                    .setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID).build();
        }

        @Override
        public List<SessionProvider> getAdditionalSessionProviders(Context context) {
            return null;
        }
    }

    @Test
    public void withoutPlayServicesTheViewsPlayerReportsCastingUnavailable() {
        Application context = RuntimeEnvironment.getApplication();
        // Entries put into the shadowed package info's metadata bundle are read as the app's
        // manifest meta-data.
        Bundle metaData = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        metaData.putString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME", Options.class.getName());
        // The Play services version is read from the integer resource rather than written as a
        // literal.
        metaData.putInt("com.google.android.gms.version",
                context.getResources().getInteger(core2.maz.com.core2.R.integer.google_play_services_version));

        ValsaFenView view = new ValsaFenView(context, new ValsaFenConfig.Builder().build());
        assertEquals(List.of("Creating CastIntegration failed because GooglePlayServices is not available."), castLogs());
        // getPlayer is cast to PlayerImpl to reach its cast object; the Chromecast there answers
        // even though integration creation failed.
        Chromecast chromecast = ((PlayerImpl) view.getPlayer()).getCast().getChromecast();
        assertEquals(PlayerCastState.UNAVAILABLE, chromecast.getState());
        assertFalse(chromecast.isCasting());
        assertNull(chromecast.getError());

        // A disabled strategy is refused before the framework is asked.
        ShadowLog.clear();
        assertNull(CastIntegrationFactory.createCastIntegration(view,
                new CastConfiguration.Builder().castStrategy(CastStrategy.DISABLED).build()));
        assertEquals(List.of("Creating CastIntegration failed because CastStrategy was set to DISABLED."), castLogs());
        view.onDestroy();
    }

    /**
     * Collects, in logged order, the message of each entry logged under the CastIntegration tag;
     * ShadowLog keeps these until it is cleared.
     */
    private static List<String> castLogs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CastIntegration")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
