/*
 * Declares, as a Retrofit service interface, each HTTP call the app makes to the platform and to
 * addresses it is handed; a method only builds a Call, which goes out when the caller enqueues or
 * executes it, and the answer is parsed into the declared model by the client's converter. The
 * user calls share the user_sync/api/v2 prefix, and the user-scoped ones put the user id in the
 * path but pass the token in differing ways (an Authorization header, an auth_token query value,
 * or no token parameter at all), so a new call must follow whichever form its endpoint expects.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import java.util.List;

import core2.maz.com.core2.data.api.requestmodel.AnalyticsDataForAmazon;
import core2.maz.com.core2.data.api.requestmodel.AnalyticsRequestModel;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.requestmodel.PrintCredentialsModel;
import core2.maz.com.core2.data.api.responsemodel.ArticlesProgressResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SearchResponseModel;
import core2.maz.com.core2.data.model.GAMPResponseModel;
import core2.maz.com.core2.data.model.GetMeterResponseModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.PrintSubscribeData;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.data.model.SaveHtmlResponseContainer;
import core2.maz.com.core2.data.model.SaveMeterRequestModel;
import core2.maz.com.core2.data.model.SaveMeterResponseModel;
import core2.maz.com.core2.features.tvod.model.responseModel.SavedItemsResponseModel;
import core2.maz.com.core2.ui.login.pin.TokenResponse;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The platform API (user sync, meter, analytics) and the content URLs named in the feed. Relative
 * paths resolve against AppConstants.getBaseUrl(); @Url calls take absolute URLs.
 */
public interface MazConnectAPIRequest {

    // ---- content, by URL from the feed ----

    @GET
    Call<List<ItemResponseModel>> getItemFeed(@Url String url);

    /**
     * Same URL-driven shape as getItemFeed, but Gson parses the answer as module entries; a URL
     * whose JSON has another shape ends in a failure callback rather than in an empty list.
     */
    @GET
    Call<List<ModuleResponseModel>> getModuleItemFeed(@Url String url);

    @GET
    Call<SearchResponseModel> getSearchResults(@Url String url);

    @GET
    Call<SaveHtmlResponseContainer> getHtmlResponse(@Url String url);

    /**
     * Leaves the body unparsed: the caller reads the ResponseBody itself and must read it fully or
     * close it so the connection is released.
     */
    @GET
    Call<ResponseBody> getJsonResponse(@Url String url);

    // ---- users ----

    @POST("user_sync/api/v2/app_users")
    Call<LoginResponseModel> registerUser(@Body RegisterUserModel registerUserModel);

    /**
     * Takes the same RegisterUserModel body as registerUser and also answers with
     * LoginResponseModel, so sign-up and sign-in results can be handled the same way.
     */
    @POST("user_sync/api/v2/app_users/sign_in")
    Call<LoginResponseModel> loginUser(@Body RegisterUserModel registerUserModel);

    @POST("user_sync/api/v2/app_users/password")
    Call<LoginResponseModel> resetPassword(@Body RegisterUserModel registerUserModel);

    /**
     * The token is sent in the Authorization header exactly as passed; no scheme prefix is added
     * here, so the caller must supply any the server needs.
     */
    @POST("user_sync/api/v2/app_users/logout")
    Call<ResponseModel> logout(@Header("Authorization") String authToken);

    /**
     * An HTTP DELETE on the collection path itself, with no user id in the path, so the
     * Authorization header is the only thing naming the account.
     */
    @DELETE("user_sync/api/v2/app_users")
    Call<ResponseModel> deleteAccount(@Header("Authorization") String authToken);

    /** Starts a sign-in on the website: the answer names the code and the polling path. */
    @POST("user_sync/api/v2/app_users/token")
    Call<TokenResponse> getToken(@Body RegisterUserModel registerUserModel);

    @GET
    Call<LoginResponseModel> sendOttLoginPollingRequest(@Url String url);

    @POST("user_sync/api/v2/app_users/print_credentials")
    Call<LoginResponseModel> printCredentials(@Body PrintCredentialsModel printCredentialsModel);

    /**
     * Posts to a caller-given URL, unlike linkPrintSubscription, which sends the same credential
     * body to the fixed per-user path with a header token.
     */
    @POST
    Call<PrintSubDataModel> printCredentialsToAppUser(@Url String url, @Body PrintSubCredentialModel credential);

    /**
     * The receipt goes to whatever address the caller passes, not to the platform base URL.
     */
    @POST
    Call<ResponseModel> sendReceiptToForbesServer(@Url String url, @Body PrintSubscribeData printSubscribeData);

    /**
     * A POST with no body: the device token, platform and geo-fence flag all travel as query
     * values, the flag written as true or false.
     */
    @POST("user_sync/api/v2/app_users/push_notifications")
    Call<ResponseModel> sendPushNotificationToken(@Header("Authorization") String authToken,
                                                  @Query("device_token") String deviceToken,
                                                  @Query("platform") String platform,
                                                  @Query("geo_fence") boolean geoFence);

    /**
     * Sends no user token, only the code and the app id as query values.
     */
    @POST("user_sync/api/v2/secret_unlock")
    Call<ResponseModel> secretUnlock(@Query("code") String code, @Query("app_id") String appId);

    // ---- purchases ----

    @GET("user_sync/api/v2/app_users/{user_id}/purchases")
    Call<List<PurchaseBean>> getPurchases(@Path("user_id") String userId, @Header("Authorization") String authToken);

    /**
     * Same path as getPurchases; the HTTP verb alone decides between listing the user's purchases
     * and adding one receipt.
     */
    @POST("user_sync/api/v2/app_users/{user_id}/purchases")
    Call<ResponseModel> sendReceipt(@Path("user_id") String userId, @Header("Authorization") String authToken,
                                    @Body PurchaseBean purchase);

    @POST("user_sync/api/v2/app_users/{user_id}/print_subscription")
    Call<PrintSubDataModel> linkPrintSubscription(@Path("user_id") String userId, @Header("Authorization") String authToken,
                                                  @Body PrintSubCredentialModel credential);

    // ---- saved items, history, progress ----

    @GET("user_sync/api/v2/app_users/{user_id}/saved_items")
    Call<SavedItemsResponseModel> getSavedArticles(@Path("user_id") String userId,
                                                   @Header("Authorization") String authToken,
                                                   @Query("page") int page);

    /**
     * Names the article by the identifier query value, while deleteSavedArticle puts it in the
     * path, so the two calls build the identifier into the URL differently.
     */
    @POST("user_sync/api/v2/app_users/{user_id}/saved_items")
    Call<ResponseModel> saveArticle(@Path("user_id") String userId, @Header("Authorization") String authToken,
                                    @Query("identifier") String identifier);

    @DELETE("user_sync/api/v2/app_users/{user_id}/saved_items/{identifier}")
    Call<ResponseModel> deleteSavedArticle(@Path("user_id") String userId, @Header("Authorization") String authToken,
                                           @Path("identifier") String identifier);

    /** type is "history" or "progress". */
    @GET("user_sync/api/v2/app_users/{user_id}/{type}_items")
    Call<SavedItemsResponseModel> getProgressHistoryItems(@Path("user_id") String userId,
                                                          @Header("Authorization") String authToken,
                                                          @Path("type") String type);

    /**
     * Unlike the saved-item calls, this read carries the token as the auth_token query value
     * rather than a header, together with the platform.
     */
    @GET("user_sync/api/v2/app_users/{user_id}/progress")
    Call<ArticlesProgressResponseModel> getArticlesProgressApi(@Path("user_id") String userId,
                                                               @Query("platform") String platform,
                                                               @Query("auth_token") String authToken);

    /**
     * Only the user id is passed besides the body; no token parameter appears on this call.
     */
    @POST("user_sync/api/v2/app_users/{user_id}/progress")
    Call<ResponseModel> saveArticlesProgress(@Path("user_id") String userId,
                                             @Body ArticleProgressRequestModel articleProgressRequestModel);

    // ---- free-view meter ----

    @GET("user_sync/api/v2/app_users/{user_id}/meter")
    Call<GetMeterResponseModel> getMeterStatus(@Path("user_id") String userId,
                                               @Query("auth_token") String authToken,
                                               @Query("token") String token,
                                               @Query("platform") String platform);

    /**
     * Writes to the same path that getMeterStatus reads; the read takes two tokens and the
     * platform as queries, this write only the user id and the body.
     */
    @POST("user_sync/api/v2/app_users/{user_id}/meter")
    Call<SaveMeterResponseModel> saveMeterStatus(@Path("user_id") String userId,
                                                 @Body SaveMeterRequestModel saveMeterRequestModel);

    // ---- analytics ----

    @GET
    Call<GAMPResponseModel> sendGAMPHit(@Url String url);

    /**
     * The caller supplies the full collector URL, and the body model is written out by Gson.
     */
    @POST
    Call<ResponseModel> sendAnalyticsData(@Url String url, @Body AnalyticsRequestModel analyticsRequestModel);

    /**
     * The measurement id and secret ride as query values on the caller's URL and the event batch
     * as the JSON body, whose keys come straight from the snake_case field names of
     * AnalyticsDataForAmazon under the default Gson.
     */
    @POST
    Call<ResponseModel> sendAnalyticsDataForAmazon(@Url String url,
                                                   @Query("measurement_id") String measurementId,
                                                   @Query("api_secret") String apiSecret,
                                                   @Body AnalyticsDataForAmazon analyticsDataForAmazon);
}
