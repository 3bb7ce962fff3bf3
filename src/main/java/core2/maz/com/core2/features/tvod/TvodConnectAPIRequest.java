/*
 * Declares the TVOD HTTP endpoints; TvodConnectAPIClient.init has Retrofit build the
 * implementation on the shared OkHttpClient and the TVOD base URL. Each method only builds a Call:
 * nothing is sent until the caller enqueues it, and answers arrive on the main thread, where a
 * TvodConnectAPICallback sorts them into success, 401 or error. Paths have no leading slash, so
 * Retrofit appends them to the base URL's own path, while the @Url methods take their address from
 * the caller. Each annotation says whether a value goes as a query, path segment, header, Gson
 * JSON body or form field.
 */
package core2.maz.com.core2.features.tvod;

import core2.maz.com.core2.data.api.responsemodel.AdobeAccessTokenResponse;
import core2.maz.com.core2.data.api.responsemodel.AdobeClientRegistrationRequest;
import core2.maz.com.core2.data.api.responsemodel.AdobeClientRegistrationResponse;
import core2.maz.com.core2.data.api.responsemodel.AdobeRegisterCodeResponse;
import core2.maz.com.core2.data.api.responsemodel.AppUsageRequestModal;
import core2.maz.com.core2.data.api.responsemodel.AppUsageResponseModal;
import core2.maz.com.core2.data.api.responsemodel.DeleteDownloadModel;
import core2.maz.com.core2.data.api.responsemodel.FBUserRequestParent;
import core2.maz.com.core2.data.api.responsemodel.GetDownloadUrlModelResponse;
import core2.maz.com.core2.data.api.responsemodel.GetDownloadsModelResponse;
import core2.maz.com.core2.data.api.responsemodel.GetEntitlementResponseModel;
import core2.maz.com.core2.data.api.responsemodel.GoogleUserRequestParent;
import core2.maz.com.core2.data.api.responsemodel.MasterResponse;
import core2.maz.com.core2.data.api.responsemodel.ParentalLockConfiguredResponse;
import core2.maz.com.core2.data.api.responsemodel.ParentalLockEmailIdResponse;
import core2.maz.com.core2.data.api.responsemodel.ParentalLockRequest;
import core2.maz.com.core2.data.api.responsemodel.ParentalLockResponse;
import core2.maz.com.core2.data.api.responsemodel.PerPageResponseModel;
import core2.maz.com.core2.data.api.responsemodel.PostDownloadModel;
import core2.maz.com.core2.data.api.responsemodel.PostDownloadModelResponse;
import core2.maz.com.core2.data.api.responsemodel.PrivacyForm;
import core2.maz.com.core2.data.api.responsemodel.ResetParentalLockNoEmailRequest;
import core2.maz.com.core2.data.api.responsemodel.ResetParentalLockNoEmailResponse;
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel;
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SavedArticlesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SetMaturityRatingRequest;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.api.responsemodel.TwitterUserRequestParent;
import core2.maz.com.core2.data.api.responsemodel.UserConsentRequest;
import core2.maz.com.core2.data.api.responsemodel.UserConsentResponse;
import core2.maz.com.core2.features.tvod.model.requestModel.LoginRequest;
import core2.maz.com.core2.features.tvod.model.requestModel.PolicyRequestModel;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveAnonymousStreamRequestModel;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveItemRequestModel;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel;
import core2.maz.com.core2.features.tvod.model.requestModel.TvodResetRequest;
import core2.maz.com.core2.features.tvod.model.requestModel.TvodWebsiteLoginRequest;
import core2.maz.com.core2.features.tvod.model.responseModel.LoginResponse;
import core2.maz.com.core2.features.tvod.model.responseModel.SaveItemResponseModel;
import core2.maz.com.core2.features.tvod.model.responseModel.SavedItemsResponseModel;
import core2.maz.com.core2.features.tvod.model.responseModel.StreamPostResponseModel;
import core2.maz.com.core2.features.tvod.model.responseModel.StreamResponseModel;
import core2.maz.com.core2.features.tvod.model.responseModel.TvodPollingLoginResponse;
import core2.maz.com.core2.ui.login.pin.TokenResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The TVOD content and user API, relative to AppConstants.getTvodBaseUrl(). Calls for a signed-in
 * user carry the user token in the Authorization header.
 */
public interface TvodConnectAPIRequest {

    // ---- policy and content ----

    @POST("v1/policy")
    Call<SignatureResponseModel> getPolicy(@Body PolicyRequestModel policyRequestModel);

    /**
     * Sends no Authorization header. Retrofit leaves out a query whose String value is null, but
     * the int locale_id and page are always written, e.g. page 2 adds "page=2".
     */
    @GET("v1/items")
    Call<PerPageResponseModel> getPerPageItems(@Query("locale_id") int localeId,
                                               @Query("language") String language,
                                               @Query("app_id") String appId,
                                               @Query("key") String key,
                                               @Query("identifier") String identifier,
                                               @Query("page") int page);

    /**
     * cid fills the path segment and is URL-encoded, so a cid holding "/" becomes "%2F" rather
     * than a new segment, and a null cid makes Retrofit throw when the call is built. A null
     * authToken leaves the header out, so the request goes without a token.
     */
    @GET("v1/dynamic_lists/{cid}")
    Call<SavedArticlesResponseModel> fetchDynamicList(@Header("Authorization") String authToken,
                                                      @Path("cid") String cid,
                                                      @Query("locale_id") int localeId,
                                                      @Query("language") String language,
                                                      @Query("app_id") String appId,
                                                      @Query("device") String device,
                                                      @Query("key") String key,
                                                      @Query("platform") String platform,
                                                      @Query("page") int page);

    /**
     * No Authorization header is sent, unlike getUserConsent under the same v1/compliance prefix.
     */
    @GET("v1/compliance")
    Call<PrivacyForm> getPrivacyInfo(@Query("language") String language,
                                     @Query("app_id") String appId,
                                     @Query("key") String key);

    /**
     * Gson writes the model as the JSON body; no token header is sent.
     */
    @POST("v1/app_usage")
    Call<AppUsageResponseModal> sendTvodAppUsage(@Body AppUsageRequestModal appUsageRequestModal);

    // ---- users ----

    @POST("app_users/sign_in")
    Call<LoginResponse> emailLoginTvod(@Body LoginRequest loginRequest);

    /**
     * Takes the same body type as emailLoginTvod; only the path (app_users against
     * app_users/sign_in) tells the server whether to create an account or sign in, and both answer
     * with a LoginResponse.
     */
    @POST("app_users")
    Call<LoginResponse> registerUserTvod(@Body LoginRequest loginRequest);

    /**
     * The three social sign-ins differ only in path and body type, and each answers with the same
     * LoginResponse as the e-mail sign-in.
     */
    @POST("app_users/facebook")
    Call<LoginResponse> postFBLoginUserData(@Body FBUserRequestParent fbUserRequestParent);

    @POST("app_users/twitter")
    Call<LoginResponse> postTwitterLoginUserData(@Body TwitterUserRequestParent twitterUserRequestParent);

    @POST("app_users/google")
    Call<LoginResponse> postGoogleLoginUserData(@Body GoogleUserRequestParent googleUserRequestParent);

    /**
     * As a Call<Void>, the answer body is discarded, so only the status code counts and
     * TvodConnectAPICallback.onSuccess gets null.
     */
    @POST("app_users/password")
    Call<Void> forgotPasswordTvod(@Body TvodResetRequest tvodResetRequest);

    /**
     * POST with no body: the header token alone names the session to end.
     */
    @POST("app_users/logout")
    Call<MasterResponse> signOutTvOd(@Header("Authorization") String authToken);

    /**
     * DELETE on app_users itself, with the platform as a query; the answer is read as a
     * MasterResponse.
     */
    @DELETE("app_users")
    Call<MasterResponse> deleteAccountCall(@Header("Authorization") String authToken, @Query("platform") String platform);

    /**
     * The profile identifier is URL-encoded into the path, and a null identifier makes Retrofit
     * throw when the call is built.
     */
    @GET("app_users/profiles/{identifier}")
    Call<ParentalLockEmailIdResponse> getUsersEmailId(@Header("Authorization") String authToken,
                                                      @Path("identifier") String profileIdentifier);

    /**
     * All three values go as query parameters on a POST without a body. The boolean is written as
     * "true" or "false", and a null device token leaves out the device_token parameter.
     */
    @POST("app_users/push_notifications")
    Call<MasterResponse> sendPushNotificationToken(@Header("Authorization") String authToken,
                                                   @Query("device_token") String deviceToken,
                                                   @Query("platform") String platform,
                                                   @Query("geo_fence") boolean geoFence);

    // ---- sign in on the website / TV provider ----

    @POST("app_users/device_code")
    Call<TokenResponse> getToken(@Body TvodWebsiteLoginRequest tvodWebsiteLoginRequest);

    /**
     * The provider path segment selects the target, the device values go as queries, and the body
     * is the same TvodWebsiteLoginRequest type that getToken sends.
     */
    @POST("app_users/device_code/{provider}")
    Call<TokenResponse> getDeviceCodesForAdobePrimeTime(@Path("provider") String provider,
                                                        @Query("device_id") String adobeDeviceId,
                                                        @Query("device_code") String adobeDeviceCode,
                                                        @Query("device_info") String adobeDeviceInfo,
                                                        @Body TvodWebsiteLoginRequest tvodWebsiteLoginRequest);

    @GET
    Call<TvodPollingLoginResponse> sendTvodOttLoginPollingRequest(@Url String url);

    /**
     * The registration body is JSON, while the two token calls below send form fields.
     */
    @POST
    Call<AdobeClientRegistrationResponse> registerAdobeClient(@Url String url,
                                                              @Body AdobeClientRegistrationRequest adobeClientRegistrationRequest);

    @FormUrlEncoded
    @POST
    Call<AdobeAccessTokenResponse> requestAdobeAccessToken(@Url String url,
                                                           @Field("client_id") String clientId,
                                                           @Field("client_secret") String clientSecret,
                                                           @Field("grant_type") String grantType);

    /**
     * Sends a header together with a form field: the authorization value is sent exactly as given,
     * with no prefix added, and deviceId is the only body field.
     */
    @FormUrlEncoded
    @POST
    Call<AdobeRegisterCodeResponse> requestAdobeRegisterCode(@Url String url,
                                                             @Header("Authorization") String authorization,
                                                             @Field("deviceId") String deviceId);

    // ---- playback ----

    /** The token goes without the "Bearer " prefix on the stream calls. */
    @GET("v1/streams")
    Call<StreamResponseModel> getStreams(@Header("Authorization") String authToken,
                                         @Query("page") int page,
                                         @Query("locale_id") int localeId,
                                         @Query("language") String language);

    /**
     * Uses the same path as getStreams; only the HTTP method separates reading the stream list
     * from saving a stream.
     */
    @POST("v1/streams")
    Call<StreamPostResponseModel> saveStreams(@Header("Authorization") String authToken,
                                              @Body SaveStreamRequestModel saveStreamRequestModel);

    /**
     * Sends no Authorization header and uses its own request model, unlike saveStreams.
     */
    @POST("v1/streams/anonymous")
    Call<StreamPostResponseModel> saveAnonymousStreams(@Body SaveAnonymousStreamRequestModel saveAnonymousStreamRequestModel);

    // ---- entitlements ----

    @GET("v1/entitlements")
    Call<GetEntitlementResponseModel> getEntitlement(@Header("Authorization") String authToken);

    /**
     * POST on the same path that getEntitlement reads; the answer is a
     * SaveEntitlementResponseModel.
     */
    @POST("v1/entitlements")
    Call<SaveEntitlementResponseModel> saveEntitlement(@Header("Authorization") String authToken,
                                                       @Body SaveEntitlementRequestModel saveEntitlementRequestModel);

    // ---- saved items ----

    @GET("v1/saved_items")
    Call<SavedItemsResponseModel> getSavedItemList(@Header("Authorization") String authToken,
                                                   @Query("page") int page,
                                                   @Query("locale_id") int localeId,
                                                   @Query("language") String language);

    /**
     * The SaveItemRequestModel body needs a non-null cid, locale_id and language; the answer holds
     * either success or an error text.
     */
    @POST("v1/saved_items")
    Call<SaveItemResponseModel> saveItem(@Header("Authorization") String authToken,
                                         @Body SaveItemRequestModel saveItemRequestModel);

    /**
     * cid goes in the path while locale and language go as queries; the answer type is a bare
     * String rather than a model.
     */
    @DELETE("v1/saved_items/{cid}")
    Call<String> deleteItem(@Header("Authorization") String authToken,
                            @Path("cid") String cid,
                            @Query("locale_id") int localeId,
                            @Query("language") String language);

    // ---- parental lock ----

    @GET("v1/parental_lock")
    Call<ParentalLockConfiguredResponse> isParentalLockConfigured(@Header("Authorization") String authToken);

    /**
     * Setting and validating a code take the same ParentalLockRequest body and answer type; only
     * the /validate suffix tells them apart.
     */
    @POST("v1/parental_lock")
    Call<ParentalLockResponse> setParentalLockCode(@Header("Authorization") String authToken,
                                                   @Body ParentalLockRequest parentalLockRequest);

    @POST("v1/parental_lock/validate")
    Call<ParentalLockResponse> validateParentalLockCode(@Header("Authorization") String authToken,
                                                        @Body ParentalLockRequest parentalLockRequest);

    /**
     * Takes only the token and no body; resetParentalCodeNoEmail below is the variant that sends a
     * request body.
     */
    @POST("v1/parental_lock/reset")
    Call<ParentalLockResponse> resetParentalLockCode(@Header("Authorization") String authToken);

    /**
     * Unlike the other parental lock calls, this one answers with its own
     * ResetParentalLockNoEmailResponse.
     */
    @POST("v1/parental_lock/reset_code")
    Call<ResetParentalLockNoEmailResponse> resetParentalCodeNoEmail(@Header("Authorization") String authToken,
                                                                    @Body ResetParentalLockNoEmailRequest resetParentalLockNoEmailRequest);

    /**
     * The rating travels in its own body type, but the answer is the same ParentalLockResponse
     * that the code calls return.
     */
    @POST("v1/parental_lock/rating")
    Call<ParentalLockResponse> setRatingForParentalLock(@Header("Authorization") String authToken,
                                                        @Body SetMaturityRatingRequest setMaturityRatingRequest);

    // ---- consent ----

    @GET("v1/compliance/consent")
    Call<UserConsentResponse> getUserConsent(@Header("Authorization") String authToken);

    /**
     * Shares its path with getUserConsent. As a Call<Void>, any answer body is ignored and only
     * the status decides success.
     */
    @POST("v1/compliance/consent")
    Call<Void> postUserConsent(@Header("Authorization") String authToken, @Body UserConsentRequest userConsentRequest);

    // ---- downloads ----

    @GET("v1/downloaded_items")
    Call<GetDownloadsModelResponse> getDownload(@Header("Authorization") String authToken,
                                                @Query("locale_id") int localeId,
                                                @Query("language") String language,
                                                @Query("page") int page);

    /**
     * Query parameters appear in declaration order, here cid, language, locale_id, platform; cid
     * goes as a query here, not as a path segment as in deleteItem.
     */
    @GET("v1/downloaded_items/url")
    Call<GetDownloadUrlModelResponse> getDownloadUrl(@Header("Authorization") String authToken,
                                                     @Query("cid") String cid,
                                                     @Query("language") String language,
                                                     @Query("locale_id") int localeId,
                                                     @Query("platform") String platform);

    /**
     * Posting and listing share v1/downloaded_items; removal goes to a separate /delete POST
     * rather than an HTTP DELETE.
     */
    @POST("v1/downloaded_items")
    Call<PostDownloadModelResponse> postDownload(@Header("Authorization") String authToken,
                                                 @Body PostDownloadModel postDownloadModel);

    /**
     * Sends a DeleteDownloadModel JSON body; as a Call<Void>, only the status code counts.
     */
    @POST("v1/downloaded_items/delete")
    Call<Void> deleteDownload(@Header("Authorization") String authToken, @Body DeleteDownloadModel deleteDownloadModel);
}
