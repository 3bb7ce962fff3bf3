/*
 * Gathers static helpers that parse and format times and durations, reshape feed item lists into
 * mosaic rows, ad slots and filtered views, manage saved and offline article files under the
 * external Archive folder, and style views. Most helpers read shared state from CachingManager's
 * cached app feed, AppFeedManager's menu and download maps and PersistentManager's stored values;
 * the class's own state is only the compiled HTML tag pattern. Offline saving is a chain:
 * savedArticleForOffline fetches a JSON container and hands it to SaveOffline, and
 * saveHtmlResponse or saveAllHtmlResponse take such a container, fetch its resources
 * asynchronously, rewrite image URLs in the HTML to hashed local names with parseHtmlPage and
 * download the images under those same names. Ad insertion in getItemNAdList and getModuleAdList
 * follows the first-index and frequency values from the feed.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.apiclient.BConnectAPICallback;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.api.responsemodel.Chapter;
import core2.maz.com.core2.data.api.responsemodel.Content;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.MenuAccessModel;
import core2.maz.com.core2.data.api.responsemodel.MetaData;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionResponseModel;
import core2.maz.com.core2.data.api.responsemodel.VideoAds;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.CtaModel;
import core2.maz.com.core2.data.model.DfpAd;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.LoginPlaceHolder;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.ModuleAd;
import core2.maz.com.core2.data.model.ModuleDfpAd;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.data.model.NoHeaderMenuList;
import core2.maz.com.core2.data.model.SaveHtmlResponseContainer;
import core2.maz.com.core2.data.model.SubscriberDataModel;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.autocache.ClearAutoCache;
import core2.maz.com.core2.features.epg.HorizontalDateItem;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.asynctasks.SaveOffline;
import core2.maz.com.core2.utills.asynctasks.SaveOfflineApiResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppUtils {
    /**
     * Compiled once in the static block from HTML_TAG_PATTERN; it would stay null only if that
     * pattern were empty, and validateHtml then returns false.
     */
    static Pattern htmlValidator;
    /**
     * Matches one tag: a '<', then any run of double-quoted strings, single-quoted strings or
     * characters other than quotes and '>', then a closing '>'. Quoted parts may contain '>'
     * without ending the match.
     */
    private final static String HTML_TAG_PATTERN = "<(\"[^\"]*\"|'[^']*'|[^'\">])*>";

    static {
        // Compiled in a static initializer so every validateHtml call reuses one Pattern instead
        // of compiling it per call.
        htmlValidator = !TextUtils.isEmpty(HTML_TAG_PATTERN) ?  Pattern.compile(HTML_TAG_PATTERN) : null;
    }

    public static boolean validateHtml(String value) {
        // find() searches anywhere in the string, so one tag is enough: "a <b>x</b>" is true,
        // while "3 < 4" is false because no '>' closes the '<'. A null value throws from
        // matcher().
        return AppUtils.htmlValidator != null ? AppUtils.htmlValidator.matcher(value).find() : false;
    }

    public static int[] getHeightAndWidth(int width, int height) {
        // A zero on either side falls back to a 750 by 1000 size before scaling.
        if (width == 0 || height == 0) {
            width = 750;
            height = 1000;
        }

        int[] ratio = new int[2];

        float imageWidth = width;
        float imageHeight = height;
        // scale down so that neither side exceeds 1000, never scale up
        float scale = Math.min(1.0f, Math.min(1000.0f / imageWidth, 1000.0f / imageHeight));

        // Rounded after scaling: 2000 by 1500 gives scale min(1, 0.5, 0.667) = 0.5 and so 1000 by
        // 750, while 600 by 400 keeps scale 1 and stays unchanged.
        ratio[0] = Math.round(imageWidth * scale);
        ratio[1] = Math.round(imageHeight * scale);

        return ratio;
    }

    public static int[] getGridHeightWidth(ArrayList<Menu> menuList) {
        int newWidth = 750;
        int newHeight = 1000;
        int[] gridImageRatio = {newWidth, newHeight};

        // Uses the size of the first menu with a nonzero height and ignores the rest; the 750 by
        // 1000 default stays when none has a height or the list is null or empty.
        if (!isEmpty(menuList)) {
            for (Menu menu : menuList) {
                if (menu.getHeight() != 0) {
                    newWidth = menu.getWidth();
                    newHeight = menu.getHeight();
                    gridImageRatio[0] = newWidth;
                    gridImageRatio[1] = newHeight;

                    // Wide images, with width more than 1.2 times height, are replaced by a fixed
                    // 600 by 500: 1200 by 800 (ratio 1.5) becomes 600 by 500, while 900 by 800
                    // (1.125) is kept. The float cast avoids integer division.
                    if ((float) gridImageRatio[0] / gridImageRatio[1] > 1.2) {
                        gridImageRatio[0] = 600;
                        gridImageRatio[1] = 500;
                    }
                    break;
                }
            }
        }
        return gridImageRatio;
    }

    public static String convertSecondsToMinutes(long timeInMilliseconds) {
        // The input is milliseconds: whole minutes, then leftover seconds, each padded to two
        // digits, so 125000 ms gives "02 : 05". Minutes are not folded into hours, so 3900000 ms
        // gives "65 : 00".
        return String.format("%02d : %02d",

                TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds))
        );
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = null;
        if (!isEmpty(context)) {
            metrics = context.getResources().getDisplayMetrics();
        }
        // Falls back to 360 pixels without a context; getScreenWidthPDF differs only in falling
        // back to 1080.
        return metrics != null ? metrics.widthPixels : 360;
    }

    public static int getScreenWidthPDF(Context context) {
        DisplayMetrics metrics = null;
        if (!isEmpty(context)) {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics != null ? metrics.widthPixels : 1080;
    }

    public static boolean isEmpty(Object param) {
        // Only tests for null. The other overloads below handle strings, arrays, maps and
        // collections, and Java picks the overload from the argument's static type, so a String
        // held in an Object variable reaches this one and a blank string counts as non-empty here.
        return (param == null);
    }

    public static boolean isSmartPhone(Context context) {
        if (context != null) {
            // Treats the device as a phone when the is_tab_or_mobile dimension resolves to zero; a
            // null context is also treated as a phone.
            return context.getResources().getDimension(R.dimen.is_tab_or_mobile) == 0.0;
        }
        return true;
    }

    public static Date convertDate(String time) {
        // Turns several text time shapes into a Date; the deprecated Date getters and setters used
        // throughout work in the device's time zone.
        Calendar calendar = Calendar.getInstance();
        Date currentDate = new Date();
        int currentYear = currentDate.getYear();
        int currentMoth = currentDate.getMonth();
        int currentDay = currentDate.getDate();

        Date date;
        // Null input yields the current time cut back to the start of the current hour, with
        // minutes and seconds zeroed and milliseconds left as they are.
        if (time == null) {
            currentDate.setMinutes(0);
            currentDate.setSeconds(0);
            date = currentDate;
        } else if (time.contains(" ")) {
            try {
                // Strings with a space are dispatched by exact length: 19 with a '-' is
                // "yyyy-MM-dd HH:mm:ss"; 19 without one is weekday, day, month and time with no
                // year, so the current year is filled in; 24 and 27 carry their own year, 27 also
                // a zone name. Any other length falls back to now.
                int length = time.length();
                if (length == 8) {
                    DateFormat format = new SimpleDateFormat("HH:mm:ss");
                    date = format.parse(time);
                    date.setYear(currentYear);
                    date.setMonth(currentMoth);
                    date.setDate(currentDay);
                } else if (length == 19) {
                    if (time.contains("-")) {
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        date = format.parse(time);
                    } else {
                        DateFormat format = new SimpleDateFormat("EEE, d MMM HH:mm:ss");
                        date = format.parse(time);
                        date.setYear(currentYear);
                    }
                } else if (length == 24) {
                    DateFormat format = new SimpleDateFormat("EEE, d MMM HH:mm:ss yyyy");
                    date = format.parse(time);
                } else if (length == 27) {
                    DateFormat format = new SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy");
                    date = format.parse(time);
                } else {
                    date = currentDate;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // A string that fails to parse yields the current time rather than null, unlike
                // the colon branch below.
                date = currentDate;
            }
        } else if (time.contains(":")) {
            // Colon-only strings set fields on today's date: "14:30" gives today at 14:30:00 and
            // "9:05:07" gives 09:05:07. Parts that are not supplied are zeroed by the length
            // checks that follow.
            String[] values = time.split(":");
            int length = values.length;

            try {
                if (length >= 1) {
                    currentDate.setHours(Integer.parseInt(values[0]));
                }
                if (length >= 2) {
                    currentDate.setMinutes(Integer.parseInt(values[1]));
                }
                if (length >= 3) {
                    currentDate.setSeconds(Integer.parseInt(values[2]));
                }
                if (length == 1) {
                    currentDate.setMinutes(0);
                    currentDate.setSeconds(0);
                }
                if (length == 2) {
                    currentDate.setSeconds(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A non-numeric part returns null here, while the space branch above returns the
                // current time on failure.
                return null;
            }
            date = currentDate;
        } else {
            // Strings with neither a space nor a colon are not read as times and give null.
            date = null;
        }
        return date;
    }

    public static Long getTimeInSeconds(String stringTime, boolean isVideoDuration) {
        String formattedDate;
        Date date;
        long seconds;
        try {
            if (!isEmpty(stringTime)) {
                // A "UTC" marker is removed and the rest trimmed; the remaining time is then read
                // by convertDate in the device zone, not as UTC.
                if (stringTime.contains("UTC")) {
                    formattedDate = stringTime.replace("UTC", "").trim();
                } else {
                    formattedDate = stringTime;
                }

                // Video durations are read as hours:minutes:seconds with fractional seconds cut
                // off: "01:02:03.5" gives 3600 + 120 + 3 = 3723. A two-part value such as "05:30"
                // is read as hours and minutes, giving 19800.
                if (isVideoDuration && formattedDate.contains(":")) {
                    String[] values = formattedDate.split(":");
                    int length = values.length;

                    seconds = 0;
                    if (length >= 1) {
                        seconds = Long.parseLong(values[0]) * 3600;
                    }
                    if (length >= 2) {
                        seconds += Long.parseLong(values[1]) * 60;
                    }
                    if (length >= 3) {
                        if (values[2].contains(".")) {
                            seconds += (int) Double.parseDouble(values[2]);
                        } else {
                            seconds += Long.parseLong(values[2]);
                        }
                    }

                    return seconds;
                }

                // A bare number is already seconds: "12.7" gives 12 and "45" gives 45.
                if (!formattedDate.contains(" ") && !formattedDate.contains(":")) {
                    if (formattedDate.contains(".")) {
                        return (long) (int) Double.parseDouble(formattedDate);
                    }
                    return Long.parseLong(formattedDate);
                } else {
                    // Date-like strings become epoch seconds; a null from convertDate falls
                    // through to the final 0.
                    date = convertDate(formattedDate);
                    if (date != null) {
                        return (date.getTime() / 1000);
                    }
                }
            }
        } catch (Exception e) {
        }

        // Null or blank input, any parse failure and an unreadable date all end here with 0;
        // exceptions are swallowed without logging.
        return 0L;
    }

    public static long getMilliSecondsYearFormat(String date) {
        long milliSeconds;
        // Parses "MM/dd/yyyy" in the device zone into the epoch milliseconds of local midnight;
        // unparsable or null input gives 0. SimpleDateFormat is lenient by default, so an
        // out-of-range month or day rolls over rather than failing.
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy");
        try {
            Date d = f.parse(date);
            milliSeconds = d.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            milliSeconds = 0;
        }
        return milliSeconds;
    }

    public static long getMilliSeconds(String date) {
        long milliSeconds;
        // Same as getMilliSecondsYearFormat but for "yyyy-MM-dd"; getFeedNearestToDuration uses it
        // on cover dates.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try{
            Date d = f.parse(date);
            milliSeconds = d.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            milliSeconds = 0;
        }
        return milliSeconds;
    }

    public static long getDate(long milliSeconds) {
        Date date = new Date(milliSeconds);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long mSeconds = 0;
        try {
            String dayFormat = sdf.format(date);
            // Formatting to "yyyy-MM-dd" and parsing back drops the time of day, giving the epoch
            // milliseconds of local midnight on the same calendar day; on failure the result is 0.
            Date formattedDate = sdf.parse(dayFormat);
            mSeconds = formattedDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSeconds;
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty here, unlike the Object overload.
        return str == null || str.trim().isEmpty();
    }

    public static boolean isEmpty(Object[] list) {
        return (list == null || list.length == 0);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return (map == null || map.isEmpty());
    }

    public static boolean isEmpty(Collection<?> list) {
        return (list == null || list.isEmpty());
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean containsData(String data) {
        // Same test as isEmpty(String) in negated form: null or whitespace-only text gives false.
        return !(data == null || data.trim().equals(""));
    }

    public static void makeFullScreenActivity(Activity activity) {
        if (activity != null) {
            // Hide the nav bar and status bar
            int mUIFlag = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // Replaces any earlier system UI flags on the decor view with just these two.
            activity.getWindow().getDecorView().setSystemUiVisibility(mUIFlag);
        }
    }

    public static void showStatusBar(Activity activity) {
        if (activity != null) {
            // Clears the window's FLAG_FULLSCREEN and resets the decor view flags to 0, which also
            // undoes what makeFullScreenActivity set.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    public static void showToast(String errorMessage) {
        // Acts only in staging builds with the alert test switch on: the message is first appended
        // to the API detail log file, then shown as a long toast. In every other build the call
        // does nothing.
        if (AppConfig.IS_STAGING && PersistentManager.isAlertTestEnableOnStaging()) {
            FileManager.writeContentInFile(DirectoryUtils.getApiDetailDirectoryFileObject(), DirectoryUtils.getApiDetailLogFileObject(), "\n\n" + errorMessage + "\n\n");
            Toast.makeText(MyApplication.getAppContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    public static void showLogs(String message) {
        // Logs under the "RequestResponse: " tag only on staging with the logs switch on.
        if (AppConfig.IS_STAGING && PersistentManager.isLogsTestEnableOnStaging()) {
            Log.i("RequestResponse: ", message);
        }
    }

    public static void getSub(final Activity context, final AddSubscriptionModel addSubscriptionModel) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Requests the user's subscriptions with the stored key and user id; the answer arrives
        // later in the callback, so this method returns before any state changes.
        final BConnectPreference bConnectPreference = BConnectPreference.get();
        String key = bConnectPreference.getUserKey();
        String userId = bConnectPreference.getUserId();

        BConnectAPIClient.getRequest().getUserSubscriptions(key, userId, true, true, "BW").enqueue(new BConnectAPICallback<List<SubscriptionResponseModel>>(context) {
            @Override
            public void onSuccess(List<SubscriptionResponseModel> subscriptionResponseModels) {
                Log.d("Success", "onSuccess() called with: o = [" + subscriptionResponseModels + "]");
                if (addSubscriptionModel != null) {
                    AppUtils.showToast("Request: " + addSubscriptionModel.toString() + " Response: " + subscriptionResponseModels.toString());
                } else {
                    AppUtils.showToast("Response: " + subscriptionResponseModels.toString());
                }
                // Stops at the first active subscription, marking the subscription active in
                // preferences and clearing AppConstants.isSubscritpionPurchasedChecked. When none
                // is active nothing is changed, so an earlier true flag stays.
                for (int i = 0; i < subscriptionResponseModels.size(); i++) {
                    if (subscriptionResponseModels.get(i).isActive()) {
                        AppConstants.isSubscritpionPurchasedChecked = false;
                        bConnectPreference.setIsActiveSub(true);
                        return;
                    }
                }
            }

            @Override
            public void onError(String errors) {
                Log.d("Error", "onError() called with: errors = [" + errors + "]");
                // Error text that is present and not the literal "null" is shown as it is;
                // otherwise a generic no-subscription string is shown. Both go through showToast,
                // so only staging builds display them.
                if (!TextUtils.isEmpty(errors) && !(errors.equalsIgnoreCase("null"))) {
                    AppUtils.showToast(errors);
                    return;
                }
                AppUtils.showToast(context.getString(R.string.text_no_subscription_available));

            }
        });
    }

    public static void addBBDigitalSub(Activity context, final AddSubscriptionModel addSubscriptionModel) {
        try {
            final BConnectPreference bConnectPreference = BConnectPreference.get();
            // With a logged-in user the subscription is posted to the server; otherwise its token,
            // package name and product id are stored in the "BBDigitalSub" preferences together
            // with activeSub set to true.
            if (bConnectPreference.getBConnectIsLogin()) {

                String key = bConnectPreference.getUserKey();
                String userId = bConnectPreference.getUserId();
                BConnectAPIClient.getRequest().addUserSubscriptions(key, userId, addSubscriptionModel).enqueue(new BConnectAPICallback<Object>(context) {
                    @Override
                    public void onSuccess(Object responseModel) {
                        Log.d("Success", "onSuccess() called with: o = [" + responseModel + "]");
                        AppUtils.showToast("Request: " + addSubscriptionModel.toString() + " Response: " + responseModel.toString());
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // Server errors appear in an alert dialog, unlike getSub, which only
                        // toasts on staging builds.
                        UiUtil.showAlertDialog(context, errorMessage, false, "");
                    }
                });
            } else {
                SharedPreferences sharedPreferences = MyApplication.getAppContext().getSharedPreferences("BBDigitalSub", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("activeSub", true);
                editor.putString("token", addSubscriptionModel.getSubscriptionId());
                editor.putString("package", addSubscriptionModel.getAdditionalProviderData().getGoogle().getPackageName());
                editor.putString("productId", addSubscriptionModel.getAdditionalProviderData().getGoogle().getProductId());
                // commit() writes synchronously on the calling thread; an exception from a missing
                // nested provider field is caught below and only logged.
                editor.commit();
            }

        } catch (Exception e) {
            Log.d("addBBDigitalSub", "addBBDigitalSub: ");
        }
    }

    public static void openIntentForURL(Activity activity, String url) {
        try {
            Uri webpage = Uri.parse(url);
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                webpage = Uri.parse("http://" + url);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            // Starts the viewer only when some activity resolves the intent; a null URL throws
            // inside the try and is only logged.
            if (!isEmpty(intent.resolveActivity(activity.getPackageManager()))) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Log.d("openIntentForURL", "openIntentForURL: ");
        }
    }

    public static String getFontNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Returns the last path segment: "fonts/Body.ttf" gives "Body.ttf". String.split drops
        // trailing empty parts, so "fonts/" gives "fonts".
        String[] mImagePartsArray = url.split("/");

        return mImagePartsArray[mImagePartsArray.length - 1];
    }

    public static float dipToPixels(Context context, float dipValue) {
        // Converts density-independent pixels to pixels as a float; getDimension below does the
        // same but rounds to an int.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    public static int getDimension(Activity activity, int dp) {
        final float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 is
        // 26.25, plus 0.5 is 26.75, truncated to 26.
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

    private static String getLocalisedEventTime(String header, String startDate, String type) {
        // Only headers containing the {{event_date}} placeholder change; every occurrence is
        // replaced with the start time converted from UTC to the device zone.
        if (!AppUtils.isEmpty(header) && header.contains("{{event_date}}")) {
            String localisedStartDate;
            // "longDateTime" gives full month name, day, year, the word "at" and 12-hour time;
            // "iso8601" gives yyyy-MM-dd'T'HH:mm:ss'Z' in the device zone; any other type,
            // including the "shortDateTime" default, gives day, short month and 24-hour time.
            if (!"longDateTime".equals(type)) {
                if ("iso8601".equals(type)) {
                    localisedStartDate = AppUtils.convertIntoLocalTime(startDate, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                } else {
                    localisedStartDate = AppUtils.convertIntoLocalTime(startDate, "dd MMM HH:mm");
                }
            } else {
                localisedStartDate = AppUtils.convertIntoLocalTime(startDate, "MMMM dd, yyyy 'at' h:mm a");
            }

            header = header.replace("{{event_date}}", localisedStartDate);

        }
        return header;
    }

    public static String getLocalisedTime(String header, String type, MenuAccessModel menuAccessModel) {
        // Applies only to items of type "Event", in any case, whose access model has a start time;
        // all other headers come back untouched.
        if (!isEmpty(header) && !isEmpty(type) && "Event".equalsIgnoreCase(type) && !isEmpty(menuAccessModel) && !isEmpty(menuAccessModel.getStartsAt())) {

            String dateFormat;
            if (!isEmpty(menuAccessModel.getDateFormat())) {
                dateFormat = menuAccessModel.getDateFormat();
            } else {
                dateFormat = "shortDateTime";
            }

            header = getLocalisedEventTime(header, menuAccessModel.getStartsAt(), dateFormat);
        }
        return header;
    }

    public static ArrayList<LoginPlaceHolder> getLoginType() {
        ArrayList<LoginPlaceHolder> loginPlaceHolders = new ArrayList<>();
        // Each row of the config array becomes one LoginPlaceHolder: the whole row is copied as
        // its values and its first entry, parsed as an integer, becomes the login type. A
        // non-numeric first entry throws NumberFormatException, and an empty row leaves the type
        // at its default.
        String subscriberLoginPlaceHolder[][] = AppConfig.kSubscriberLoginPlaceHolders;

        if (subscriberLoginPlaceHolder != null && subscriberLoginPlaceHolder.length > 0) {
            for (int j = 0; j < subscriberLoginPlaceHolder.length; j++) {
                LoginPlaceHolder loginPlaceHolder = new LoginPlaceHolder();
                ArrayList<String> listOfValues = new ArrayList<>();
                for (int k = 0; k < subscriberLoginPlaceHolder[j].length; k++) {
                    listOfValues.add(subscriberLoginPlaceHolder[j][k]);
                    // Reassigned on every pass of the inner loop with the same first entry, so the
                    // outcome equals setting it once.
                    loginPlaceHolder.setLoginType(Integer.valueOf(subscriberLoginPlaceHolder[j][0]));
                }

                loginPlaceHolder.setValues(listOfValues);
                loginPlaceHolders.add(loginPlaceHolder);
            }

            return loginPlaceHolders;
        }
        // Returns null rather than an empty list when the config has no rows.
        return null;
    }

    public static boolean isUserSyncOn() {
        // True only when a feed is cached and it enables user sync; the login and register
        // launchers below do nothing otherwise.
        return CachingManager.getAppFeed() != null && CachingManager.getAppFeed().isUserSync();
    }

    public static void launchLoginActivity(Activity activity, boolean isComingFromSaveFragment, boolean isLogin) {
        if (isUserSyncOn()) {
            // The result comes back to the calling activity's onActivityResult under request code
            // 10003; the isFirstSave extra separates this path from launchRegisterActivity.
            Intent intent = new Intent(activity, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFirstSave", true);
            bundle.putBoolean("keyIsLogin", isLogin);
            bundle.putBoolean("is_comimg_from_save_fragment", isComingFromSaveFragment);

            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 10003);
            // Must come right after starting the activity so the slide animation applies to that
            // transition.
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    public static void launchRegisterActivity(Activity activity, boolean isComingFromSaveFragment, boolean isLogin) {
        if (isUserSyncOn()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            Bundle bundle = new Bundle();
            // Same as launchLoginActivity except that it sets the registration wall extra instead
            // of isFirstSave.
            bundle.putBoolean("isRegistrationLoginWall", true);
            bundle.putBoolean("keyIsLogin", isLogin);
            bundle.putBoolean("is_comimg_from_save_fragment", isComingFromSaveFragment);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 10003);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    public static ArrayList<MosaicArticleModel> prepareModel(ArrayList<ItemNAd> modelArrayList) {
        // Groups feed entries into mosaic rows: a single row (view type 1), a pair (2), an "ad" or
        // "extra" row (6), a DFP ad (7) or a header (8). Singles and pairs alternate through
        // is_header: articles A, B, C, D, E give A alone, then B with C, then D alone, then E
        // alone because it is last.
        ArrayList<MosaicArticleModel> list = new ArrayList<>();

        if (modelArrayList == null) {
            // A null input returns null rather than an empty list.
            return null;
        }

        int size = modelArrayList.size();
        int i = 0;
        boolean is_header = true;

        while (i < size) {
            MosaicArticleModel mosaicArticleModel = new MosaicArticleModel();
            mosaicArticleModel.setPosition(i);

            // DFP ads get a row of their own and do not change whether the next article starts a
            // single row or a pair.
            if (modelArrayList.get(i).isDfpAd()) {
                mosaicArticleModel.setArticle1(modelArrayList.get(i));
                mosaicArticleModel.setViewType(7);
                list.add(mosaicArticleModel);

            } else {
                // Every non-DFP entry is cast to Menu, so another ItemNAd subtype would throw
                // ClassCastException here.
                Menu menu = (Menu) modelArrayList.get(i);

                boolean isALreadyAdded = false;

                if (!"ad".equalsIgnoreCase(menu.getType()) && !"header".equalsIgnoreCase(menu.getType()) && !"extra".equalsIgnoreCase(menu.getType())) {
                    // At the start and after a pair the next article stands alone; after a single
                    // row the next article is paired.
                    if (is_header) {
                        mosaicArticleModel.setArticle1(modelArrayList.get(i));
                        mosaicArticleModel.setViewType(1);
                        list.add(mosaicArticleModel);
                        is_header = false;
                    } else {
                        // The last entry in the list cannot pair and becomes a single row.
                        if (i != size - 1) {

                            mosaicArticleModel.setArticle1(modelArrayList.get(i));
                            int scrollPosition = 1;
                            int current_position = 1;
                            // Looks ahead for the nearest following entry that is not a DFP ad,
                            // "ad" or "extra"; scrollPosition and current_position start at 1 and
                            // grow together, so both hold the same distance.
                            while (!isALreadyAdded) {
                                int item_position = (i + scrollPosition);

                                if (item_position < modelArrayList.size()) {

                                    if (!modelArrayList.get(item_position).isDfpAd() && !((Menu) modelArrayList.get(item_position)).getType().equalsIgnoreCase("ad") && !((Menu) modelArrayList.get(item_position)).getType().equalsIgnoreCase("extra")) {
                                        isALreadyAdded = true;
                                        int secondPosition = (i + current_position);
                                        mosaicArticleModel.setArticle2(modelArrayList.get(secondPosition));
                                        mosaicArticleModel.setViewType(2);
                                        mosaicArticleModel.setSecondPosition(secondPosition);
                                        // i jumps to the partner's index, and the i++ at the end
                                        // of the loop then moves past it, so the partner is not
                                        // emitted again as its own row.
                                        i = i + current_position;
                                        list.add(mosaicArticleModel);
                                        is_header = true;
                                    } else {
                                        scrollPosition++;
                                        current_position++;
                                    }
                                } else {
                                    // No partner before the list ends: the article becomes a
                                    // single row whose second position is its own index, and
                                    // is_header stays false.
                                    isALreadyAdded = true;
                                    mosaicArticleModel.setSecondPosition(i);
                                    mosaicArticleModel.setViewType(1);
                                    list.add(mosaicArticleModel);
                                }
                            }
                        } else {
                            mosaicArticleModel.setArticle1(modelArrayList.get(i));
                            mosaicArticleModel.setViewType(1);
                            list.add(mosaicArticleModel);
                        }
                    }
                } else {
                    // Entries of type "ad" or "extra" use view type 6 and headers use 8; neither
                    // changes the single and pair alternation.
                    if ("ad".equalsIgnoreCase(menu.getType()) || "extra".equalsIgnoreCase(menu.getType())) {
                        mosaicArticleModel.setArticle1(modelArrayList.get(i));
                        mosaicArticleModel.setViewType(6);
                        list.add(mosaicArticleModel);
                    } else if ("header".equalsIgnoreCase(menu.getType())) {
                        mosaicArticleModel.setArticle1(modelArrayList.get(i));
                        mosaicArticleModel.setViewType(8);
                        list.add(mosaicArticleModel);
                    }
                }
            }
            i++;
        }
        return list;
    }

    public static String getLastViewedUrl(Activity ctx, String identifier) {
        // Both LastViewed lookups use preferences named "LastViewed": the URL is stored under
        // identifier + "url" and the flag under the bare identifier.
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
        return sharedPreferences.getString(identifier + "url", null);
    }

    public static boolean isLastView(Activity ctx, String identifier) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(identifier, false);
    }

    public static void setStatusBarColor(Activity context) {
        // Acts only below VANILLA_ICE_CREAM; from that level on the status bar is left untouched.
        // The color is the feed's primary color, or the default color when no feed is cached, and
        // ColorUtils.changeStatusBarToLightTheme is applied afterwards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Feed appFeed = CachingManager.getAppFeed();
            if (appFeed != null) {
                context.getWindow().setStatusBarColor(CachingManager.getPrimaryColor(appFeed, context));
            } else {
                context.getWindow().setStatusBarColor(CachingManager.getMazDefaultColor(context));
            }
            ColorUtils.changeStatusBarToLightTheme(context);
        }

    }

    public static void setToolBarAndStatusBarColor(Toolbar toolbar, Activity context) {
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed != null) {
            // The toolbar is colored on every platform level, while the status bar part still
            // follows the level check in setStatusBarColor.
            toolbar.setBackgroundColor(CachingManager.getPrimaryColor(appFeed, context));
        } else {
            toolbar.setBackgroundColor(CachingManager.getMazDefaultColor(context));
        }

        setStatusBarColor(context);
    }


    public static String parseDateToMMddyyyy(String time) {
        // Reorders "yyyy-MM-dd" text into "MM/dd/yyyy" using the device zone and locale; a
        // ParseException leaves the result null.
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "MM/dd/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Upper-cases the first letter and every letter after a space, apostrophe,
     * hyphen or slash; lower-cases all others.
     */
    public static String changeStringCase(String text) {
        // Example: "o'neil-SMITH/jr" gives "O'Neil-Smith/Jr". A null text throws.
        StringBuilder converted = new StringBuilder();

        boolean nextTitleCase = true;

        for (char ch : text.toCharArray()) {
            if (nextTitleCase) {
                ch = Character.toUpperCase(ch);
            } else {
                ch = Character.toLowerCase(ch);
            }

            converted.append(ch);
            // The test uses the character just appended, so after a run of separators the next
            // letter is still upper-cased: "a  b" gives "A  B".
            nextTitleCase = " '-/".indexOf(ch) >= 0;
        }

        return converted.toString();
    }

    private static File getAutoCachedItemFile(Menu menu) {
        File file = null;
        // Returns the Archive folder itself, not a file inside it.
        String path = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
        file = new File(path);
        return file;
    }

    public static File getAutoCachedArticleFile(Menu menu) {
        File file;
        String path = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
        // Articles saved offline live at Archive/<identifier>.html, the same path saveHtmlResponse
        // and saveAllHtmlResponse write to.
        file = new File(path + "/" + menu.getIdentifier() + ".html");

        return file;
    }

    public static File getAutoCachedImageFile(Menu menu) {
        File file;
        String path = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
        // The file name is the hash-based name from getImageName, the same name parseHtmlPage
        // writes into saved HTML and the download helpers use.
        file = new File(path + "/" + AppUtils.getImageName(menu.getImage()));
        return file;
    }

    private static Book getJsonModel(String mJsonString) {
        // Reads book.json shaped as an object with a "title" and a "contents" array of sections;
        // each section carries a "metadata" object with "id" and "section" and its own "contents"
        // array of chapters.
        Book book = new Book();

        try {
            JSONObject jsonObject = new JSONObject(mJsonString);

            JSONArray jsonArrayData = jsonObject.getJSONArray("contents");

            book.setTitle(jsonObject.optString("title"));

            int length = jsonArrayData.length();
            ArrayList<Chapter> chapterArrayList = new ArrayList<>();

            // Chapters from all sections go into one flat list in file order, and each chapter
            // shares its section's single MetaData object.
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject1 = jsonArrayData.getJSONObject(i);

                JSONArray jsonArray = jsonObject1.getJSONArray("contents");

                MetaData metaData = new MetaData();

                JSONObject jsonObject2 = jsonObject1.getJSONObject("metadata");

                metaData.setIdentifier(jsonObject2.optString("id"));
                metaData.setSection(jsonObject2.optString("section"));

                ArrayList<Content> contentArrayList = new ArrayList<>();

                for (int j = 0; j < jsonArray.length(); j++) {
                    Chapter chapter = new Chapter();
                    Content content = new Content();
                    JSONObject jsonObject3 = (JSONObject) jsonArray.get(j);

                    chapter.setUrl(jsonObject3.optString("url"));
                    chapter.setTitle(jsonObject3.optString("title"));
                    chapter.setPreview(jsonObject3.optString("preview"));
                    chapter.setMetadata(metaData);
                    // Sub-metadata is the section id, a dash and the chapter's index within that
                    // section: a section "s2" with three chapters gives "s2-0", "s2-1" and "s2-2".
                    chapter.setSubMetaData(metaData.getIdentifier() + "-" + j);

                    chapterArrayList.add(chapter);

                    contentArrayList.add(content);
                }

                // The same list is set again on every section pass, so after the loop the book
                // holds all chapters.
                book.setChapters(chapterArrayList);

            }

        } catch (JSONException e) {
            // On malformed JSON the book keeps whatever was read before the error, possibly only
            // its title.
            e.printStackTrace();
        }

        return book;
    }

    public static Book getBook(String articleFileName) {
        // Returns null when no book.json exists under the given folder, otherwise the parsed Book.
        File f = new File(articleFileName + "/book.json");
        Book book = null;

        if (f.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(f.getAbsoluteFile());

                // Sizes the buffer from available(), reads once and decodes the bytes as UTF-8.
                int size = is.available();
                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                String json = new String(buffer, "UTF-8");

                book = getJsonModel(json);


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return book;
    }

    public static Book getBookforSingle(String articleFileName) {
        // Same file read as getBook, but parsed by getJsonModelforOneItem so only the first
        // chapter is kept; isHpubAvailLocally relies on it.
        File f = new File(articleFileName + "/book.json");
        Book book = null;

        if (f.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(f.getAbsoluteFile());

                int size = is.available();
                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                String json = new String(buffer, "UTF-8");

                book = getJsonModelforOneItem(json);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return book;
    }

    private static Book getJsonModelforOneItem(String mJsonString) {
        // Keeps only the first chapter of the first section. Unlike getJsonModel, the metadata is
        // read from a "metadata" object inside the chapter itself rather than from the section.
        Book book = new Book();

        try {
            JSONObject jsonObject = new JSONObject(mJsonString);

            JSONArray jsonArrayData = jsonObject.optJSONArray("contents");

            book.setTitle(jsonObject.optString("title"));

            ArrayList<Chapter> chapterArrayList = new ArrayList<>();

            JSONArray jsonArray = jsonArrayData.getJSONObject(0).getJSONArray("contents");

            Chapter chapter = new Chapter();
            Content content = new Content();
            JSONObject jsonObject3 = (JSONObject) jsonArray.get(0);

            content.setUrl(jsonObject3.optString("url"));
            chapter.setTitle(jsonObject3.optString("title"));
            chapter.setPreview(jsonObject3.optString("preview"));

            MetaData metaData = new MetaData();

            JSONObject jsonObject2 = jsonObject3.getJSONObject("metadata");

            metaData.setIdentifier(jsonObject2.optString("id"));
            metaData.setSection(jsonObject2.optString("section"));

            chapter.setMetadata(metaData);
            chapter.setUrl(jsonObject3.optString("url"));

            chapterArrayList.add(chapter);

            book.setChapters(chapterArrayList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return book;
    }

    public static String getEPGDateFromUTC(String utcDate) {
        // Parses "yyyy-MM-dd HH:mm:ss" in the device zone and returns the first letter of the
        // weekday name in the default locale, upper-cased with the root locale; any failure gives
        // "".
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parsed = null;
        try {
            parsed = sdfInput.parse(utcDate);
            Calendar c = Calendar.getInstance();
            c.setTime(parsed);

            SimpleDateFormat simpleDayFormat = new SimpleDateFormat("EEEE");
            String dayOfWeekDate = simpleDayFormat.format(parsed);
            String firstChar = dayOfWeekDate.substring(0, 1).toUpperCase(Locale.ROOT);
            return firstChar;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDayfWeekFromUTC(String utcDate) {
        // Uses the app language's locale both to parse and to name the weekday, and keeps the
        // letter's case as that locale gives it.
        Locale locale = Locale.forLanguageTag(GenericUtilsKt.getAppLanguage(PersistentManager.getSignatureInfo()));
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        Date parsed = null;
        try {
            parsed = sdfInput.parse(utcDate);
            Calendar c = Calendar.getInstance();
            c.setTime(parsed);

            SimpleDateFormat simpleDayFormat = new SimpleDateFormat("EEEE", locale);
            String dayOfWeekDate = simpleDayFormat.format(parsed);
            String firstChar = dayOfWeekDate.substring(0, 1);
            return firstChar;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static int getDateOfWeekFromUTC(String utcDate) {
        // Returns the day of the month of the parsed time, or 1 on failure.
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parsed = null;
        try {
            parsed = sdfInput.parse(utcDate);
            Calendar c = Calendar.getInstance();
            c.setTime(parsed);
            return c.get(Calendar.DAY_OF_MONTH);

        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    public static List<HorizontalDateItem> getDaysForEPG() {
        // Builds 14 day entries: today at the current clock time with both flags true, then the
        // next 13 days at local midnight with both flags false.
        List<HorizontalDateItem> horizontalDateItems = new ArrayList<>();


        Date currentDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        try {
            Calendar c = Calendar.getInstance();
            c.setTime(currentDate);


            for (int i = 0; i < 14; i++) {
                if (i == 0) {
                    horizontalDateItems.add(new HorizontalDateItem(sdf.format(c.getTime()), true, true));
                } else {
                    // The time is zeroed only from the second entry on, after the day has already
                    // been advanced, so the first entry keeps the current clock time.
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    horizontalDateItems.add(new HorizontalDateItem(sdf.format(c.getTime()), false, false));
                }
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return horizontalDateItems;
    }

    public static ArrayList<String> getTimeLine(int startHour) {
        Date date = new Date(System.currentTimeMillis());
        date.setMinutes(0);
        int currentDay = date.getDate();
        ArrayList<String> timeLine = new ArrayList<>();
        // Slot count is EPG_TIMELINE_HRS * 60 / EPG_HEADER_TIME, with slots headerTime minutes
        // apart from 00:00 today; slots before startHour are still computed but not kept. With a
        // header time of 30 and startHour 6, firstSlot is 12 and the list starts at "06:00 AM".
        int headerTime = AppConfig.EPG_HEADER_TIME;
        int slotCount = AppConstants.EPG_TIMELINE_HRS * 60 / headerTime;
        int firstSlot = startHour * 60 / headerTime;
        int totalMinutes = 0;

        for (int slot = 0; slot < slotCount; slot++) {
            if (slot != 0) {
                totalMinutes += headerTime;
            }
            int hours = totalMinutes / 60;
            int minutes = totalMinutes % 60;
            // Slots past 23:59 move the date forward: 1500 minutes is 25 hours, so the day becomes
            // today + 1 and the hour 1.
            if (hours > 23) {
                date.setDate(hours / 24 + currentDay);
                hours %= 24;
            }
            date.setHours(hours);
            date.setMinutes(minutes);

            // the first slot of a day also shows the date
            String pattern = hours == 0 && minutes == 0 ? "MMM dd, hh:mm aa" : "hh:mm aa";
            // Formatted in the default locale; hh and aa give 12-hour time with an AM/PM marker.
            String time = new SimpleDateFormat(pattern).format(date);
            if (slot >= firstSlot) {
                timeLine.add(time);
            }
        }
        return timeLine;
    }

    public static Long getDuration(String durationStr) {
        // Reads "h:m:s" text as seconds. Hours and minutes count whenever they are not "0" or
        // "00", and seconds count only when both hours and minutes are zero: "01:30" gives 5400,
        // "00:00:45" gives 45 and "00:05:30" gives 300. Text without a colon is parsed as whole
        // seconds, and non-numeric text throws NumberFormatException.
        Long durationInSecond = Long.valueOf(0);

        if (isEmpty(durationStr)) {
            return durationInSecond;
        }

        if (durationStr.contains(":")) {
            String[] duration = durationStr.split(":");
            int size = duration.length;

            if (size >= 1 && !duration[0].equals("00") && !duration[0].equals("0")) {
                durationInSecond = Long.parseLong(duration[0]) * 3600;
            }

            if (size >= 2 && !duration[1].equals("00") && !duration[1].equals("0")) {
                durationInSecond += Long.parseLong(duration[1]) * 60;
            }

            if (size == 3 && (duration[0].equals("00") || duration[0].equals("0")) && (duration[1].equals("00") || duration[1].equals("0")) && !duration[2].equals("00") && !duration[2].equals("0")) {
                durationInSecond += Long.parseLong(duration[2]);
            }
        } else {
            durationInSecond = Long.parseLong(durationStr);
        }

        return durationInSecond;
    }

    public static String formatDuration(String videoDuration, Context context) {
        // Builds a short label such as hours, minutes and unit words from string resources, from
        // either "h:m:s" text or a count of seconds; seconds appear only when hours and minutes
        // are both zero.
        String formattedDuration = "";

        if (isEmpty(videoDuration)) {
            return formattedDuration;
        }
        if (videoDuration.contains(":")) {

            String[] duration = videoDuration.split(":");
            int size = duration.length;

            if (size >= 1 && !duration[0].equals("00") && !duration[0].equals("0")) {
                formattedDuration = duration[0] + context.getString(R.string.text_hr) + " ";
            }

            if (size >= 2 && !duration[1].equals("00") && !duration[1].equals("0")) {
                formattedDuration = formattedDuration + duration[1] + context.getString(R.string.text_min) + " ";
            }

            if (size == 3 && (duration[0].equals("00") || duration[0].equals("0")) && (duration[1].equals("00") || duration[1].equals("0")) && !duration[2].equals("00") && !duration[2].equals("0")) {
                // The seconds unit here comes from the application context, not from the context
                // passed in.
                formattedDuration = formattedDuration + duration[2] + MyApplication.getAppContext().getString(R.string.text_sec);
            }

        } else {
            // Numeric input is rounded to whole seconds and split: 3725 gives 1 hour, 2 minutes
            // and 5 seconds and is shown as hours and minutes only, while 45.6 rounds to 46 and is
            // shown as seconds.
            int videoDurationInteger = (int) Math.round(Double.parseDouble(videoDuration));

            int hours = videoDurationInteger / 3600;
            int remainder = videoDurationInteger % 3600;
            int minutes = remainder / 60;
            int seconds = remainder % 60;

            // The int is boxed to a non-null Integer for isEmpty, so only the zero test decides.
            if (!isEmpty(hours) && hours != 0)
                formattedDuration = hours + context.getString(R.string.text_hr) + " ";
            if (!isEmpty(minutes) && minutes != 0)
                formattedDuration = formattedDuration + minutes + context.getString(R.string.text_min) + " ";
            if (hours == 0 && minutes == 0 && !isEmpty(seconds) && seconds != 0)
                formattedDuration = formattedDuration + seconds + context.getString(R.string.text_sec);

        }
        return formattedDuration;
    }

    public static String formatDurationForInterstitial(String videoDuration, Context context) {
        // Same rules as formatDuration with the kISHr, kISMin and kISSec unit strings, and an
        // empty result when the context is null.
        String formattedDuration = "";

        if (isEmpty(videoDuration) || isEmpty(context)) {
            return formattedDuration;
        }
        if (videoDuration.contains(":")) {

            String[] duration = videoDuration.split(":");
            int size = duration.length;

            if (size >= 1 && !duration[0].equals("00") && !duration[0].equals("0")) {
                formattedDuration = duration[0] + context.getString(R.string.kISHr) + " ";
            }

            if (size >= 2 && !duration[1].equals("00") && !duration[1].equals("0")) {
                formattedDuration = formattedDuration + duration[1] + context.getString(R.string.kISMin) + " ";
            }

            if (size == 3 && (duration[0].equals("00") || duration[0].equals("0")) && (duration[1].equals("00") || duration[1].equals("0")) && !duration[2].equals("00") && !duration[2].equals("0")) {
                formattedDuration = formattedDuration + duration[2] + context.getString(R.string.kISSec);
            }

        } else {
            int videoDurationInteger = (int) Math.round(Double.parseDouble(videoDuration));

            int hours = videoDurationInteger / 3600;
            int remainder = videoDurationInteger % 3600;
            int minutes = remainder / 60;
            int seconds = remainder % 60;

            if (!isEmpty(hours) && hours != 0)
                formattedDuration = hours + context.getString(R.string.kISHr) + " ";
            if (!isEmpty(minutes) && minutes != 0)
                formattedDuration = formattedDuration + minutes + context.getString(R.string.kISMin) + " ";
            if (hours == 0 && minutes == 0 && !isEmpty(seconds) && seconds != 0)
                formattedDuration = formattedDuration + seconds + context.getString(R.string.kISSec);

        }
        return formattedDuration;
    }


    public static String getFreeTrialText(int freeTrialPeriod, Context context) {
        String freeTrial = "";
        // Exact 7 and 14 days are tested before the month bands, which use integer division: 30 to
        // 59 days read as one month, 60 to 89 as two and 90 to 119 as three. Other values, such as
        // 10 or 120, give "".
        if (freeTrialPeriod == 7) {
            freeTrial = context.getString(R.string.text_week_free_trial);
        } else if (freeTrialPeriod == 14) {
            freeTrial = context.getString(R.string.text_two_week_free_trial);
        } else if (freeTrialPeriod / 30 == 1) {
            freeTrial = context.getString(R.string.text_month_free_trial);
        } else if (freeTrialPeriod / 30 == 2) {
            freeTrial = context.getString(R.string.text_two_month_free_trial);
        } else if (freeTrialPeriod / 30 == 3) {
            freeTrial = context.getString(R.string.text_three_month_free_trial);
        }

        return freeTrial;
    }

    public static String getSubscriptionFreeTrialText(int freeTrialPeriod) {
        // Like getFreeTrialText but with no 14-day case, so 14 gives "" because 14 / 30 is 0; the
        // strings come from the application context.
        if (freeTrialPeriod == 7) {
            return MyApplication.getAppContext().getString(R.string.text_week_free_trial);
        } else if (freeTrialPeriod / 30 == 1) {
            return MyApplication.getAppContext().getString(R.string.text_month_free_trial);
        } else if (freeTrialPeriod / 30 == 2) {
            return MyApplication.getAppContext().getString(R.string.text_two_month_free_trial);
        } else if (freeTrialPeriod / 30 == 3) {
            return MyApplication.getAppContext().getString(R.string.text_three_month_free_trial);
        }
        return "";
    }

    public static String getFreeTrialPeriod(int freeTrialPeriod, Context context) {

        String freeTrialPeriodText = "";
        // Period as a number plus unit: 7 gives "1 " and the week word, 14 gives "2 " and the
        // weeks word, then the same 30-day bands give 1, 2 or 3 months.
        if (freeTrialPeriod == 7) {
            freeTrialPeriodText = 1 + " " + context.getString(R.string.kISWeek);
        } else if (freeTrialPeriod == 14) {
            freeTrialPeriodText = 2 + " " + context.getString(R.string.kISWeeks);
        } else if (freeTrialPeriod / 30 == 1) {
            freeTrialPeriodText = 1 + " " + context.getString(R.string.kISMonth);
        } else if (freeTrialPeriod / 30 == 2) {
            freeTrialPeriodText = 2 + " " + context.getString(R.string.kISMonths);
        } else if (freeTrialPeriod / 30 == 3) {
            freeTrialPeriodText = 3 + " " + context.getString(R.string.kISMonths);
        }

        return freeTrialPeriodText;
    }

    public static String getDurationStringForSubscriptionDuration(Context context, int duration) {
        // Starts with the weeks string, which stays as it is when no band matches; matched bands
        // get a " / " prefix, so 365 days, band 12, gives " / " plus the year word.
        String durationString = context.getString(R.string.kISWeeks);
        if (duration / 30 == 1) {
            durationString = " / " + context.getString(R.string.kISMonth);
        } else if (duration / 30 == 3) {
            durationString = " / 3 " + context.getString(R.string.kISMonths);
        } else if (duration / 30 == 6) {
            durationString = " / 6 " + context.getString(R.string.kISMonths);
        } else if (duration / 30 == 12) {
            durationString = " / " + context.getString(R.string.kISYear);
        }
        return durationString;
    }

    public static String getDurationStringForMembership(int duration, Context context) {
        // Same 30-day integer bands: 30 to 59 is monthly, 90 to 119 quarterly, 180 to 209
        // half-year and 360 to 389 annual; 60 to 89 and every other value give "".
        if (duration / 30 == 1) {
            return context.getString(R.string.text_monthly);
        } else if (duration / 30 == 3) {
            return context.getString(R.string.text_quarterly);
        } else if (duration / 30 == 6) {
            return context.getString(R.string.text_half_year);
        } else if (duration / 30 == 12) {
            return context.getString(R.string.text_annual);
        } else {
            return "";
        }
    }

    public static String getDuration(int duration) {
        // Day ranges allow for month lengths: 28 to 31 monthly, 84 to 93 quarterly, 168 to 186
        // half-yearly, 336 to 372 annual, 56 to 62 bi-monthly and exactly 7 weekly. The ranges do
        // not overlap, so the order of the tests does not change the result.
        if (duration >= 28 && duration <= 31) {
            return MyApplication.getAppContext().getString(R.string.text_monthly);
        } else if (duration >= 84 && duration <= 93) {
            return MyApplication.getAppContext().getString(R.string.text_quarterly);
        } else if (duration >= 168 && duration <= 186) {
            return MyApplication.getAppContext().getString(R.string.text_half_yearly);
        } else if (duration >= 336 && duration <= 372) {
            return MyApplication.getAppContext().getString(R.string.text_annual);
        } else if (duration >= 56 && duration <= 62) {
            return MyApplication.getAppContext().getString(R.string.text_bi_monthly);
        } else if (duration == 7) {
            return MyApplication.getAppContext().getString(R.string.text_weekly);
        } else {
            return "";
        }
    }

    public static String convertIntoLocalTime(String EPG_responseDate) {
        // Reads "yyyy-MM-dd HH:mm:ss", with an optional " UTC" suffix, as UTC and writes it back
        // in the same pattern in the device zone: on a device at UTC+2 a time of 10:00:00 becomes
        // 12:00:00.
        if (EPG_responseDate.contains(" UTC")) {
            EPG_responseDate = EPG_responseDate.replace(" UTC", "");
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date formatedDate;
        // Text without a space, such as "14:30", goes through convertDate, which reads it in the
        // device zone, and it is then formatted in that same zone, so its clock time does not
        // shift.
        if (!EPG_responseDate.trim().contains(" ")) {
            formatedDate = AppUtils.convertDate(EPG_responseDate);
        } else {
            try {
                formatedDate = sdf.parse(EPG_responseDate);
            } catch (ParseException e1) {
                e1.printStackTrace();
                formatedDate = null;
            }
        }
        // The same formatter is switched to the device zone after parsing, so parse and format use
        // different zones.
        sdf.setTimeZone(TimeZone.getDefault());

        return sdf.format(formatedDate);
    }

    public static String convertIntoLocalTime(String apiDate, String outputFormat) {
        // Null or blank input is returned as it is.
        if (isEmpty(apiDate)) return apiDate;

        if (apiDate.contains(" UTC")) {
            apiDate = apiDate.replace(" UTC", "");
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date formatedDate;
        if (!apiDate.trim().contains(" ")) {
            formatedDate = AppUtils.convertDate(apiDate);
        } else {
            try {
                formatedDate = sdf.parse(apiDate);
            } catch (ParseException e1) {
                e1.printStackTrace();
                formatedDate = null;
            }
        }
        sdf.setTimeZone(TimeZone.getDefault());

        // The output pattern is applied in the device locale and zone; getLocalisedEventTime
        // passes patterns such as "dd MMM HH:mm".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(outputFormat, Locale.getDefault());
        return simpleDateFormat.format(formatedDate);
    }

    public static Subscriptions getBestValue(ArrayList<Subscriptions> subscriptionsArrayList) {
        // Prefers the first plan flagged as default, then the first plan; null or empty lists give
        // null.
        if (subscriptionsArrayList != null && !subscriptionsArrayList.isEmpty()) {

            for (Subscriptions subscriptions : subscriptionsArrayList) {
                if (subscriptions.isDefault())
                    return subscriptions;
            }

            return subscriptionsArrayList.get(0);
        }

        return null;
    }

    public static String getEPGVerticalFormattedDate(String apiDate) {
        try {
            // Turns "yyyy-MM-dd HH:mm:ss" into weekday, short month and day in the app language,
            // then lets GenericUtilsKt.capitalizeEPGDate adjust the case; any failure gives "".
            Locale locale = Locale.forLanguageTag(GenericUtilsKt.getAppLanguage(PersistentManager.getSignatureInfo()));
            SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE, MMM dd", locale);
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
            final String output = outputFormat.format(inputFormat.parse(apiDate));
            final String capitalizedEpgDateFormat = GenericUtilsKt.capitalizeEPGDate(output, locale);
            return capitalizedEpgDateFormat;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getEPGVerticalFormattedDate() {
        try {

            // Today's date as short month, day and year in US English, whatever the app language.
            final SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

            final Date date = new Date();
            return outputFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getYearFromMillis(long milliSeconds) {
        String year = "";
        Date date = new Date(milliSeconds);
        // This and the two millisecond formatters below work in the device zone, so one instant
        // can give a different day on devices in different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        try {
            year = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return year;
    }

    public static String getDateFromMillis(long milliSeconds) {
        String day = "";
        Date date = new Date(milliSeconds);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            day = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }

    public static String getDateFromMillisMDYFormat(long milliSeconds) {
        String day = "";
        Date date = new Date(milliSeconds);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        try {
            day = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }


    public static String getCurrentDateTime() {
        String currentDate = "";
        try {
            // Current device-zone time in the same pattern convertIntoLocalTime reads, with
            // English digits whatever the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date date = new Date();
            currentDate = sdf.format(date);
        } catch (Exception e) {
        }

        return currentDate;
    }

    public static void storeDateForPrintSubValidation(Context context, String date) {


        // The next validation date lives in the "mPrintSub" preferences; a null date removes the
        // key, and commit() writes synchronously.
        SharedPreferences prefs = context.getSharedPreferences("mPrintSub", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (date == null) {
            editor.remove("nextValidationDate");
        } else {
            editor.putString("nextValidationDate", date);
        }
        editor.commit();
    }

    public static String getDateForPrintSubValidation(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("mPrintSub", Context.MODE_PRIVATE);
        // An absent key gives the "" default, which the null check passes on, so callers see ""
        // rather than null.
        String nextValidationDate = prefs.getString("nextValidationDate", "");
        if (nextValidationDate != null) {
            return nextValidationDate;
        } else {
            return null;
        }
    }

    public static String getCurrentDate() {
        String currentDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            Date date = new Date();
            currentDate = sdf.format(date);
        } catch (Exception e) {

        }
        return currentDate;
    }

    public static String getNextValidationDate() {
        // The day count comes from AppConfig text, and a non-numeric value throws
        // NumberFormatException before the try. The result is today plus that many days as
        // "MM/dd/yyyy" in US English, the same format getCurrentDate uses.
        int minimumDays = Integer.parseInt(AppConfig.MINIMUM_DAYS_TO_VERIFY_LOGIN);
        String nextValidationDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, minimumDays); // number of days to add
            nextValidationDate = sdf.format(c.getTime());

        } catch (Exception e) {

        }

        return nextValidationDate;
    }

    public static boolean hasPrintSubscription() {
        if (CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypeNames() != null && !CachingManager.getSubscriberTypeMetaData().getLoginTypeNames().isEmpty() && CachingManager.getSubscriberTypeMetaData().getLoginTypes() != null && !CachingManager.getSubscriberTypeMetaData().getLoginTypes().isEmpty()) {
            return true;
        }
        return true;
    }

    public static boolean hasSearch() {
        return CachingManager.hasSearch(CachingManager.getAppFeed());
    }

    public static Subscriptions getSubscritpionOnTheBasisOfIdentifier(ArrayList<Subscriptions> subscriptionsArrayList, String identifier) {
        // Case-insensitive match on the plan's IAP identifier; plans without an IAP or an
        // identifier are skipped, and null is returned when nothing matches.
        if (subscriptionsArrayList != null && !subscriptionsArrayList.isEmpty()) {
            for (Subscriptions subscriptions : subscriptionsArrayList) {
                if (subscriptions.getIap() != null && !TextUtils.isEmpty(subscriptions.getIap().getIdentifier()) && subscriptions.getIap().getIdentifier().equalsIgnoreCase(identifier)) {
                    return subscriptions;
                }
            }
        }


        return null;
    }

    public static Boolean isOpenLoginPage() {
        // True only when the AppConstants app-type check is false, the user has not authenticated
        // yet and user sync is on.
        if (!AppConstants.isBloomberg() && !PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isHpubAvailLocally(String identifier) {
        boolean isHpubAvailLocally = false;
        // Looks up the item's parent and its unpacked bundle under Hpubs/<parent id>; the item
        // counts as local only when the file named by the first chapter's URL in book.json exists
        // in that folder.
        Menu parentMenu = AppFeedManager.getParent(identifier);
        if (parentMenu != null) {
            String articleFileName = FileManager.getFolderOnExternalDirectory("Hpubs/" + parentMenu.getIdentifier()).getAbsolutePath();
            Book book = AppUtils.getBookforSingle(articleFileName);
            if (book == null || book.getChapters() == null || book.getChapters().isEmpty()) {
                return false;
            }
            String contentUrl = book.getChapters().get(0).getUrl();
            String filePath = articleFileName + "/" + contentUrl;
            if (new File(filePath).exists()) {
                isHpubAvailLocally = true;
            }
        }
        return isHpubAvailLocally;
    }

    public static boolean isItemAvailableOffline(Menu menu) {
        if (!isEmpty(menu)) {
            String type = menu.getType();
            // Audio is looked up as Audios/<download id>.<extension of the content URL>.
            if ("audio".equalsIgnoreCase(type) && !isEmpty(menu.getContentUrl())) {
                String contentUrl = menu.getContentUrl();
                String extension = contentUrl.substring(contentUrl.lastIndexOf(".") + 1);
                return FileManager.getFileOnExternalDirectory("Audios" + File.separator
                        + GenericUtilsKt.getDownloadedID(menu) + "." + extension) != null;
            }
            if ("vid".equalsIgnoreCase(type) && !isEmpty(menu.getContentUrl())) {
                String contentUrl = menu.getContentUrl();
                String extension = contentUrl.substring(contentUrl.lastIndexOf(".") + 1);
                // A query string is cut off the video extension: "clip.mp4?x=1" gives "mp4".
                if (!isEmpty(extension) && extension.contains("?")) {
                    extension = extension.split("\\?")[0];
                }
                String downloadedID = GenericUtilsKt.getDownloadedID(menu);
                // When isTvodApp() is true and a download state is known, only state 1004 counts,
                // and the file is then looked up with an "mp4" extension.
                if (AppConstants.isTvodApp() && AppFeedManager.downloadStateMap.containsKey(downloadedID)) {
                    if (AppFeedManager.downloadStateMap.get(downloadedID).intValue() != 1004) {
                        return false;
                    }
                    extension = "mp4";
                }
                // Video files live in the hidden ".Videos" folder under the download id.
                return FileManager.checkIfFolderExistsOnExternalDirectory(".Videos" + File.separator + downloadedID
                        + "." + extension);
            }
        }
        return false;
    }

    public static String getDayOfWeekFromDate(String inputDate) {
        try {
            // Both helpers take "dd/MM/yyyy" text: this one returns the US short weekday such as
            // "Mon", getDateString the two-digit day of the month; failures give "".
            SimpleDateFormat inputDateFormat = new SimpleDateFormat(
                    "dd/MM/yyyy", Locale.US);
            Date parsedDate = inputDateFormat.parse(inputDate);

            SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.US);
            String dayOfWeek = dayFormat.format(parsedDate);

            return dayOfWeek;
        } catch (Exception e) {
        }

        return "";
    }

    public static String getDateString(String inputDate) {
        try {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat(
                    "dd/MM/yyyy", Locale.US);
            Date parsedDate = inputDateFormat.parse(inputDate);

            SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.US);
            String dayOfWeek = dayFormat.format(parsedDate);

            return dayOfWeek;
        } catch (Exception e) {
        }

        return "";
    }

    public static boolean isApplicationSentToBackground() {
        try {
            // Asks for only the most recent task; newer platforms limit getRunningTasks to the
            // caller's own tasks. The result is true only when the top activity belongs to another
            // package; a SecurityException or an empty list gives false.
            final ActivityManager am = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                final ComponentName topActivity = tasks.get(0).topActivity;
                if (!AppUtils.isEmpty(topActivity) && !topActivity.getPackageName().equals(MyApplication.getInstance().getPackageName())) {
                    return true;
                }
            }
        } catch (SecurityException e) {

        }


        return false;
    }

    public static ArrayList<Long> getCuePointsTimeListInSecond(String originalCuePoints) {
        // Splits comma-separated cue points into seconds; text without a comma, even a single
        // value, gives an empty list. "00:01:30,90,120.5" gives 90, 90 and 120.
        ArrayList<Long> cuePointsTimeList = new ArrayList<>();
        String[] cuePoints;
        long cuePoint = 0;
        if (!AppUtils.isEmpty(originalCuePoints) && originalCuePoints.contains(",")) {
            cuePoints = originalCuePoints.split(",");
            for (String value : cuePoints) {
                if (value.contains(":")) {
                    String[] duration = value.split(":");

                    int size = duration.length;
                    long seconds = 0;

                    // In "h:m:s" parts, zero parts are skipped and fractional seconds are
                    // truncated; unlike getDuration, seconds count here even when hours or minutes
                    // are set.
                    if (size >= 1 && !duration[0].equals("00") && !duration[0].equals("0")) {
                        seconds = Long.parseLong(duration[0].trim()) * 3600;
                    }

                    if (size >= 2 && !duration[1].equals("00") && !duration[1].equals("0")) {
                        seconds += Long.parseLong(duration[1].trim()) * 60;
                    }

                    if (size == 3 && !duration[2].equals("00") && !duration[2].equals("0")) {
                        seconds += (int) Double.parseDouble(duration[2].trim());
                    }

                    cuePointsTimeList.add(seconds);
                } else {
                    // Plain values are already seconds, with a fractional value truncated.
                    if (value.contains(".")) {
                        cuePoint = (int) Double.parseDouble(value.trim());
                    } else {
                        cuePoint = Long.parseLong(value);
                    }
                    cuePointsTimeList.add(cuePoint);
                }
            }
        }
        return cuePointsTimeList;
    }

    public static boolean playAd() {
        String spotId = null;
        VideoAds videoAds = null;
        if (!isEmpty(CachingManager.getAppFeed())) {
            spotId = CachingManager.getAppFeed().getSpotxId();
            videoAds = CachingManager.getAppFeed().getVideoAds();
        }
        // Ads play only when AppConstants.showAd is set and the feed has either an Android video
        // ad entry or a non-empty spot id.
        if (((videoAds != null && !isEmpty(videoAds.getAndroid()))) && AppConstants.showAd) {
            return true;
        } else
            return (spotId != null && spotId.length() > 0) && AppConstants.showAd;
    }

    public static boolean isNonVmapCuePointKey() {
        // True only with a cached feed whose non-VMAP cue-point key is present and true; the next
        // check likewise needs a positive ad break frequency.
        return (CachingManager.getAppFeed() != null && !isEmpty(CachingManager.getAppFeed().isNonVmapCuePointKey()) && CachingManager.getAppFeed().isNonVmapCuePointKey());
    }

    public static boolean isNonVmapAdBreakFrequency() {
        return (CachingManager.getAppFeed() != null && !isEmpty(CachingManager.getAppFeed().getNonVmapAdBreakFrequency()) && CachingManager.getAppFeed().getNonVmapAdBreakFrequency() > 0);
    }

    public static int nonVmapAdBreakFrequency() {
        // The frequency is multiplied by 60, so 3 gives 180; without a feed the result is 0.
        return (!isEmpty(CachingManager.getAppFeed()) ? CachingManager.getAppFeed().getNonVmapAdBreakFrequency() * 60 : 0);
    }

    public static int getSpotXAdInterval() {
        int adIntervalFrequency = !isEmpty(CachingManager.getAppFeed()) ? CachingManager.getAppFeed().getVideoAdFrequency() : 0;
        // A zero frequency or a missing feed gives 5.
        return adIntervalFrequency != 0 ? adIntervalFrequency : 5;
    }

    private static int getFirstAdIndex() {
        // A feed value of -1 and a missing feed both give 5; 0 passes through, and the list
        // builders then raise it to 1.
        int firstAdIndex = 5;

        if (CachingManager.getAppFeed() != null) {
            firstAdIndex = CachingManager.getAppFeed().getFirstAdIndex();

            if (firstAdIndex == -1) {
                firstAdIndex = 5;
            }
        }

        return firstAdIndex;
    }

    private static int getAdFrequency() {
        // Same defaults as getFirstAdIndex; a frequency of 0 passes through and switches ad
        // insertion off in the builders, which test it before the modulo so nothing divides by
        // zero.
        int adFrequency = 5;

        if (CachingManager.getAppFeed() != null) {
            adFrequency = CachingManager.getAppFeed().getAdFrequency();

            if (adFrequency == -1) {
                adFrequency = 5;
            }
        }

        return adFrequency;
    }


    public static ArrayList<ModuleAd> getModuleAdList(ArrayList<ModuleResponseModel> moduleList) {
        // Inserts the same ModuleDfpAd instance after every adFrequency content modules, starting
        // once firstAdIndex of them have gone by; a module counts as content when its first story
        // is not of type "ad". With first index 2 and frequency 3, modules m1 to m6 give m1 m2 ad
        // m3 m4 m5 ad m6.
        ArrayList<ModuleAd> finalModuleList = new ArrayList<>();

        int firstAdIndex = AppUtils.getFirstAdIndex();
        if (firstAdIndex == 0) {
            firstAdIndex = 1;
        }

        if (moduleList == null || moduleList.isEmpty()) {
            return finalModuleList;
        }

        ModuleDfpAd moduleDfpAd = new ModuleDfpAd();
        int contentCount = 0;
        boolean isAdAdded = false;
        // The index advances only when a module is added; adding an ad leaves it in place, and
        // isAdAdded stops a second ad at the same count.
        for (int init = 0; init < moduleList.size(); ) {
            // The frequency is tested before the modulo so a frequency of 0 never divides by zero.
            if (contentCount >= firstAdIndex && getAdFrequency() != 0 && (contentCount - firstAdIndex) % getAdFrequency() == 0 && !isAdAdded) {
                finalModuleList.add(moduleDfpAd);
                isAdAdded = true;
            } else {
                finalModuleList.add(moduleList.get(init));

                if (moduleList.get(init).getStories() != null && !moduleList.get(init).getStories().isEmpty() && !moduleList.get(init).getStories().get(0).getType().equalsIgnoreCase("ad")) {
                    contentCount++;
                }

                init++;
                isAdAdded = false;
            }
        }

        return finalModuleList;
    }

    public static ArrayList getItemNAdList(ArrayList<Menu> list) {
        // Same insertion rule for menu lists with one shared DfpAd instance. Entries of type
        // "header" or "ad" are not counted, and isAdAdded resets only on a counted entry, so a
        // header right after an ad cannot trigger a second one. No ad is appended after the last
        // entry, because the loop ends when the input runs out.
        ArrayList<ItemNAd> finalMenuList = new ArrayList<>();

        DfpAd dfpAd = new DfpAd();
        int firstAdIndex = AppUtils.getFirstAdIndex();
        if (firstAdIndex == 0) {
            firstAdIndex = 1;
        }

        int contentCount = 0;
        boolean isAdAdded = false;
        for (int init = 0; init < list.size(); ) {
            if (contentCount >= firstAdIndex && getAdFrequency() != 0 && (contentCount - firstAdIndex) % getAdFrequency() == 0 && !isAdAdded) {
                finalMenuList.add(dfpAd);
                isAdAdded = true;
            } else {
                finalMenuList.add(list.get(init));

                if (!"header".equalsIgnoreCase(list.get(init).getType()) && !"ad".equalsIgnoreCase(list.get(init).getType())) {
                    contentCount++;
                    isAdAdded = false;
                }

                init++;
            }
        }

        return finalMenuList;
    }

    public static ArrayList<Menu> getListWithoutAd(ArrayList<Menu> list) {
        ArrayList<Menu> menuList = new ArrayList<>();

        if (list == null || list.isEmpty()) {
            return menuList;
        }

        for (Menu menu : list) {
            // Entries with no type are dropped along with those of type "ad".
            if (menu.getType() == null || menu.getType().equalsIgnoreCase("ad")) {
                continue;
            }
            menuList.add(menu);
        }
        return menuList;
    }

    // returns 1 if the first entry that is neither ad nor header is not a menu, otherwise 0
    public static int getContentType(ArrayList<Menu> menuList) {
        // A null or empty list, or one holding only ads, headers and entries without a type, gives
        // 0; entries without a type are skipped.
        if (menuList == null || menuList.size() == 0) {

            return 0;
        } else {
            for (Menu menu : menuList) {

                if (menu.getType() == null) {
                    continue;
                }

                if (!menu.getType().equalsIgnoreCase("ad") && !menu.getType().equalsIgnoreCase("header")) {

                    if (menu.getType().equalsIgnoreCase("menu")) {
                        return 0;
                    }

                    return 1;
                }
            }

            return 0;
        }
    }

    public static NoHeaderMenuList getNoHeaderList(ArrayList<? extends ItemNAd> itemNAdList, int indexPosition) {
        ArrayList<Menu> menuList = new ArrayList<>();
        int counter = 0;

        // Drops DFP ads, headers and deeplinks from the whole list; counter counts only those
        // dropped before indexPosition, so the entry at indexPosition, if kept, lands at
        // indexPosition - counter in the new list. indexPosition must not exceed the list size.
        for (int i = 0; i < indexPosition; i++) {
            if (itemNAdList.get(i).isDfpAd() || ((Menu) itemNAdList.get(i)).getType().equalsIgnoreCase("header")
                    || ((Menu) itemNAdList.get(i)).getType().equalsIgnoreCase("deeplink")) {
                counter++;
            } else {
                menuList.add(((Menu) itemNAdList.get(i)));
            }
        }

        for (int i = indexPosition; i < itemNAdList.size(); i++) {
            if (itemNAdList.get(i).isDfpAd() || ((Menu) itemNAdList.get(i)).getType().equalsIgnoreCase("header") || ((Menu) itemNAdList.get(i)).getType().equalsIgnoreCase("deeplink")) {
            } else {
                menuList.add(((Menu) itemNAdList.get(i)));
            }
        }

        return new NoHeaderMenuList(menuList, null, counter);
    }

    public static int getPositionByIdentifierForItemNAd(ArrayList<ItemNAd> itemNAdList, String identifier) {
        if (itemNAdList != null && itemNAdList.size() != 0) {
            for (int i = 0; i < itemNAdList.size(); i++) {
                // First case-insensitive identifier match, skipping DFP ads, or -1; the identifier
                // must be non-null once the list has entries.
                if (!itemNAdList.get(i).isDfpAd() && identifier.equalsIgnoreCase(((Menu) itemNAdList.get(i)).getIdentifier())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int getPositionByIdentifierForMenus(ArrayList<Menu> menuList, String identifier) {
        if (menuList != null && menuList.size() != 0) {
            for (int i = 0; i < menuList.size(); i++) {
                if (!menuList.get(i).isDfpAd() && identifier.equalsIgnoreCase(menuList.get(i).getIdentifier())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static ArrayList<Menu> getListWithoutExtraType(ArrayList<Menu> list) {

        ArrayList<Menu> menuList = new ArrayList<>();

        for (Menu menu : list) {
            // Every entry needs a type; a null type throws.
            if (!menu.getType().equalsIgnoreCase("ad") && !menu.getType().equalsIgnoreCase("extra"))
                menuList.add(menu);
        }
        return menuList;
    }

    public static String convertSecondsToMinutes(long timeInMilliseconds, String format) {
        // The format receives total minutes and leftover seconds, in that order: "%d : %d" with
        // 90000 ms gives "1 : 30".
        return String.format(format,

                TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds))
        );
    }

    public static String getColor(String color, String defaultColor) {
        try {
            // Returns the input only when Color.parseColor accepts it, such as "#RRGGBB",
            // "#AARRGGBB" or a named color; null or malformed text gives the default.
            Color.parseColor(color);
            return color;
        } catch (Exception exception) {
            return defaultColor;
        }

    }

    public static boolean isDeviceInPortraitView() {
        // Reads the application's configuration rather than an activity's.
        Configuration config = MyApplication.getAppContext().getResources().getConfiguration();

        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        } else {
            return false;
        }
    }

    public static ArrayList<Menu> prepareLockedItemList() {
        // Iterates over a copy of the keys, so changes to the shared map during the loop do not
        // disturb it; a key whose menu is gone yields null and is skipped.
        HashMap<String, Menu> menuHashMap = AppFeedManager.myMap;

        ArrayList<Menu> lockedItemList = new ArrayList<>();

        if (isEmpty(menuHashMap) || isEmpty(menuHashMap.keySet())) {
            return lockedItemList;
        }

        ArrayList<String> identifierList = new ArrayList<>(menuHashMap.keySet());

        for (String identifier : new CopyOnWriteArrayList<String>(identifierList)) {
            Menu menu = menuHashMap.get(identifier);

            // Keeps locked, non-special menus that have a cover date, then sorts them with
            // ListComparator.
            if (menu != null && menu.isLocked() && !menu.isSpecial() && menu.getCoverDate() != null) {
                lockedItemList.add(menu);
            }
        }

        Collections.sort(lockedItemList, new ListComparator());

        return lockedItemList;
    }

    public static void checkAnyIssueUnlockBySubscription(long freeAccessTime) {
        // Passes the locked items to getFeedNearestToDuration, which stores its choice through
        // PersistentManager; the returned list is not used here.
        ArrayList<Menu> lockedItemList = prepareLockedItemList();
        if (!isEmpty(lockedItemList)) {
            getFeedNearestToDuration(lockedItemList, freeAccessTime);
        }
    }

    private static List<String> getFeedNearestToDuration(List<Menu> list, long freeAccessTime) {
        String nearestFeedUniqueKeysToUnLock = "";

        List<String> feedIdentifierList = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();

        // freeAccessTime is in epoch milliseconds; a value in the future ends with null and stores
        // nothing.
        if (freeAccessTime > currentTime) {
            return null;
        }

        boolean isCurrentDateArticlesAvailable = false;

        // If any locked item's cover date is at or after freeAccessTime, nothing new is chosen and
        // only the stored keys are written back.
        for (Menu menu : list) {
            long itemTime = getMilliSeconds(menu.getCoverDate());

            if (itemTime >= freeAccessTime) {
                isCurrentDateArticlesAvailable = true;
            }
        }

        if (!isCurrentDateArticlesAvailable) {
            long previousItemTime = 0;
            Menu previousMenu = null;

            int i = 0;

            // Otherwise walks the list over items dated before freeAccessTime and takes the first
            // run of items sharing one cover date. Covers t1, t1, t2 give the first two items: the
            // second adds the first, then t2 differs, adds the second and stops. Covers t1, t2
            // give just the first item. When the list ends inside a run, the last item is added as
            // well.
            for (Menu menu : list) {
                String coverDate = menu.getCoverDate();
                i++;

                long itemTime = getMilliSeconds(coverDate);

                if (itemTime < freeAccessTime) {

                    if (previousItemTime > 0 && previousItemTime != itemTime && previousMenu != null) {
                        feedIdentifierList.add(previousMenu.getIdentifier());
                        break;
                    }

                    if (previousItemTime == itemTime && previousMenu != null) {
                        feedIdentifierList.add(previousMenu.getIdentifier());

                        if (list.size() == i) {
                            feedIdentifierList.add(menu.getIdentifier());
                        }
                    }
                    previousItemTime = itemTime;
                    previousMenu = menu;
                }
            }
        }

        // New keys are appended to the stored comma-separated string, each with a leading comma; a
        // key already contained in the string, even as part of a longer key, is not added again.
        nearestFeedUniqueKeysToUnLock = PersistentManager.getNearestUnlockFeedIdentifiers();

        for (String uniqueKey : feedIdentifierList) {
            if (!nearestFeedUniqueKeysToUnLock.contains(uniqueKey)) {
                nearestFeedUniqueKeysToUnLock = nearestFeedUniqueKeysToUnLock + "," + uniqueKey;
            }
        }
        Log.e("UnlockedFeedItems", "getFeedNearestToDuration: " + nearestFeedUniqueKeysToUnLock);
        PersistentManager.setNearestUnlockFeedIdentifiers(nearestFeedUniqueKeysToUnLock);

        return feedIdentifierList;
    }

    public static int pixelsToDp(Context context, int pixels) {
        // Divides by density and rounds; applyDimension with COMPLEX_UNIT_PX returns the value
        // unchanged, so 300 px at density 2.0 gives 150.
        int sizeInDP = Math.round(pixels / context.getResources().getDisplayMetrics().density);
        int dimensionInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, sizeInDP, context.getResources().getDisplayMetrics());

        return dimensionInPx;
    }

    public static void showCounterForLockedFeed(Menu menu, TextView textView, Context context) {
        // The stored unlock state per item is a string: "" or "0" before the first view, a
        // millisecond count while access runs, "Expired" or "Locked". getFeedUnLockedTime must not
        // return null.
        String unlockTime = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
        MenuAccess menuAccess = menu.getMenuAccess();

        if (unlockTime.equals("") || unlockTime.equals("0")) {
            if (menuAccess != null) {
                // First view: the timed allowance in seconds becomes milliseconds and is stored,
                // so 300 gives 300000, shown as "5" minutes taken from "5 : 0". An allowance of 0
                // or less stores "Locked" and hides the text; without a MenuAccess nothing
                // changes.
                long timeMilliSec = menuAccess.getTimed() * 1000;

                if (timeMilliSec > 0) {
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(timeMilliSec));

                    String parsedTime = AppUtils.convertSecondsToMinutes(timeMilliSec, "%d : %d");

                    textView.setVisibility(View.VISIBLE);

                    if (timeMilliSec == 60000) {
                        textView.setText(context.getString(R.string.text_you_have) + parsedTime.split(":")[0] + context.getString(R.string.text_minute_of_free_access));
                    } else {
                        textView.setText(context.getString(R.string.text_you_have) + parsedTime.split(":")[0] + context.getString(R.string.text_minute_of_free_access));
                    }
                } else {
                    textView.setVisibility(View.GONE);
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Locked");
                }
            }
        } else {
            if (unlockTime.equals("Expired")) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(context.getResources().getString(R.string.access_expired_msg));
            } else if (unlockTime.equals("Locked")) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                // A stored count equal to the full allowance shows the free-access minutes again;
                // any other nonzero count shows "mm : ss" plus the remaining text in black; 0
                // shows the expired message and stores "Expired".
                long l = Long.valueOf(unlockTime);

                String parsedTime = AppUtils.convertSecondsToMinutes(l);

                textView.setVisibility(View.VISIBLE);

                if (l != 0) {
                    if (l == menuAccess.getTimed() * 1000) {
                        String s=convertSecondsToMinutes(l,"%d : %d");
                        if(l == 60000){
                            textView.setText(context.getString(R.string.text_you_have)+s.split(":")[0]+ context.getString(R.string.text_minute_of_free_access));
                        }else {
                            textView.setText(context.getString(R.string.text_you_have) + s.split(":")[0]+ context.getString(R.string.text_minute_of_free_access));
                        }
                    } else {
                        textView.setText(parsedTime + context.getString(R.string.text_remaining));
                        textView.setTextColor(Color.BLACK);
                    }

                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(context.getResources().getString(R.string.access_expired_msg));
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Expired");
                }

            }
        }
    }

    public static void saveHtmlResponse(final Menu menu, SaveHtmlResponseContainer htmlResponseString) {
        // Each resource URL is fetched asynchronously and written under getFileName, so those
        // writes may finish after the HTML below has been saved.
        ArrayList<String> resourceUrl = htmlResponseString.getResources();

        for (int a = 0; a < resourceUrl.size(); a++) {
            getJsonResponse(menu, resourceUrl.get(a));
        }

        ArrayList<String> imageArray = htmlResponseString.getImages();

        // Image URLs in the HTML are replaced by hashed local names before the page is written to
        // Archive/<identifier>.html; each image is then downloaded with the full Archive path as
        // its name and an empty folder argument.
        String html = parseHtmlPage(htmlResponseString);
        FileManager.writeSavedFile(getArticleDirectory() + File.separator + menu.getIdentifier() + ".html", html, menu.getIdentifier());

        if (!AppUtils.isEmpty(imageArray)) {
            for (String imageUrl : imageArray) {
                String imageFileName = getImageFileName(imageUrl);
                ApiManager.downloadAndSaveSponsorImage(imageUrl, imageFileName, "");
            }
        }
    }

    public static void saveAllHtmlResponse(final Menu menu, SaveHtmlResponseContainer htmlResponseString) {
        ArrayList<String> resourceUrl = htmlResponseString.getResources();

        // Only the first two resource URLs are fetched here, and a null resource list is allowed.
        if (resourceUrl != null) {
            if (resourceUrl.size() >= 1) {
                getJsonResponse(menu, resourceUrl.get(0));
            }

            if (resourceUrl.size() >= 2) {
                getJsonResponse(menu, resourceUrl.get(1));
            }
        }

        ArrayList<String> imageArray = htmlResponseString.getImages();


        String html = parseHtmlPage(htmlResponseString);
        FileManager.writeSavedFile(getArticleDirectory() + File.separator + menu.getIdentifier() + ".html", html, menu.getIdentifier());

        if (!AppUtils.isEmpty(imageArray)) {
            for (String imageUrl : imageArray) {
                String imageName = getImageName(imageUrl);
                // Images here are downloaded with the bare hashed name plus the Archive folder,
                // whereas saveHtmlResponse passes a full path and an empty folder.
                ApiManager.downloadAndSaveSponsorImage(imageUrl, imageName, getArticleDirectory());
            }
        }
    }

    private static void getJsonResponse(final Menu menu, final String finalUrl) {
        // Enqueues the request; on any response the body text is written to the path from
        // getFileName, and failures are dropped.
        MazConnectAPIClient.getRequest().getJsonResponse(finalUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!AppUtils.isEmpty(response)) {
                    try {
                        FileManager.writeSavedFile(getFileName(finalUrl, menu), response.body().string(), menu.getIdentifier());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }


    private static String getFileName(String url, Menu menu) {
        String path = getArticleDirectory();
        String imageName;
        String[] splitImageURL = url.split("/");
        imageName = splitImageURL[splitImageURL.length - 1];

        // The offline-default.css file gets an identifier prefix, since otherwise every article's
        // copy would map to the same path; other resources keep their bare last segment and share
        // one file across articles.
        if (isFileNameContainCssExtension(url)) {
            return path + File.separator + menu.getIdentifier() + "-" + imageName;
        }

        return path + File.separator + imageName;
    }

    public static boolean isFileNameContainCssExtension(String url) {
        // Looks only at the last path segment, which must contain "offline-default.css".
        String[] splitImageURL = url.split("/");
        String imageName = splitImageURL[splitImageURL.length - 1];

        if (TextUtils.isEmpty(imageName)) {
            return false;
        } else return imageName.contains("offline-default.css");
    }

    static void cacheCoverImage(String imageURL, String url) {
        // Downloads through Glide's cache, where the DATA strategy keeps the original bytes, and
        // once the file is ready copies it to the hashed Archive path unless a file named after
        // the URL's last segment already exists on external storage. submit() starts the request
        // without a view target, and returning false from both listener methods lets Glide
        // continue its normal handling.
        Glide.with(MyApplication.getAppContext()).download(url)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        if (file != null) {
                            File cachedimageFile = new File(file.getAbsolutePath());

                            String[] splitImageURL = url.split("/");

                            String fileName = splitImageURL[splitImageURL.length - 1];

                            File fileData = FileManager.getFileOnExternalDirectory(fileName);

                            if (fileData == null) {
                                ApiManager.saveImageForOfflineArticle(getImageFileName(url), cachedimageFile);
                            }
                        }
                        return false;
                    }
                }).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).submit();
    }

    public static void savedArticleForOffline(final Menu menu, final boolean isSingleArticle) {
        String fullArticleUrl = menu.getContentUrl();
        if (fullArticleUrl != null) {
            // The JSON container is requested by swapping ".html" for ".json"; String.replace
            // changes every occurrence, not only the ending.
            fullArticleUrl = replaceUrlExtension(fullArticleUrl, ".html", ".json");

            MazConnectAPIClient.getRequest().getHtmlResponse(fullArticleUrl).enqueue(new MazConnectAPICallback<SaveHtmlResponseContainer>() {
                @Override
                public void onSuccess(SaveHtmlResponseContainer htmlResponseString) {
                    if (!isEmpty(htmlResponseString)) {
                        // doInBackground is called directly, so it runs synchronously inside
                        // onSuccess; an empty body or an error is ignored.
                        new SaveOffline(isSingleArticle, menu, htmlResponseString).doInBackground();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                }
            });
        }
    }

    public static void saveCoverImageForOffline(Menu menu, Menu parentMenu) {
        // The image width comes from the parent's layout theme when one is set, otherwise the
        // screen width, and the best sized URL for that width is cached.
        int width = getScreenWidth(MyApplication.getAppContext());
        if (parentMenu.getLayout() != null) {
            width = getBestUrlWidthForTheme(parentMenu.getLayout());
        }

        String imageUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), width, menu.getImage());
        cacheCoverImage(menu.getImage(), imageUrl);
    }

    public static void savedAllArticleForOffline(Menu menu) {
        // Saves every child of the given menu through SaveOfflineApiResult, whose doInBackground
        // is also called directly and runs synchronously.
        ArrayList<Menu> menuList = AppFeedManager.getMenus(menu.getIdentifier());

        if (menuList != null && !menuList.isEmpty()) {
            SaveOfflineApiResult saveOfflineApiResult = new SaveOfflineApiResult(menuList, false);
            saveOfflineApiResult.doInBackground();
        }
    }

    public static void saveImageForOffline(Menu menu) {
        String fullImageUrl = menu.getImage();

        // Stores the menu's main image under its hashed name in the Archive folder.
        String fullImageName = getImageName(fullImageUrl);

        String path = getArticleDirectory();

        ApiManager.downloadAndSaveSponsorImage(fullImageUrl, fullImageName, path);
    }

    public static void addSaveitem(Menu menu) {
        // Keeps two cached lists in step: items with the newest first, and keys appended, using
        // the cid when isTvodApp() is true and the identifier otherwise. The key list must exist
        // whenever the item list is non-empty. The item list is then persisted.
        if (CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty()) {
            CachingManager.getSaveItemList().add(0, menu);
            CachingManager.getSaveList().add(AppConstants.isTvodApp() ? menu.getCid() : menu.getIdentifier());
        } else {
            ArrayList<Menu> saveitemList = new ArrayList<>();
            ArrayList<String> saveitemList_id = new ArrayList<>();
            saveitemList.add(menu);
            saveitemList_id.add(AppConstants.isTvodApp() ? menu.getCid() : menu.getIdentifier());
            CachingManager.setSaveItemList(saveitemList);
            CachingManager.setSaveList(saveitemList_id);
        }
        PersistentManager.saveItems(ApplicationCache.getInstance().getSaveItemList());
    }

    public static void removeSaveitem(Menu menu) {
        // Removing the item itself is left to GenericUtilsKt.refreshCacheSavedItems; only the key
        // list is edited here. With an empty item list nothing is removed, but the list is still
        // persisted.
        if (CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty()) {
            GenericUtilsKt.refreshCacheSavedItems(menu);
            CachingManager.getSaveList().remove(AppConstants.isTvodApp() ? menu.getCid() : menu.getIdentifier());
        }
        PersistentManager.saveItems(ApplicationCache.getInstance().getSaveItemList());
    }

    public static void saveAllItems(Menu menu) {
        ArrayList<Menu> menuList = AppFeedManager.getMenus(menu.getIdentifier());

        if (menuList != null) {
            // First save: keeps every child except ads, headers and pdf or apdf entries, replacing
            // both cached lists.
            if (CachingManager.getSaveItemList() == null || CachingManager.getSaveItemList().isEmpty()) {

                ArrayList<Menu> saveitemList = new ArrayList<>();
                ArrayList<String> saveitemList_id  =new ArrayList<>();

                for (Menu menuItem : menuList) {
                    if (!"ad".equalsIgnoreCase(menuItem.getType()) && !"header".equalsIgnoreCase(menuItem.getType()) && !"pdf".equalsIgnoreCase(menuItem.getType()) && !"apdf".equalsIgnoreCase(menuItem.getType())) {
                        saveitemList.add(menuItem);
                        saveitemList_id.add(AppConstants.isTvodApp() ? menuItem.getCid() : menuItem.getIdentifier());
                    }
                }

                CachingManager.setSaveItemList(saveitemList);
                CachingManager.setSaveList(saveitemList_id);
            } else {
                boolean isFirst = true;

                // Otherwise records the parent's identifier as saved, then adds every child that
                // is neither an ad nor a header and not yet saved: the first new child goes to the
                // front and later ones to the end. pdf entries are not excluded on this path.
                CachingManager.getSaveList().add(menu.getIdentifier());

                for (Menu menuItem : menuList) {
                    if (!menuItem.getType().equalsIgnoreCase("ad") && !menuItem.getType().equalsIgnoreCase("header")) {
                        if (!CachingManager.getSaveList().contains(AppConstants.isTvodApp() ? menuItem.getCid() : menuItem.getIdentifier())) {

                            if (isFirst) {
                                CachingManager.getSaveItemList().add(0, menuItem);
                                isFirst = false;
                            } else {
                                CachingManager.getSaveItemList().add(menuItem);
                            }

                            CachingManager.getSaveList().add(AppConstants.isTvodApp() ? menuItem.getCid() : menuItem.getIdentifier());
                        }
                    }
                }
            }
        }

    }

    private static String getArticleDirectory() {
        // Offline article pages, resources and images all share this Archive folder.
        return FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
    }

    public static void deletePdf() {
        // Removes only direct children of the Pdfs folder; a subfolder with content fails to
        // delete and stays.
        File pdfDirectory = FileManager.getFolderOnExternalDirectory("Pdfs");
        if (pdfDirectory.isDirectory()) {
            String[] children = pdfDirectory.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    new File(pdfDirectory, children[i]).delete();
                }
            }
        }
    }

    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            // Each child is deleted first; for a folder with content that fails, the recursion
            // then empties and removes it, and the given folder itself is deleted last.
            for (File child : fileOrDirectory.listFiles()) {
                child.delete();
                deleteRecursive(child);
            }
        }
        if (fileOrDirectory != null) {
            fileOrDirectory.delete();
        }
    }

    // deletes the files of the directory but keeps the font files
    public static void deleteRecursiveCache(File fileOrDirectory) {
        // Keeps any file whose name contains ".otf" or ".ttf"; subfolders are deleted only if
        // already empty, and the folder itself stays.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (!child.getName().contains(".otf") && !child.getName().contains(".ttf")) {
                    child.delete();
                }
            }
        }
    }

    public static void deleteZip(String fileName, String folderName) {
        // Deletes <folder>/<fileName> on external storage; a missing file is ignored because
        // delete() just returns false.
        String filePath = FileManager.getFolderOnExternalDirectory(folderName).getAbsolutePath() + "/" + fileName;
        new File(filePath).delete();
    }

    private static int getBestUrlWidthForTheme(String theme) {
        int imageWidth =  getScreenWidth(MyApplication.getAppContext());
        // Widths per theme: fixed pixels for edge (414), list and squared (150), cards (384),
        // bigcards (335) and podcast (236); shares of the screen width for grid (40%), module
        // (50%) and carousel (80%); full width for chooser, mosaic, fullTile and any other theme.
        // A 1080-pixel screen gives 432 for grid. A null theme throws in the switch.
        switch (theme) {
            case "edge":
                imageWidth = 414;
                break;
            case "list":
            case "squared":
                imageWidth = 150;
                break;
            case "grid":
                imageWidth = (getScreenWidth(MyApplication.getAppContext()) * 40) / 100;
                break;
            case "coverList":
                int coverNewWidth = getCoverNewWidth(MyApplication.getAppContext());
                imageWidth = coverNewWidth;
                break;
            case "chooser":
            case "mosaic":
            case "fullTile":
                imageWidth = getScreenWidth(MyApplication.getAppContext());
                break;
            case "cards":
                imageWidth = 384;
                break;
            case "bigcards":
                imageWidth = 335;
                break;
            case "podcast":
                imageWidth = 236;
                break;
            case "module":
                imageWidth = (getScreenWidth(MyApplication.getAppContext()) * 50) / 100;
                break;
            case "carousel":
                imageWidth = (getScreenWidth(MyApplication.getAppContext()) * 80) / 100;
                break;
        }
        return imageWidth;
    }

    private static int getCoverNewWidth(Context context) {
        // Takes 70% of the shorter display side: 1080 by 2340 gives 756; without a context the
        // width is 0.
        int imageWidth = 0;
        if (context != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            if (height > width) {
                imageWidth = ((width * 70) / 100);
            } else {
                imageWidth = ((height * 70) / 100);
            }
        }
        return imageWidth;
    }

    public static void retrieveDownloadStateAndProgress() {
        // Restores the three download maps from storage; the shared state map is cleared first so
        // no stale keys survive, and state 1002 is rewritten to 1003 on the way in.
        AppFeedManager.progressMap = PersistentManager.getDownloadProgressMap();
        AppFeedManager.downloadURLMap = PersistentManager.getDownloadURLsMap();

        AppFeedManager.downloadStateMap.clear();

        HashMap<String, Integer> tempStateMap = PersistentManager.getDownloadStateMap();
        for (Map.Entry<String, Integer> entry : tempStateMap.entrySet()) {
            if (entry.getValue().intValue() == 1002) {
                entry.setValue(1003);
            }

            AppFeedManager.downloadStateMap.put(entry.getKey(), entry.getValue());
        }
    }

    public static void saveDownloadStateAndProgress(HashMap<String, Integer> progressMap, HashMap<String, Integer> stateMap) {
        // Only progress and state are written here, not the URL map.
        PersistentManager.setDownloadProgressMap(progressMap);
        PersistentManager.setDownloadStateMap(stateMap);
    }

    public static void storeDataInSharedPreference(LoginResponseModel loginResponseModel, String Email, String fbEmail, String LoginObject) {
        try {
            // Stores the login result. The app event is logged first when enabled, and every later
            // step sits in one try whose exceptions are swallowed, so a failure part-way leaves
            // only the earlier values saved.
            if (AppConfig.isEnableFaceBookAnalytics) {
                logFBLoginEvent(LoginObject);
            }
            SaveFragment.isLaunchLoginActivity = false;

            PersistentManager.setUserId(loginResponseModel.getUser_id());
            PersistentManager.setAuthToken(loginResponseModel.getAuth_token());
            PersistentManager.setIsUnifiedLogin(loginResponseModel.isUnified_login());
            PersistentManager.setDisplayName(loginResponseModel.getDisplay_name());
            // Print subscription dates are recorded only when both start and end are present; the
            // all-access flag is only ever set to true here.
            if (loginResponseModel != null && loginResponseModel.getSubscriberdata() != null) {
                SubscriberDataModel subscriberDataModel = loginResponseModel.getSubscriberdata();
                if (!AppUtils.isEmpty(subscriberDataModel.getStartdate()) && !AppUtils.isEmpty(subscriberDataModel.getEnddate())) {
                    PurchaseHelper.getInstance().insertPrintSubscription(subscriberDataModel.getStartdate(), subscriberDataModel.getEnddate());
                }

                if (subscriberDataModel.isAllAccessActive()) {
                    PersistentManager.setPrintSubAllAccessValue(true);
                }

            }
            if (fbEmail != null) {
                PersistentManager.setFBEmail(fbEmail);
            }
            PersistentManager.setIsUserAuthenticationDone(true);
            OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
            // When the AppConstants app-type check is false, a stored print subscriber is linked
            // to the new login; without one, purchases are fetched from the server.
            if (!AppConstants.isBloomberg()) {
                if (!AppUtils.isEmpty(PersistentManager.getPrintSubUserInfo())) {
                    PurchaseSynUtils.linkPrintSubToLoginAppUserRequest();
                } else {
                    PurchaseSynUtils.callGetPurchasesMadeByUser(true);
                }
            }

            GoogleAnalyaticHandler.sendRegistrationEventToGA(Email, loginResponseModel.isAlready_exists());
        } catch (Exception e) {
        }
    }

    private static void logFBLoginEvent(String loginMethod) {
        Bundle params = new Bundle();
        params.putString("fb_registration_method", loginMethod);
        logFacebookEvent("fb_mobile_complete_registration", params);
    }

    public static void logFacebookEvent(String eventName, Bundle params) {
        // Logs through the logger object held by MyApplication by reflection: getDeclaredMethod
        // finds a logEvent(String, Bundle) only when it is declared on that object's own class,
        // not inherited. Lookup and call failures are printed and ignored.
        if (AppConfig.isEnableFaceBookAnalytics && GenericUtilsKt.isFacebookEnabled()) {
            Object appLoggerInstance = MyApplication.getInstance().getAppLoggerInstance();
            if (appLoggerInstance != null) {
                Method method;
                try {
                    method = appLoggerInstance.getClass().getDeclaredMethod("logEvent", String.class, Bundle.class);
                    method.setAccessible(true);
                    method.invoke(appLoggerInstance, eventName, params);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    public static boolean isExpired(Menu menu, PurchaseHelper purchaseHelper) {
        if (menu != null) {
            // A locked item with a timed allowance of 0 counts as expired; otherwise the stored
            // state "Expired" or "Locked" decides. Items that are not locked are never expired.
            if (purchaseHelper.isLocked(menu)) {
                if (menu.getMenuAccess() != null && menu.getMenuAccess().getTimed() == 0) {
                    return true;
                }
                String unlockTime = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());

                return unlockTime.equals("Expired") || unlockTime.equals("Locked");
            }
            return false;
        }
        return false;
    }

    public static boolean isTimeAccess(Menu menu) {
        // True only for items with a positive timed allowance.
        return (menu != null && menu.getMenuAccess() != null && menu.getMenuAccess().getTimed() > 0);
    }

    public static boolean isSingleSignOn() {
        if (CachingManager.getAppFeed() == null) {
            return false;
        }
        return CachingManager.getAppFeed().isSingleSignOn();
    }

    public static boolean isForcedLoginBeforePurchase() {
        return (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().isForcedLoginBeforePurchase());
    }

    public static boolean isTvodUserLoggedIn() {
        return AppConstants.isTvodApp() && PersistentManager.isUserAuthenticationDone();
    }

    public static boolean isFlatteningCase(ArrayList<Menu> menuArrayList) {
        boolean returnValue = false;

        // True when the first entry's type is not "menu"; null, empty or null-first lists give
        // false.
        if (menuArrayList != null && menuArrayList.size() > 0 && menuArrayList.get(0) != null) {

            if (menuArrayList.get(0) instanceof Menu || menuArrayList.get(0) instanceof Item)
                return (menuArrayList.get(0) instanceof Menu) ? !menuArrayList.get(0).getType().equalsIgnoreCase("menu") : !((Item) menuArrayList.get(0)).getType().equalsIgnoreCase("menu");

        }

        return returnValue;
    }

    public static DisplayMetrics getDisplayMetrics(Activity context) {
        // With a null activity the metrics keep their zero defaults.
        DisplayMetrics display_Metrics = new DisplayMetrics();

        if (!AppUtils.isEmpty(context)) {
            Display display = context.getWindowManager().getDefaultDisplay();
            display.getMetrics(display_Metrics);
        }

        return display_Metrics;
    }

    public static int getFullTileColumnWidth(int columnCount, Activity activity) {
        // Returns the full display width.
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getHeightOfDevice(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static boolean showChromeCastButton(ArrayList<Menu> list) {
        boolean showButton = false;
        if (list != null && !list.isEmpty()) {
            // The parent is looked up from the first item only. Any vid or live item shows the
            // button, and under a videoGrid or hero parent the children of each item are searched
            // as well.
            Menu parent = AppFeedManager.getParent(list.get(0).getIdentifier());

            for (Menu menu : list) {
                if (menu != null && ("vid".equalsIgnoreCase(menu.getType()) || "live".equalsIgnoreCase(menu.getType()))) {
                    showButton = true;
                    break;
                } else if (parent != null && menu != null && ("videoGrid".equalsIgnoreCase(parent.getLayout()) || "hero".equalsIgnoreCase(parent.getLayout()))) {
                    ArrayList<Menu> menuList = AppFeedManager.getMenus(menu.getIdentifier());

                    if (!isEmpty(menuList)) {
                        for (Menu childMenu : menuList) {
                            if ("vid".equalsIgnoreCase(childMenu.getType()) || "live".equalsIgnoreCase(childMenu.getType())) {
                                showButton = true;
                                // This break leaves only the inner loop; the outer loop goes on,
                                // but the result stays true.
                                break;
                            }
                        }
                    }
                }
            }
        }

        return showButton;
    }

    public static void handleClearCache(final Activity activity) {
        // Asks for confirmation first: OK logs a Settings event and runs ClearAutoCache, Cancel
        // does nothing.
        GenericUtilsKt.getAlertDialogBuilder(activity)
                .setTitle(AppConstants.isTvodApp() ? R.string.kConfirm : R.string.txt_clearcache)
                .setMessage(R.string.kClearCachePopUpMessage)
                .setPositiveButton(activity.getString(R.string.kOk), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GoogleAnalyaticHandler.logEventToGA("Settings", "Delete Cache", "Delete Cache", "", "");
                        new ClearAutoCache(activity, true).execute();
                    }
                })
                .setNegativeButton(activity.getString(R.string.kCancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    public static void hideProgressBar(ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public static void showProgressBar(ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public static ProgressBar addProgressBar(Activity activity) {
        // The decor view must already exist, since peekDecorView returns null before it is
        // created; the spinner layout is added full-size over the window and returned hidden for
        // showProgressBar to reveal.
        ViewGroup parent =
                (ViewGroup) activity.getWindow().peekDecorView();


        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = li.inflate(R.layout.progress_spinner, parent, false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(view, lp);
        parent.invalidate();

        ProgressBar progressBar = view.findViewById(R.id.ProgressBar);
        progressBar.setVisibility(View.INVISIBLE);
        return progressBar;
    }

    private static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static void setCursorColor(EditText view, int color) {
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            // Reads private TextView fields by reflection; where they are missing or blocked the
            // exception is swallowed and the cursor keeps its color.
            int drawableResId = field.getInt(view);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(view);

            // Get the drawable and set a color filter
            Drawable drawable = getDrawable(view.getContext(), drawableResId);
            if (drawable != null) {
                GenericUtilsKt.setColorFilterForDrawable(drawable, color, Mode.SRC_IN);
                // The tinted drawable fills both slots of the editor's cursor drawable array.
                Drawable[] drawables = {drawable, drawable};

                // Set the drawables
                field = editor.getClass().getDeclaredField("mCursorDrawable");
                field.setAccessible(true);
                field.set(editor, drawables);
            }
        } catch (Exception ignored) {
        }
    }

    public static void setColorForTap(TextView textView) {
        LoginUiMetaData mLoginUiMetaData = CachingManager.getLoginUiMetaData();
        String color;
        // The pressed state uses the label color with alpha byte 55 hex and the normal state the
        // color as given: "#1A2B3C" gives pressed "#551A2B3C", and an eight-digit "#FF1A2B3C"
        // drops its own alpha first and gives the same. Colors shorter than seven characters fall
        // back to black.
        String purButtonColor = "#000000";

        if (mLoginUiMetaData != null && mLoginUiMetaData.getNewSub() != null && mLoginUiMetaData.getNewSub().getColors() != null && mLoginUiMetaData.getNewSub().getColors().getPurLabelColor() != null) {
            purButtonColor = mLoginUiMetaData.getNewSub().getColors().getPurLabelColor();
        }
        color = purButtonColor.length() >= 7 ? purButtonColor : "#000000";

        String[] colorList = color.split("#");
        String alpha = colorList[1].length() > 6 ? "#55" + colorList[1].substring(2) : "#55" + colorList[1];

        int colorStates[][] = {
                {android.R.attr.state_pressed},
                {-android.R.attr.state_pressed}
        };

        int colorList1[] = {
                Color.parseColor(alpha),
                Color.parseColor(color)
        };

        ColorStateList colorStateList = new ColorStateList(colorStates, colorList1);
        textView.setTextColor(colorStateList);
    }

    public static void setCTAColorForTap(TextView textView) {
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getCtaModel() != null) {
            CtaModel ctaModel = CachingManager.getAppFeed().getCtaModel();

            // Same pattern as setColorForTap with the feed's CTA background color and alpha byte
            // 90 hex; without a CTA model nothing changes.
            String bgColor = "#000000";

            if (ctaModel != null && ctaModel.getBgColor() != null) {
                bgColor = ctaModel.getBgColor();
            }
            String color = bgColor.length() >= 7 ? bgColor : "#000000";

            String[] colorList = color.split("#");
            String alpha = colorList[1].length() > 6 ? "#90" + colorList[1].substring(2) : "#90" + colorList[1];

            int colorStates[][] = {
                    {android.R.attr.state_pressed},
                    {-android.R.attr.state_pressed}
            };

            int colorList1[] = {
                    Color.parseColor(alpha),
                    Color.parseColor(color)
            };

            ColorStateList colorStateList = new ColorStateList(colorStates, colorList1);
            textView.setTextColor(colorStateList);
        }

    }

    public static void setColorForBBTap(TextView textView) {
        LoginUiMetaData mLoginUiMetaData = CachingManager.getLoginUiMetaData();
        String color;
        // Same as setColorForTap, using the unified login button text color.
        String loginButtonColor = "#000000";

        if (mLoginUiMetaData != null && mLoginUiMetaData.getUnifiedLoginColor() != null && mLoginUiMetaData.getUnifiedLoginColor().getTxtButtonColor() != null) {
            loginButtonColor = mLoginUiMetaData.getUnifiedLoginColor().getTxtButtonColor();
        }
        color = loginButtonColor.length() >= 7 ? loginButtonColor : "#000000";
        String[] colorList = color.split("#");
        String alpha = colorList[1].length() > 6 ? "#55" + colorList[1].substring(2) : "#55" + colorList[1];

        int colorStates[][] = {
                {android.R.attr.state_pressed},
                {-android.R.attr.state_pressed}
        };

        int colorList1[] = {
                Color.parseColor(alpha),
                Color.parseColor(color)
        };

        ColorStateList colorStateList = new ColorStateList(colorStates, colorList1);
        textView.setTextColor(colorStateList);
    }

    public static String getDeeplinkUrl(String dfpDeeplinkUrl, String randomValue) {
        if (TextUtils.isEmpty(dfpDeeplinkUrl)) return "";

        // Keeps the text up to the first "=" and appends the new value: "path?c=old" becomes
        // "path?c=" plus randomValue. Input without "=" gets "=" and the value appended.
        String uniqueVariablePath = dfpDeeplinkUrl.split("=")[0];
        return uniqueVariablePath + "=" + randomValue;
    }

    public static ArrayList<String> prepareCustomUrlList(String url) {
        ArrayList<String> urlParts = new ArrayList<>();
        // split on single slashes only, so that "://" stays intact
        String[] pathSegments = url.split("(?<![\\:\\/])\\/");
        // Segment 0, holding the scheme and host, is dropped. For URLs containing "item" anywhere,
        // the last segment is split at "?" and "=", and its path part, the query value cut at the
        // first "&", and the query key are appended in that order. Such URLs need a "?" and a "=",
        // otherwise an array index is out of bounds.
        String lastSegment = pathSegments[pathSegments.length - 1];

        for (int i = 0; i < pathSegments.length; i++) {
            if (url.contains("item") ? i != 0 && i != pathSegments.length - 1 : i != 0) {
                urlParts.add(pathSegments[i]);
            }
        }

        if (url.contains("item")) {
            String[] lastSegmentParts = lastSegment.split("\\?");
            urlParts.add(lastSegmentParts[0]);
            String[] queryParts = lastSegmentParts[1].split("=");
            if (queryParts[1].contains("&")) {
                urlParts.add(queryParts[1].split("&")[0]);
                urlParts.add(queryParts[0]);
                return urlParts;
            }
            urlParts.add(queryParts[1]);
            urlParts.add(queryParts[0]);
        }
        return urlParts;
    }

    public static <T> T parseJson(String json, Class<T> classOfT) {
        // Gson maps the JSON onto classOfT; null JSON text gives null.
        return new Gson().fromJson(json, classOfT);
    }

    public static boolean isInternetAvailableOnDevice() {
        // Reports true when the check itself throws, and false only when there is no connected
        // active network.
        boolean isInternetWorking = true;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                isInternetWorking = true;
            } else {
                isInternetWorking = false;

            }
        } catch (Exception e) {
        }

        return isInternetWorking;
    }

    private static String getImageFileName(String stringUrl) {
        // Full Archive path for an image's hashed name, the same name parseHtmlPage writes into
        // the HTML.
        String path = getArticleDirectory();
        String imageFileName = getImageName(stringUrl);
        return path + File.separator + imageFileName;
    }

    private static String getImageName(String stringUrl) {
        String imageName;
        try {
            // The name is the URL's String.hashCode plus ".jpg", so a given URL always maps to the
            // same file; a null URL gives null.
            imageName = String.valueOf(stringUrl.hashCode()) + ".jpg";
        } catch (Exception e) {
            return null;
        }
        return imageName;
    }

    private static String parseHtmlPage(SaveHtmlResponseContainer responseContainer) {
        String html = responseContainer.getHtml();
        ArrayList<String> imageArray = responseContainer.getImages();

        if (!AppUtils.isEmpty(imageArray)) {
            for (String imageUrl : responseContainer.getImages()) {
                String imageName = getImageName(imageUrl);
                String imageUrlWithoutTwoSlash = imageUrl;

                // The HTML is searched for the URL with each "&" written as "&amp;".
                if (imageUrl.contains("&")) {
                    imageUrlWithoutTwoSlash = imageUrlWithoutTwoSlash.replace("&", "&amp;");
                }

                // Each image URL in the HTML, with "&" escaped, becomes the bare hashed file name,
                // which resolves next to the saved page in the Archive folder.
                html = replaceUrlExtension(html, imageUrlWithoutTwoSlash, imageName);
            }
        }

        return html;
    }

    private static String replaceUrlExtension(String fullUrl, String oldExtension, String newExtension) {
        // A literal replacement of every occurrence, not a regex; used both for URL endings and
        // for whole image URLs inside HTML.
        return fullUrl.replace(oldExtension, newExtension);
    }

}
