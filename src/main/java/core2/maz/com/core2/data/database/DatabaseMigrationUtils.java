/*
 * Moves print subscription rows from the local SQLite table "print_subscriptions" into the app's
 * purchase and preference storage, then empties the table. migrate opens a writable database,
 * counts the rows and, if there are any, scans them until it finds one whose end date is today or
 * later. That row is turned into a print PurchaseBean, its user_info JSON may be saved as print
 * subscriber credentials, and those credentials may then be sent to the server to create or link
 * an account. The table is cleared once the scan returns, whether or not an active row was found,
 * and the database is closed in a finally block.
 */
package core2.maz.com.core2.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.PrintCredentialsModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.SubscribeDataModel;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseMigrationUtils {

    /**
     * Sends the request asynchronously through enqueue, so this returns before any result and all
     * handling happens in the callback. Any non-empty response sets the print-credentials flag,
     * even when success is false. A successful response stores the login data under "login" only
     * when no auth token was passed and the server says the account did not already exist. An
     * unsuccessful response logs the user out.
     */
    private static void callCreateUserFromPrintCredentials(
            PrintCredentialsModel printUserResquest, String authToken, String emailUserName) {
        MazConnectAPIClient.getRequest().printCredentials(printUserResquest)
                .enqueue(new MazConnectAPICallback<LoginResponseModel>() {
                    @Override
                    public void onError(String message) {
                        // Errors are only logged, and the print-credentials flag is left as it
                        // was.
                        Log.d("onError", "onError: " + message);
                    }

                    @Override
                    public void onSuccess(LoginResponseModel data) {
                        Log.e(getClass().getSimpleName(), "onSuccess Response");
                        if (AppUtils.isEmpty(data)) return;
                        PersistentManager.setIsPrintCredentials(true);
                        if (data.isSuccess()) {
                            // authToken is null only when the user was not authenticated, so login
                            // data is stored only for a new account created for a signed-out user.
                            if (AppUtils.isEmpty(authToken) && !data.isAlready_exists()) {
                                AppUtils.storeDataInSharedPreference(data, "login",
                                        emailUserName, "Email");
                            }
                        } else {
                            makeLogoutApiCall();
                        }
                    }
                });
    }

    private static void checkIfPrintExists() {
        PrintSubCredentialModel printSubCredentialModel;
        if (AppUtils.isEmpty(PersistentManager.getPrintSubUserInfo()))
            return;
        try {
            printSubCredentialModel = PersistentManager.getPrintSubUserInfo();
            SubscribeDataModel subscribeDataModel = printSubCredentialModel.getSubscriberdata();
            PrintCredentialsModel printUserResquest
                    = new PrintCredentialsModel(subscribeDataModel.getEmail(), subscribeDataModel.getPassword());
            String authToken = null;
            // When authentication is not done, authToken stays null, and the callback treats that
            // as a signed-out user.
            boolean isAuthDone = PersistentManager.isUserAuthenticationDone();
            if (isAuthDone) {
                authToken = Utils.getAuthToken();
            }
            callCreateUserFromPrintCredentials(printUserResquest, authToken, subscribeDataModel.getEmail());
        } catch (Exception e) {
            Log.d("PrintCredentials", "checkIfPrintExists: " + e.toString());
            return;
        }
    }

    /**
     * Parses the user_info column and reads its "subscriber_data" object. login_type is stored as
     * a string and parsed to an int. A non-numeric value throws NumberFormatException, which the
     * caller's JSONException handler does not catch. A missing key throws JSONException.
     */
    private static PrintSubCredentialModel getPrintSubInfoObject(String _user_info) throws JSONException {
        JSONObject userJsonObj = new JSONObject(_user_info)
                .getJSONObject("subscriber_data");
        int login_type = Integer.parseInt(userJsonObj.getString("login_type"));
        PrintSubCredentialModel printSubCredentialModel = new PrintSubCredentialModel();
        printSubCredentialModel.setCombo(true);
        printSubCredentialModel.setPublisherid(AppConfig.AppId);
        SubscribeDataModel subscribeDataModel = null;
        // The login type decides which JSON keys are read. For example, login_type "2" reads only
        // zipCode and email and passes empty strings for the rest. Type 4 and any type not listed
        // leave the subscriber data null.
        switch (login_type) {
            case 1:
                subscribeDataModel = new SubscribeDataModel(login_type, userJsonObj.getString("account"),
                        userJsonObj.getString("zipCode"), "", "", "");
                break;
            case 2:
                subscribeDataModel = new SubscribeDataModel(login_type, "",
                        userJsonObj.getString("zipCode"), userJsonObj.getString("email"), "", "");
                break;
            case 3:
                // Type 3 uses a different constructor that takes the type as a string and reads
                // name and address fields.
                subscribeDataModel = new SubscribeDataModel(String.valueOf(login_type),
                        userJsonObj.getString("firstname"), userJsonObj.getString("lastname"),
                        userJsonObj.getString("address1"), userJsonObj.getString("address2"),
                        userJsonObj.getString("city"), userJsonObj.getString("state"),
                        userJsonObj.getString("zipCode"), userJsonObj.getString("email"));
                break;
            case 4:
                break;
            case 5:
                subscribeDataModel = new SubscribeDataModel(login_type, "", "", "",
                        userJsonObj.getString("user"), userJsonObj.getString("password"));
                break;
            case 6:
                subscribeDataModel = new SubscribeDataModel(login_type, "", "",
                        userJsonObj.getString("email"), "", userJsonObj.getString("password"));
                break;
        }
        printSubCredentialModel.setSubscriberdata(subscribeDataModel);
        return printSubCredentialModel;
    }

    /**
     * Queries every row and column and returns the cursor's row count, or 0 if the query returns
     * no cursor. The cursor is closed in finally even if getCount throws.
     */
    public static int getPrintSubscriptionRecordCount(SQLiteDatabase db) {
        String tableName = "print_subscriptions";
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);

        int count = 0;
        if (cursor != null) {
            try {

                count = cursor.getCount();

            } finally {
                cursor.close();
            }
        }

        return count;
    }

    private static void makeLogoutApiCall() {
        Context activity = MyApplication.getAppContext();
        ApiManager.logoutFromApp(activity, null);
    }

    /**
     * The finally block closes the database even if the migration throws. Each call opens a new
     * helper on the given context.
     */
    public static void migrate(Context context) {
        SqlLiteDataBaseFile sqlLiteDataBaseFile = new SqlLiteDataBaseFile(context);
        SQLiteDatabase database = sqlLiteDataBaseFile.getWritableDatabase();
        try {
            printSubscriptionDataMigration(sqlLiteDataBaseFile, database);
        } finally {
            database.close();
        }
    }

    private static void printSubscriptionDataMigration(SqlLiteDataBaseFile sqlLiteDataBaseFile, SQLiteDatabase database) {
        int record_count = getPrintSubscriptionRecordCount(database);
        // The toast appears on every run, including when the count is zero.
        AppUtils.showToast("printSubscriptionDataMigration - > Records Count " + record_count);
        if (record_count > 0) {
            storeAllPrintSubcriptionRecordsInPreferece(database);
            // Runs after the scan returns, so expired rows, rows that failed to parse and rows
            // never reached are deleted along with the active one.
            SqlLiteDataBaseFile.deleteAllRecord(database, "print_subscriptions");
        }
    }

    /**
     * Walks the rows in query order and stops at the first active row. Expired rows and rows that
     * throw are reported by toast and skipped. Dates use the pattern MM/dd/yyyy, so an end date
     * equal to today's compares as 0 and counts as active.
     */
    public static void storeAllPrintSubcriptionRecordsInPreferece(SQLiteDatabase db) {
        String tableName = "print_subscriptions";
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);

        if (cursor != null) {
            try {

                if (cursor.moveToFirst()) {
                    do {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        String startDate = cursor.getString(cursor.getColumnIndex("start_date"));
                        String endDate = cursor.getString(cursor.getColumnIndex("end_date"));

                        AppUtils.showToast(MyApplication.getAppContext().
                                getString(R.string.text_read_print_start_date) + startDate +
                                MyApplication.getAppContext().getString(R.string.text_end_date) + endDate);

                        try {
                            Date convertedEndDate = dateFormat.parse(endDate);
                            // The current date is formatted and then parsed with the same pattern,
                            // so both dates are compared at day precision. A current date in
                            // another format makes parse throw, and the row goes to the catch.
                            Date convertedNewCurrentDate = dateFormat.parse(AppUtils.getCurrentDate());

                            // A null end_date value makes parse throw before this point. compareTo
                            // >= 0 accepts an end date of today or any later day.
                            if (convertedEndDate != null && convertedEndDate.compareTo(convertedNewCurrentDate) >= 0) {

                                AppUtils.showToast(MyApplication.getAppContext().
                                        getString(R.string.text_read_print_start_date) + startDate +
                                        MyApplication.getAppContext().getString(R.string.text_end_date) + endDate +
                                        MyApplication.getAppContext().getString(R.string.text_is_active));

                                // Marks the record as an active non-IAP purchase from the "print"
                                // provider with an empty SKU.
                                PurchaseBean purchaseBean = new PurchaseBean();

                                purchaseBean.setIap(false);
                                purchaseBean.setSkuCode("");
                                purchaseBean.setActive(true);
                                purchaseBean.setProvider("print");

                                // The start and end dates are converted to longs with the same
                                // pattern and become the purchase and expiry times.
                                long startDateLong = DateUtils.getDateConversionToLong(startDate, "MM/dd/yyyy");
                                long endDateLong = DateUtils.getDateConversionToLong(endDate, "MM/dd/yyyy");

                                purchaseBean.setPurchaseDateTime(startDateLong);
                                purchaseBean.setExpiracyDateTime(endDateLong);

                                PurchaseSynUtils.storePurchasesRecord(purchaseBean);


                                String userInfo = cursor.getString(cursor.getColumnIndex("user_info"));
                                // Stored credentials are replaced only when the user is not
                                // authenticated. Otherwise checkIfPrintExists reads whatever was
                                // stored earlier.
                                if (!PersistentManager.isUserAuthenticationDone()) {
                                    try {
                                        PersistentManager.setPrintSubUserInfo(getPrintSubInfoObject(userInfo));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // In single sign-on mode no print-credentials request is sent.
                                if (!AppUtils.isSingleSignOn()) {
                                    checkIfPrintExists();
                                }

                                // Returning here ends the scan at the first active row, so later
                                // rows are never read. The finally block still closes the cursor.
                                return;
                            }

                            // Reached only for a row whose end date is before today.
                            AppUtils.showToast(MyApplication.getAppContext().
                                    getString(R.string.text_read_print_start_date) + startDate +
                                    MyApplication.getAppContext().getString(R.string.text_end_date) + endDate +
                                    MyApplication.getAppContext().getString(R.string.text_is_active_false));
                        } catch (Exception e) {
                            // The catch is per row, so a bad date or a bad JSON row is logged and
                            // the loop moves on to the next row. This can happen after a purchase
                            // record was already stored.
                            AppUtils.showToast(MyApplication.getAppContext().getString(R.string.text_exception) + e.toString());
                            Log.e("DataMigration", e.toString(), e);
                        }

                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
    }

}
