package core2.maz.com.core2.data.api.apiclient;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;

import core2.maz.com.core2.constants.AppConstants;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the publisher subscriber API, at the configured subscriber server. The
 * context the app passes is not needed by this client.
 */
public class BConnectAPIClient {

    private static BConnectAPIRequest request;

    public static void init(Class<BConnectAPIRequest> requestClass, Context context) {
        request = new Retrofit.Builder()
                .baseUrl(AppConstants.getBConnectBaseUrl())
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                // Answers are delivered on the main thread, as the screens expect.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(requestClass);
    }

    public static BConnectAPIRequest getRequest() {
        return request;
    }
}
