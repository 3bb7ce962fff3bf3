package core2.maz.com.core2.features.tvod;

import android.os.Handler;
import android.os.Looper;

import core2.maz.com.core2.constants.AppConstants;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the TVOD content and user API, at the configured TVOD server
 * (configuration.json through AppConstants). Callers reach the request interface as the field
 * request or through getRequest().
 */
public class TvodConnectAPIClient {

    /** Shared by every TVOD call, so all pending calls can be cancelled at once. */
    public static OkHttpClient okHttpClient = new OkHttpClient();

    public static TvodConnectAPIRequest request;

    public static void init(Class<TvodConnectAPIRequest> requestClass) {
        request = new Retrofit.Builder()
                .baseUrl(AppConstants.getTvodBaseUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                // Answers are delivered on the main thread, as the screens expect.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(requestClass);
    }

    public static TvodConnectAPIRequest getRequest() {
        return request;
    }
}
