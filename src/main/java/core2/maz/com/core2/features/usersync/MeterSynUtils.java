/*
 * Keeps the user's content meter in step with a remote service through static calls whose replies
 * arrive asynchronously. callRequestForGetMeterSyn builds a request from the auth token, API key
 * and platform name. callGetSaveMeterStatusApi then applies the reply locally, either as a set of
 * viewed identifiers or as per-feed unlock times converted from seconds to milliseconds.
 * sendRequestForSaveMeter and sendRequestForResetViewMeterOnServer go the other way: they wrap the
 * local view list, an empty list, or one feed's display time in a save request. Bloomberg builds
 * make no meter calls at all, and TVOD builds skip only the save call.
 */
package core2.maz.com.core2.features.usersync;

import android.text.TextUtils;
import android.util.Log;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.model.BaseModel;
import core2.maz.com.core2.data.model.GetMeterResponseModel;
import core2.maz.com.core2.data.model.MeterModel;
import core2.maz.com.core2.data.model.SaveMeterRequestModel;
import core2.maz.com.core2.data.model.SaveMeterResponseModel;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MeterSynUtils {

    /* Send request for get Meter status */
    public static void callRequestForGetMeterSyn() {
        // Bloomberg builds never fetch meter state, so whatever MeteringManager and
        // PersistentManager already hold is left untouched.
        if (AppConstants.isBloomberg()) {
            return;
        }
        BaseModel requestModel = new BaseModel();
        requestModel.setAuth_token(Utils.getAuthToken());
        requestModel.setToken(AppConstants.MAZ_API_KEY);
        // The platform string depends only on the store build flag, and it must match the values
        // the save and progress calls send.
        requestModel.setPlatform(AppConstants.isAmazon ? "amazon_mobile" : "android_mobile");
        callGetSaveMeterStatusApi(requestModel);
    }

    /* Response manage for Get Meter status */
    private static void callGetSaveMeterStatusApi(BaseModel requestModel) {
        MazConnectAPIClient.getRequest().getMeterStatus(Utils.getUserId(), requestModel.getAuth_token(), requestModel.getToken(), requestModel.getPlatform())
                .enqueue(new MazConnectAPICallback<GetMeterResponseModel>() {
                    @Override
                    public void onSuccess(GetMeterResponseModel response) {
                        // An empty response changes nothing locally; the CTA cache is cleared only
                        // when there is a reply to apply, and it is cleared even if the reply
                        // carries neither views nor times.
                        if (!AppUtils.isEmpty(response)) {
                            /* Clear cached CTA data before applying the server state */
                            MeteringManager.clearCtaCahceLocally(MyApplication.getAppContext());
                            final MeterModel mMeters = response.getMeters();
                            // Views take precedence: when the view list is non-empty, any time
                            // list in the same reply is ignored.
                            if (mMeters != null && mMeters.getViews() != null && mMeters.getViews().size() > 0) {
                                if (!TextUtils.isEmpty(mMeters.getMeterStartDate()))
                                    DateUtils.getAutoFormattedDate(mMeters.getMeterStartDate(), "dd/MM/yy", "dd/MMM/yyyy");
                                /* Set Data */
                                HashMap<String, Integer> viewedIdentifierList = new HashMap<>();
                                ArrayList<String> viewList = mMeters.getViews();
                                // Every identifier maps to 1, so a duplicate in the reply
                                // collapses into one entry; for example, ["a","b","a"] becomes
                                // {a=1, b=1}.
                                for (String mStrViewItem : viewList) {
                                    viewedIdentifierList.put(mStrViewItem, 1);
                                }
                                MeteringManager.setViewCountObject(viewedIdentifierList);
                            } else if (mMeters != null && mMeters.getTime() != null && mMeters.getTime().size() > 0) {
                                ArrayList<HashMap<String, String>> mCsTimeList = mMeters.getTime();
                                if (mCsTimeList != null && mCsTimeList.size() > 0) {
                                    /* Set Data */
                                    for (HashMap<String, String> mStrTimeObject : mCsTimeList) {
                                        for (Map.Entry<String, String> entry : mStrTimeObject.entrySet()) {
                                            // A value of "0" is stored as "Expired". Any other
                                            // value is converted from seconds to milliseconds, so
                                            // "30" becomes "30000". A value that does not parse as
                                            // a whole number is stored as "0".
                                            PersistentManager.setFeedUnLockedTime(entry.getKey(), "0".equalsIgnoreCase(entry.getValue()) ? "Expired" : convertSecondToMilliSecond(entry.getValue()), false);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Failures are swallowed, so local meter state simply keeps its previous
                    // values.
                    @Override
                    public void onError(String errorMsg) {
                    }
                });
    }

    /*send request for synchronise meter with server*/
    public static void sendRequestForSaveMeter(String meterType, String identifier, String displayTime) {
        // For a meterType other than "app_views" or "feed_time", this stays null and the request
        // is still built with no meters.
        MeterModel mMeterModel = null;
        if ("app_views".equalsIgnoreCase(meterType)) {
            // The whole local viewed list is sent in this case; identifier and displayTime are
            // ignored for view meters.
            mMeterModel = new MeterModel(meterType, "", MeteringManager.getViewedIdentifierList());
        } else if ("feed_time".equalsIgnoreCase(meterType)) {
            final HashMap<String, String> articleMap = new HashMap<>();
            // displayTime is in milliseconds and is truncated to whole seconds, so "45500" becomes
            // "45" and an empty value or "0" is sent as "0".
            articleMap.put(identifier, convertMilliSecondToSecond(displayTime));
            ArrayList<HashMap<String, String>> mCsTimeList = new ArrayList<>();
            mCsTimeList.add(articleMap);
            mMeterModel = new MeterModel(meterType, mCsTimeList);
        }
        SaveMeterRequestModel requestModel = new SaveMeterRequestModel();
        requestModel.setMeters(mMeterModel);
        //note: Do not send request for save Meter status in the bloomberg App
        if (!AppConstants.isBloomberg()) {
            callSaveMeterStatusApi(requestModel);
        }
    }

    /*send request for clear view meter on server */
    public static void sendRequestForResetViewMeterOnServer() {
        // Sending an empty view list replaces the server's view meter with nothing, which resets
        // the count remotely without touching local data.
        ArrayList mViewArrayList = new ArrayList();
        final String meterType = "app_views";
        final MeterModel mMeterModel = new MeterModel(meterType, "", mViewArrayList);
        SaveMeterRequestModel requestModel = new SaveMeterRequestModel();
        requestModel.setMeters(mMeterModel);
        //note: Do not send request for save Meter status in the bloomberg App
        if (!AppConstants.isBloomberg()) {
            callSaveMeterStatusApi(requestModel);
        }
    }

    /*Response manage For - Save Meter status */
    private static void callSaveMeterStatusApi(SaveMeterRequestModel requestModel) {
        //Not used for tvod
        if (AppConstants.isTvodApp()) {
            return;
        }
        // The outcome is only logged with an empty message; there is no retry, and local state is
        // not changed on success or failure.
        MazConnectAPIClient.getRequest().saveMeterStatus(Utils.getUserId(), requestModel)
                .enqueue(new MazConnectAPICallback<SaveMeterResponseModel>() {
                    @Override
                    public void onSuccess(SaveMeterResponseModel response) {
                        Log.e("Result", "");
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Log.e("Result", "");
                    }
                });
    }

    /**
     * Any unparsable input, such as null, "1.5" or "abc", yields 0, so both converters then
     * produce "0" instead of throwing.
     */
    private static long parsToLong(String strLong) {
        try {
            return Long.parseLong(strLong);
        } catch (Exception e) {
            return 0l;
        }
    }

    /**
     * For example, "2" becomes "2000". TimeUnit saturates at Long.MAX_VALUE instead of overflowing
     * for very large inputs.
     */
    private static String convertSecondToMilliSecond(String mSecond) {
        String mOutputValue = "0";
        if (!TextUtils.isEmpty(mSecond) && !"0".equalsIgnoreCase(mSecond)) {
            mOutputValue = String.valueOf(TimeUnit.SECONDS.toMillis(parsToLong(mSecond)));
        }
        return mOutputValue;
    }

    /**
     * Truncates toward zero, so "1999" becomes "1" and anything under 1000 ms becomes "0".
     */
    private static String convertMilliSecondToSecond(String mSecond) {
        String mOutputValue = "0";
        if (!TextUtils.isEmpty(mSecond) && !"0".equalsIgnoreCase(mSecond)) {
            mOutputValue = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(parsToLong(mSecond)));
        }
        return mOutputValue;
    }
}
