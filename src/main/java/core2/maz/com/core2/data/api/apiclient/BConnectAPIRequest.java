/*
 * Declares the subscriber server's endpoints as Retrofit calls: four POSTs that sign a user in or
 * create one, each answered with BBLoginResponse, and three subscription calls. The paths have no
 * leading slash, so Retrofit appends them to the base URL's own path instead of replacing that
 * path. Nothing is sent until a caller enqueues or executes the returned Call.
 */
package core2.maz.com.core2.data.api.apiclient;

import java.util.List;

import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.requestmodel.LoginUser;
import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionResponseModel;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The publisher subscriber API, relative to AppConstants.getBConnectBaseUrl(). Calls for a user
 * carry the user key in the X-User-Key header.
 */
public interface BConnectAPIRequest {

    @POST("users/login")
    Call<BBLoginResponse> userLoginEmail(@Body LoginUser loginUser);

    @POST("users")
    Call<BBLoginResponse> userCreate(@Body LoginUser loginUser);

    @POST("users/login/facebook")
    Call<BBLoginResponse> userFacebookLogin(@Body LoginUser loginUser);

    @POST("users/login/twitter")
    Call<BBLoginResponse> userTwitterLogin(@Body LoginUser loginUser);

    /**
     * The booleans are written as true or false in the query, so active=true, digital=false,
     * product "p" for user 42 requests users/42/subscriptions?active=true&digital=false&product=p;
     * Retrofit leaves a null product out of the URL.
     */
    @GET("users/{user_id}/subscriptions")
    Call<List<SubscriptionResponseModel>> getUserSubscriptions(@Header("X-User-Key") String userKey,
                                                               @Path("user_id") String userId,
                                                               @Query("active") boolean active,
                                                               @Query("digital") boolean digital,
                                                               @Query("product") String product);

    /**
     * The body is parsed as a plain Object, so Gson gives back generic maps or lists and callers
     * can rely only on success or failure.
     */
    @POST("users/{user_id}/subscriptions")
    Call<Object> addUserSubscriptions(@Header("X-User-Key") String userKey,
                                      @Path("user_id") String userId,
                                      @Body AddSubscriptionModel addSubscriptionModel);

    /**
     * No user key header is sent; validation rests only on the subscription data in the body.
     */
    @POST("subscriptions/validate")
    Call<Object> validateUserSubscriptions(@Body AddSubscriptionModel addSubscriptionModel);
}
