/*
 * Builds a DASH source with a KeyOS Widevine configuration and checks it two ways. Plain Gson
 * reflection must put the licence URL and headers under the expected JSON names. A round trip
 * through the library's serializer must give back the type, licence URL and headers.
 */
package com.valsafen.android.api.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.KeyOSDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.KeyOSKeySystemConfiguration;
import com.valsafen.android.internal.util.gson.ValsaFenSerializer;

import org.junit.Test;

import java.util.Collections;

/**
 * The app reads a source description's JSON by its field names: "sources", and "drm" in each
 * source. The library's own serializer reads a typed source back with its DRM configuration.
 */
public class SourceDescriptionJsonTest {

    @Test
    public void sourcesAndDrmKeepTheirJsonNames() {
        DRMConfiguration drm = new KeyOSDRMConfiguration.Builder()
                .widevine(new KeyOSKeySystemConfiguration.Builder("https://licence.example/wv")
                        .headers(Collections.singletonMap("customdata", "token"))
                        .build())
                .build();
        TypedSource source = new TypedSource.Builder("https://media.example/a.mpd")
                .type(SourceType.DASH).drm(drm).build();

        // Plain Gson writes fields under their Java names, so this path checks the names the app
        // reads.
        JsonObject json = new Gson().toJsonTree(new SourceDescription.Builder(source).build()).getAsJsonObject();
        JsonObject widevine = json.getAsJsonArray("sources").get(0).getAsJsonObject()
                .getAsJsonObject("drm").getAsJsonObject("widevine");
        assertEquals("https://licence.example/wv", widevine.get("licenseAcquisitionURL").getAsString());
        assertEquals("token", widevine.getAsJsonObject("headers").get("customdata").getAsString());

        // The library's serializer is used both ways, so this checks that it can read what it
        // writes for a typed source.
        TypedSource read = ValsaFenSerializer.fromJson(ValsaFenSerializer.toJson(source), TypedSource.class);
        assertEquals(SourceType.DASH, read.getType());
        assertEquals("https://licence.example/wv", read.getDrm().getWidevine().getLicenseAcquisitionURL());
        // keySystemFor gives a pair; its second element carries the headers set on the Widevine
        // configuration, which must survive the round trip.
        assertTrue(read.getDrm().keySystemFor().getSecond().getHeaders().containsKey("customdata"));
    }
}
