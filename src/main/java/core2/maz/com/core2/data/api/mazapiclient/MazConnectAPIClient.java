package core2.maz.com.core2.data.api.mazapiclient;

import android.os.Handler;
import android.os.Looper;

import core2.maz.com.core2.constants.AppConstants;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the platform API. Relative paths resolve against AppConstants.getBaseUrl();
 * feed, search and article calls pass absolute URLs taken from the feed.
 */
public class MazConnectAPIClient {

    private static MazConnectAPIRequest request;

    public static void init(Class<MazConnectAPIRequest> requestClass) {
        request = new Retrofit.Builder()
                .baseUrl(AppConstants.getBaseUrl() + "/")
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                // Answers are delivered on the main thread, as the screens expect.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(requestClass);
    }

    public static MazConnectAPIRequest getRequest() {
        return request;
    }
}
