/*
 * Offers four choices for existing subscribers: two open PrintSubActivity with a type of 1 or 2,
 * one opens BBAnywhereSub, and one restores past purchases. Each screen it opens runs under
 * request code 811. A RESULT_OK from any of them makes this activity finish with RESULT_OK too,
 * which passes success back to its own caller. Colors start from built-in defaults and are
 * replaced by cached subscription UI metadata where it has values.
 */
package core2.maz.com.core2.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionUiMetaData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

public class BloombergExistingSubscriberActivity extends AppCompatActivity implements View.OnClickListener {
    TextView titleText;
    TextView type1;
    TextView type2;
    TextView type3;
    TextView type4;
    LinearLayout linearBg;
    PurchaseHelper helper;
    View tabBarShadowView;
    /**
     * Read once, when the activity object is created; a null value keeps all default colors.
     */
    private SubscriptionUiMetaData subscriptionUiMetaData = CachingManager.getSubscriptionUiMetaData();


    /**
     * The toast and the finish follow the fetch call directly, without checking its outcome.
     * helper is set in onCreate, before any tap can reach here.
     */
    private void handleRestorePurchases() {
        helper.fetchAllPurchases("", true);
        Toast.makeText(this, R.string.text_restore_operation_finished, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Passes the option's trimmed label as the next screen's header, so the header follows
     * whatever text is shown, including the restore label swap for the last option.
     */
    private void handleType1() {
        Intent intent = new Intent(this, PrintSubActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("headerTitle", type1.getText().toString().trim());
        startActivityForResult(intent, 811);
    }

    private void handleType2() {
        Intent intent = new Intent(this, PrintSubActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("headerTitle", type2.getText().toString().trim());
        startActivityForResult(intent, 811);
    }

    /**
     * BBAnywhereSub ends with RESULT_OK only after a subscription is added, which then closes this
     * screen as well.
     */
    private void handleType3() {
        Intent intent = new Intent(this, BBAnywhereSub.class);
        startActivityForResult(intent, 811);
    }

    private void initializeView() {
        int borderWidth = (int) AppUtils.dipToPixels(this, 1f);

        int bgColor = Color.parseColor("#F1F1F5");
        int highlightColor = Color.parseColor("#FFFFFF");
        int borderColor = Color.parseColor("#E3E3E4");
        int headerTextColor = Color.parseColor("#000000");
        int buttonTextColor = Color.parseColor("#E52875");
        // The background color only needs to be non-null, while the other colors must also be
        // non-empty before CachingManager.getColor converts them.
        if (subscriptionUiMetaData != null) {
            if (subscriptionUiMetaData.getBgColor() != null) {
                bgColor = CachingManager.getColor(subscriptionUiMetaData.getBgColor());
            }
            if (subscriptionUiMetaData.getHighlightColor() != null && !subscriptionUiMetaData.getHighlightColor().isEmpty()) {
                highlightColor = CachingManager.getColor(subscriptionUiMetaData.getHighlightColor());
            }
            if (subscriptionUiMetaData.getBorderColor() != null && !subscriptionUiMetaData.getBorderColor().isEmpty()) {
                borderColor = CachingManager.getColor(subscriptionUiMetaData.getBorderColor());
            }
            if (subscriptionUiMetaData.getHeaderTextColor() != null && !subscriptionUiMetaData.getHeaderTextColor().isEmpty()) {
                headerTextColor = CachingManager.getColor(subscriptionUiMetaData.getHeaderTextColor());
            }
            if (subscriptionUiMetaData.getButtonTextColor() != null && !subscriptionUiMetaData.getButtonTextColor().isEmpty()) {
                buttonTextColor = CachingManager.getColor(subscriptionUiMetaData.getButtonTextColor());
            }
        }

        linearBg = (LinearLayout) findViewById(R.id.linearBg);
        linearBg.setBackgroundColor(bgColor);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setTextColor(headerTextColor);
        type1 = (TextView) findViewById(R.id.type1);
        AppUtils.setColorForBBTap(type1);
        // The cast needs the layout background to resolve to a GradientDrawable. Each of the four
        // options gets the same stroke and fill.
        GradientDrawable montBg = (GradientDrawable) type1.getBackground().getCurrent();
        montBg.setStroke(borderWidth, borderColor);
        montBg.setColor(highlightColor);

        type2 = (TextView) findViewById(R.id.type2);
        AppUtils.setColorForBBTap(type2);
        montBg = (GradientDrawable) type2.getBackground().getCurrent();
        montBg.setStroke(borderWidth, borderColor);
        montBg.setColor(highlightColor);

        type3 = (TextView) findViewById(R.id.type3);
        AppUtils.setColorForBBTap(type3);
        montBg = (GradientDrawable) type3.getBackground().getCurrent();
        montBg.setStroke(borderWidth, borderColor);
        montBg.setColor(highlightColor);

        type4 = (TextView) findViewById(R.id.type4);
        AppUtils.setColorForBBTap(type4);
        montBg = (GradientDrawable) type4.getBackground().getCurrent();
        montBg.setStroke(borderWidth, borderColor);
        montBg.setColor(highlightColor);

        // The flag in AppConstants swaps in the alternate label text for the restore option; the
        // click action is the same either way.
        if (AppConstants.isAmazon) {
            type4.setText(getString(R.string.text_restore_amazon_purchases));
        }

        type1.setOnClickListener(this);
        type2.setOnClickListener(this);
        type3.setOnClickListener(this);
        type4.setOnClickListener(this);
    }


    public void doneCall(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK, and other request codes, leave this screen open so the user can
        // pick another option.
        if (resultCode == RESULT_OK) {
            if (requestCode == 811) {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Views without a matching id fall through and nothing happens.
        switch (view.getId()) {
            case R.id.type1:
                handleType1();
                break;
            case R.id.type2:
                handleType2();
                break;
            case R.id.type3:
                handleType3();
                break;
            case R.id.type4:
                handleRestorePurchases();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloomberg_existing_subscriber);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);

        tabBarShadowView = findViewById(R.id.tabBarShadowView);
        GenericUtilsKt.showToolbarShadow(tabBarShadowView);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        TextView toolbarText = (TextView) findViewById(R.id.toolbar_title);
        ImageView backButton = (ImageView) findViewById(R.id.backBBExisting);
        initializeView();
        ColorUtils.setLightThemeColors(toolbarText, backButton, null, null);
        // Assigned after initializeView has attached the click listeners; only the restore option
        // uses it, and only on a tap.
        helper = PurchaseHelper.getInstance();
    }

    @Override
    protected void onResume() {
        String title = "Authenticated Access | " + titleText.getText().toString().toUpperCase();
        GoogleAnalyaticHandler.logScreenView(title, "");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Discards all saved view state, so recreation starts from the layout defaults and the
        // cached metadata.
        outState.clear();
    }
}
