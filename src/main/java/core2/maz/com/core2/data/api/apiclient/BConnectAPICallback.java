/*
 * Turns a Retrofit callback into two outcomes: onSuccess with the parsed body, or onError with
 * text a user can read. Error HTTP statuses take their message from ApiUtils.getErrorMessage. A
 * network failure (IOException) gives the no-internet text, and any other throwable gives the
 * generic error text. Cancelled calls, and answers that arrive after the given activity has begun
 * finishing, are dropped with no callback.
 */
package core2.maz.com.core2.data.api.apiclient;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.mazapiclient.ApiUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the subscriber API. When built with a context, no callback is made once that
 * activity is finishing, so a late answer does not touch a closed screen.
 */
public abstract class BConnectAPICallback<T> implements Callback<T> {

    private final Context context;

    public BConnectAPICallback() {
        this(null);
    }

    public BConnectAPICallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T response);

    public abstract void onError(String errorMessage);

    private boolean isGone() {
        // A plain non-activity Context, or the null from the no-argument constructor, never counts
        // as gone, so the callbacks always run then.
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (isGone()) {
            return;
        }
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onError(ApiUtils.getErrorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Cancelling a call also lands in onFailure; returning here keeps a cancel from showing an
        // error message.
        if (call.isCanceled() || isGone()) {
            return;
        }
        onError(t instanceof IOException
                ? MyApplication.getAppContext().getString(R.string.no_internet_msg)
                : MyApplication.getAppContext().getString(R.string.error_message));
    }
}
