package core2.maz.com.core2.data.api.mazapiclient;

import java.io.IOException;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the platform API: a 2xx answer goes to onSuccess, anything else or a network
 * failure to onError with the server's message.
 */
public abstract class MazConnectAPICallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(String errorMessage);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onError(ApiUtils.getErrorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        onError(t instanceof IOException
                ? MyApplication.getAppContext().getString(R.string.no_internet_msg)
                : MyApplication.getAppContext().getString(R.string.error_message));
    }
}
