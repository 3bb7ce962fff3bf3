/*
 * Debug screen for two log streams, the analytics log and the localytics-named log. For each
 * stream it can email the log file's text, flip a persisted staging flag and show its state, or
 * empty the file. onCreate points every row's click listener at this activity, and onClick picks
 * the action and the stream from the clicked view's id. The flags live in PersistentManager. The
 * status labels are filled from them once at startup and rewritten by every toggle, so stored flag
 * and label stay in step.
 */
package core2.maz.com.core2.features.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.R;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.DirectoryUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.io.File;

public class DebugAnalyticsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Found and handed to GenericUtilsKt.showToolbarShadow in onCreate, after the content view is
     * set.
     */
    View tabBarShadowView;

    private Toolbar toolbarContainer;
    private TextView toolbar_title;
    private TextView tv_mail_analytics_logs;
    private TextView tv_copy_session_logs;
    private TextView tv_analytics_test_alert_status;
    private TextView tv_clear_session_logs;
    private TextView tv_mail_localytics_logs;
    private TextView tv_copy_localytics_session_logs;
    private TextView tv_localytics_test_enable_status;

    private TextView tv_clear_localytics_session_logs;

    /**
     * Builds an ACTION_SEND intent of type text/plain and wraps it in a chooser, so the user picks
     * the sending app each time. The body is whatever text FileManager.readStream returned for the
     * chosen log file.
     */
    private void sendAnalyticsContentThroughEmail(String content, String subject) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(emailIntent, getString(R.string.text_choose_an_email_client)));
    }

    /**
     * Sets the label from the stored flag. It runs only from onCreate, so a relaunch always shows
     * the persisted state. onClick rewrites the label itself when the flag changes.
     */
    private void setAnalyticsTestAlertStatus() {
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging()) {
            tv_analytics_test_alert_status.setText(getResources().getString(R.string.test_alert_enabled));
        } else {
            tv_analytics_test_alert_status.setText(getResources().getString(R.string.test_alert_disabled));
        }
    }

    /**
     * Same as setAnalyticsTestAlertStatus, but for the localytics flag and its own label.
     */
    private void setLocalyticsAlertStaus() {
        if (PersistentManager.isLocalyticsLogsEnableOnStaging()) {
            tv_localytics_test_enable_status.setText(getResources().getString(R.string.test_alert_enabled));
        } else {
            tv_localytics_test_enable_status.setText(getResources().getString(R.string.test_alert_disabled));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in this layout. Otherwise findViewById gives null
        // and the following setOnClickListener call throws.
        setContentView(R.layout.debug_analytics_option_layout);
        toolbarContainer = findViewById(R.id.toolbarContainer);
        toolbar_title = findViewById(R.id.toolbar_title);
        // Must run after toolbarContainer and toolbar_title are assigned, because setToolbarUI
        // uses both.
        setToolbarUI();
        tv_mail_analytics_logs = findViewById(R.id.tv_mail_analytics_logs);
        tv_mail_analytics_logs.setOnClickListener(this);

        tv_mail_localytics_logs = findViewById(R.id.tv_mail_localytics_logs);
        tv_mail_localytics_logs.setOnClickListener(this);

        tv_copy_session_logs = findViewById(R.id.tv_copy_session_logs);
        tv_copy_session_logs.setOnClickListener(this);

        tv_copy_localytics_session_logs = findViewById(R.id.tv_copy_localytics_session_logs);
        tv_copy_localytics_session_logs.setOnClickListener(this);

        tv_analytics_test_alert_status = findViewById(R.id.tv_analytics_test_alert_status);
        tv_analytics_test_alert_status.setOnClickListener(this);

        tv_localytics_test_enable_status = findViewById(R.id.tv_localytics_test_enable_status);
        tv_localytics_test_enable_status.setOnClickListener(this);

        tv_clear_session_logs = findViewById(R.id.tv_clear_session_logs);
        tv_clear_session_logs.setOnClickListener(this);

        tv_clear_localytics_session_logs = findViewById(R.id.tv_clear_localytics_session_logs);
        tv_clear_localytics_session_logs.setOnClickListener(this);


        // Runs after the status views are assigned, since both helpers write into them.
        setAnalyticsTestAlertStatus();
        setLocalyticsAlertStaus();
        tabBarShadowView = findViewById(R.id.tabBarShadowView);
        GenericUtilsKt.showToolbarShadow(tabBarShadowView);
    }

    /**
     * Makes the custom toolbar the support action bar and blanks its built-in title. Text appears
     * only in the separate toolbar_title view, beside a back arrow. getSupportActionBar is
     * non-null here only because setSupportActionBar ran first.
     */
    private void setToolbarUI() {
        AppUtils.setToolBarAndStatusBarColor(toolbarContainer, this);
        setSupportActionBar(toolbarContainer);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        toolbar_title.setText(getString(R.string.analytics_header_text));
        ColorUtils.setLightThemeColors(toolbar_title, null,null,null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The back arrow calls onBackPressed and then finish. Control then falls out of the
            // switch to the super call, which runs for every item.
            case android.R.id.home:
                onBackPressed();
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Each branch accepts two view ids, and the clicked id also decides which of the two
        // streams' file, subject or flag is used.
        if (v.getId() == R.id.tv_mail_analytics_logs || v.getId() == R.id.tv_mail_localytics_logs) {
            File inputFileObject = v.getId() == R.id.tv_mail_analytics_logs
                    ? DirectoryUtils.getAnalyticsLogFileObject()
                    : DirectoryUtils.getLocalyticsLogFileObject();
            String subject = v.getId() == R.id.tv_mail_analytics_logs
                    ? "Analytics Logs Report"
                    : "Localytics Logs Report";

            // The whole log file is read into one string and sent as EXTRA_TEXT.
            sendAnalyticsContentThroughEmail(FileManager.readStream(inputFileObject),subject);
        } else if (v.getId() == R.id.tv_copy_session_logs || v.getId() == R.id.tv_analytics_test_alert_status) {
            if(PersistentManager.isAnalyticsLoggedEnableOnStaging()) {
                PersistentManager.setAnalyticsLoggedEnableOnStaging(false);
                tv_analytics_test_alert_status.setText(getResources().getString(R.string.test_alert_disabled));
            } else {
                PersistentManager.setAnalyticsLoggedEnableOnStaging(true);
                tv_analytics_test_alert_status.setText(getResources().getString(R.string.test_alert_enabled));
            }
        } else if(v.getId() == R.id.tv_copy_localytics_session_logs || v.getId() == R.id.tv_localytics_test_enable_status) {
            if(PersistentManager.isLocalyticsLogsEnableOnStaging()) {
                PersistentManager.setLocalyticsLogsEnableOnStaging(false);
                tv_localytics_test_enable_status.setText(getResources().getString(R.string.test_alert_disabled));
            } else {
                PersistentManager.setLocalyticsLogsEnableOnStaging(true);
                tv_localytics_test_enable_status.setText(getResources().getString(R.string.test_alert_enabled));
            }
        } else if(v.getId() == R.id.tv_clear_session_logs || v.getId() == R.id.tv_clear_localytics_session_logs) {
            File inputFileObject = v.getId() == R.id.tv_clear_session_logs
                    ? DirectoryUtils.getAnalyticsLogFileObject()
                    : DirectoryUtils.getLocalyticsLogFileObject();
            // The file is passed to FileManager.restFileContent. The clear_records toast then
            // shows without any check on that call's outcome.
            FileManager.restFileContent(inputFileObject);
            Toast.makeText(v.getContext(), getResources().getString(R.string.clear_records), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The bundle is emptied after super has written into it, so nothing saved there reaches a
     * recreated activity. onCreate rebuilds the screen from PersistentManager anyway.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

}
