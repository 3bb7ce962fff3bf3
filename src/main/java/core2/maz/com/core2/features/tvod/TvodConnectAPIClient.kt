package core2.maz.com.core2.features.tvod

import android.os.Handler
import android.os.Looper
import core2.maz.com.core2.constants.AppConstants
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit client of the TVOD content and user API. The base URL is the configured TVOD server
 * (configuration.json through AppConstants).
 */
object TvodConnectAPIClient {

    /** Shared by every TVOD call, so all pending calls can be cancelled at once. */
    @JvmField
    var okHttpClient: OkHttpClient = OkHttpClient()

    @JvmStatic
    lateinit var request: TvodConnectAPIRequest
        private set

    @JvmStatic
    fun init(requestClass: Class<TvodConnectAPIRequest>) {
        request = Retrofit.Builder()
            .baseUrl(AppConstants.getTvodBaseUrl())
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            // Answers are delivered on the main thread, as the screens expect.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(requestClass)
    }
}
