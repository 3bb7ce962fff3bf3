package core2.maz.com.core2.features.tvod;

import java.io.IOException;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.mazapiclient.ApiUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the TVOD API. A 2xx answer goes to onSuccess (the body may be null, e.g. for Void
 * calls), a 401 to onAuthorizationFailed, any other answer or a network failure to onError with
 * the server's message.
 */
public abstract class TvodConnectAPICallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(String errorMessage);

    public abstract void onAuthorizationFailed();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else if (response.code() == 401) {
            onAuthorizationFailed();
        } else {
            onError(ApiUtils.getErrorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A cancelled call (e.g. the dispatcher was cleared) reports nothing.
        if (call.isCanceled()) {
            return;
        }
        onError(t instanceof IOException
                ? MyApplication.getAppContext().getString(R.string.no_internet_msg)
                : MyApplication.getAppContext().getString(R.string.error_message));
    }
}
