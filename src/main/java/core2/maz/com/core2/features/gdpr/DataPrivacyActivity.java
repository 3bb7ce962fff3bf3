/*
 * Shows a consent screen with up to three switch rows (publisher, third party, and the one bound
 * to scPrivacyMaz), filled from cached GdprData and tinted from cached login UI metadata. onCreate
 * reads the "skip" and "type" extras, then sets texts, switch colours and row visibility, and
 * applies the required-consent rule. Every switch toggle asks the PrivacyPresenter, which is built
 * with this activity as its PrivacyView, to re-check whether submit may be enabled. Submit stores
 * consent flags in PersistentManager and finishes with RESULT_OK. Skipping needs a confirm dialog
 * and a logout, then finishes with RESULT_CANCELED.
 */
package core2.maz.com.core2.features.gdpr;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.api.responsemodel.PrivacyData;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.databinding.LayoutDataPrivacyBinding;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.UiUtil;

public class DataPrivacyActivity extends AppCompatActivity implements PrivacyView {
    public static final String TAG = "DataPrivacyActivity";
    private LayoutDataPrivacyBinding binding;
    private PrivacyPresenter presenter;
    /**
     * 2 means only the third-party row is shown and submit writes only the third-party consent
     * flag; any other value uses the full flow.
     */
    private int type = 0;
    /**
     * The incoming extras, handed back unchanged in the RESULT_OK intent so the caller gets its
     * own arguments back.
     */
    private Bundle bundle;
    /**
     * In skip mode the cancel text is hidden, the skip menu item shows, and back opens the skip
     * alert instead of closing.
     */
    private boolean isSkip = false;
    /**
     * Progress dialog held during logout so both API callbacks can dismiss it.
     */
    private Dialog dialog;

    /**
     * Case-insensitive last match, or -1 when absent; e.g. text "Read our Privacy Policy" with
     * label "privacy policy" gives 9.
     */
    private int getIndexOfPrivacyPolicy(SpannableString spannableString, final String spannedText) {
        return spannableString.toString().toLowerCase().lastIndexOf(spannedText.toLowerCase());
    }

    /**
     * Presets the publisher switch only when a default value exists. Because listeners are already
     * attached, this can trigger the presenter check. When required is explicitly false, submit is
     * enabled at once; a null required leaves it disabled.
     */
    private void handleRequiredFlow(GdprData gdprData) {
        if (!AppUtils.isEmpty(gdprData.getPrivacy()) && !AppUtils.isEmpty(gdprData.getPrivacy().getGdpr_required_consent()) && !AppUtils.isEmpty(gdprData.getPrivacy().getGdpr_required_consent().getDefaultValue())) {
            binding.scPrivacyPublisher.setChecked(gdprData.getPrivacy().getGdpr_required_consent().getDefaultValue());
        }

        if (!AppUtils.isEmpty(gdprData.getPrivacy()) && !AppUtils.isEmpty(gdprData.getPrivacy().getGdpr_required_consent())
                && !AppUtils.isEmpty(gdprData.getPrivacy().getGdpr_required_consent().getRequired()) && !gdprData.getPrivacy().getGdpr_required_consent().getRequired()) {
            enableSubmitButton();
            binding.submitButton.requestFocus();
        }
    }

    /**
     * Ignores taps while disabled. With type 2 only the third-party flag is written. Otherwise the
     * general flag is set, and the third-party flag only when its row is visible. The stored user
     * choice is always the publisher switch state, even when that row is hidden.
     */
    private void handleSubmitClick(View view) {
        if (binding.submitButton.isEnabled()) {
            if (type == 2) {
                PersistentManager.setIsThirdPartyGdprConsent(true);
            } else {
                PersistentManager.setIsGdprConsent(true);
                if (binding.relThirdParty.getVisibility() == View.VISIBLE) {
                    PersistentManager.setIsThirdPartyGdprConsent(true);
                }
            }
            PersistentManager.setUserSelectedConsent(binding.scPrivacyPublisher.isChecked());
            if (!AppUtils.isEmpty(bundle)) {
                Intent returnIntent = new Intent();
                returnIntent.putExtras(bundle);
                setResult(RESULT_OK, returnIntent);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    private void initSwitchColors() {
        // Falls back to grey when no login button colour is cached; this colour is used as the
        // checked track tint.
        String buttonColor = !AppUtils.isEmpty(CachingManager.getLoginUiMetaData()) && !AppUtils.isEmpty(CachingManager.getLoginUiMetaData().getUnifiedLoginColor()) && !AppUtils.isEmpty(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getButtonColor()) ? CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getButtonColor() : "#929292";
        // Rows pair index by index with the colour arrays below: unchecked first, then checked.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        // The thumb keeps one colour in both states, so only the track shows whether a switch is
        // on.
        int[] thumbColors = new int[]{
                getResources().getColor(R.color.switch_inactive_thumb_color),
                getResources().getColor(R.color.switch_inactive_thumb_color)
        };
        int[] trackColors = new int[]{
                getResources().getColor(R.color.switch_inactive_track_color),
                Color.parseColor(buttonColor)
        };
        setSwitchColors(binding.scPrivacyPublisher, states, thumbColors, trackColors);
        setSwitchColors(binding.scPrivacyThirdParty, states, thumbColors, trackColors);
        setSwitchColors(binding.scPrivacyMaz, states, thumbColors, trackColors);
    }

    /**
     * On error only the dialog closes and the screen stays open; on success the caller gets
     * RESULT_CANCELED.
     */
    private void logoutFromApp() {
        dialog = UiUtil.showProgressDialog(this);
        ApiManager.logoutFromApp(this, new OnApiSuccessListener() {
            @Override
            public void onError() {
                UiUtil.dismissDialog(dialog);
            }

            @Override
            public void onSuccess() {
                UiUtil.dismissDialog(dialog);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Submit always starts disabled and grey here; handleRequiredFlow or the presenter may enable
     * it later. The cast needs the button background to be a shape drawable.
     */
    private void setHeaderTexts(GdprData gdprData) {
        binding.headerText.setText(gdprData.getHeader_text());
        binding.submitButton.setText(gdprData.getSubmit_text());
        binding.submitButton.setEnabled(false);
        GradientDrawable bgShape = (GradientDrawable) binding.submitButton.getBackground();
        bgShape.setColor(getResources().getColor(R.color.privacy_button_disable_color));

    }

    /**
     * All three switches share one handler, so any toggle re-runs the presenter check.
     */
    private void setListeners() {
        binding.toolbarLayout.tvCancel.setOnClickListener(this::handleCancelClick);
        binding.submitButton.setOnClickListener(this::handleSubmitClick);
        binding.scPrivacyPublisher.setOnCheckedChangeListener(this::onCheckedChanged);
        binding.scPrivacyThirdParty.setOnCheckedChangeListener(this::onCheckedChanged);
        binding.scPrivacyMaz.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    /**
     * Text before the label is white, and the label takes the login text-button color, when one is
     * cached, and becomes clickable. If the label is not found, the text is shown plain with no link. A tap opens
     * PrivacyWebActivity only when url is non-empty.
     */
    private void setPrivacyText(String text, String labelName, String url, TextView textView) {
        SpannableString spannableString = new SpannableString(text);
        // The URL is read at tap time, so an empty URL makes the label look like a link that does
        // nothing.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!AppUtils.isEmpty(url)) {
                    Intent intent = new Intent(DataPrivacyActivity.this, PrivacyWebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour from the base span but drops the underline.
                ds.setUnderlineText(false);
            }
        };
        // E.g. text "See Terms here" with label "Terms" gives 4, so "See " is white and chars 4..9
        // carry the label colour and the click span.
        int indexOfPrivacyPolicy = getIndexOfPrivacyPolicy(spannableString, labelName);
        if (indexOfPrivacyPolicy >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(CachingManager.getColor("#FFFFFF")), 0, indexOfPrivacyPolicy, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            LoginUiMetaData metaData = CachingManager.getLoginUiMetaData();
            if (metaData != null && metaData.getUnifiedLoginColor() != null) {
                // Without cached login colours, the label keeps the default link colour that
                // ClickableSpan applies.
                spannableString.setSpan(new ForegroundColorSpan(CachingManager.getColor(metaData.getUnifiedLoginColor().getTxtButtonColor())), indexOfPrivacyPolicy, indexOfPrivacyPolicy + labelName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            spannableString.setSpan(clickableSpan, indexOfPrivacyPolicy, indexOfPrivacyPolicy + labelName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the link cannot
        // be clicked.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Stops a coloured background from flashing behind the link when it is pressed.
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Each entry that is missing, or has no text, hides its whole row, and hidden rows count as
     * checked later. A missing label falls back to "Privacy Policy". If the privacy block itself
     * is absent, no row is hidden.
     */
    private void setPrivacyTexts(GdprData gdprData) {
        if (!AppUtils.isEmpty(gdprData.getPrivacy())) {
            PrivacyData privacyData = gdprData.getPrivacy();
            // The "^" placeholder in each text is replaced by its link label
            if (!AppUtils.isEmpty(privacyData.getPartner()) && !AppUtils.isEmpty(privacyData.getPartner().getText())) {
                String labelName = !AppUtils.isEmpty(privacyData.getPartner().getLabel()) ? privacyData.getPartner().getLabel() : "Privacy Policy";
                String text = privacyData.getPartner().getText().replace("^", labelName);
                setPrivacyText(text, labelName, privacyData.getPartner().getUrl(), binding.txtPrivacyPublisher);
            } else {
                binding.relPublisher.setVisibility(View.GONE);
            }

            if (!AppUtils.isEmpty(privacyData.getThird_party()) && !AppUtils.isEmpty(privacyData.getThird_party().getText())) {
                String labelName = !AppUtils.isEmpty(privacyData.getThird_party().getLabel()) ? privacyData.getThird_party().getLabel() : "Privacy Policy";
                String text = privacyData.getThird_party().getText().replace("^", labelName);
                setPrivacyText(text, labelName, privacyData.getThird_party().getUrl(), binding.txtPrivacyThirdParty);
            } else {
                binding.relThirdParty.setVisibility(View.GONE);
            }

            if (!AppUtils.isEmpty(privacyData.getMaz()) && !AppUtils.isEmpty(privacyData.getMaz().getText())) {
                String labelName = !AppUtils.isEmpty(privacyData.getMaz().getLabel()) ? privacyData.getMaz().getLabel() : "Privacy Policy";
                String text = privacyData.getMaz().getText().replace("^", labelName);
                setPrivacyText(text, labelName, privacyData.getMaz().getUrl(), binding.txtPrivacyMaz);
            } else {
                binding.relMaz.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The wrapped drawables are tinted with state lists, so the colour follows the checked state
     * without further calls.
     */
    private void setSwitchColors(SwitchCompat switchView, int[][] states, int[] thumbColors, int[] trackColors) {
        Drawable thumbDrawable = DrawableCompat.wrap(switchView.getThumbDrawable());
        DrawableCompat.setTintList(thumbDrawable, new ColorStateList(states, thumbColors));
        Drawable trackDrawable = DrawableCompat.wrap(switchView.getTrackDrawable());
        DrawableCompat.setTintList(trackDrawable, new ColorStateList(states, trackColors));
    }

    /**
     * The logo's content description falls back to "logo" when no alt tag is cached.
     */
    private void setToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        Feed appFeed = CachingManager.getAppFeed();
        if (!AppUtils.isEmpty(appFeed)) {
            binding.toolbarLayout.toolbar.setBackgroundColor(CachingManager.getColor(appFeed.getPrimaryColor()));
            if (!AppUtils.isEmpty(appFeed.getLogo()) && !AppUtils.isEmpty(appFeed.getLogo().getUrl())) {
                binding.toolbarLayout.toolBarHeader.setContentDescription(!AppUtils.isEmpty(appFeed.getLogo().getImageAltTag()) ? appFeed.getLogo().getImageAltTag() : "logo");
                binding.toolbarLayout.toolBarHeader.loadImage(appFeed.getLogo().getUrl());
            }
        }
    }

    /**
     * Runs after setPrivacyTexts so it overrides visibility set there; the hidden rows then report
     * true from their isChecked methods.
     */
    private void showOnlyThirdPartyPrivacy() {
        binding.relPublisher.setVisibility(View.GONE);
        binding.relMaz.setVisibility(View.GONE);
    }

    /**
     * The dialog cannot be dismissed by tapping outside. Only the confirm button logs out; the
     * neutral button just closes the dialog.
     */
    private void showSkipAlert() {
        AlertDialog.Builder alertDialogBuilder = GenericUtilsKt.getAlertDialogBuilder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(R.string.txt_privacy_skip_heading);
        alertDialogBuilder.setMessage(R.string.txt_privacy_skip_text);
        alertDialogBuilder.setNegativeButton(R.string.txt_yes_skip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logoutFromApp();
            }
        }).setNeutralButton(getString(R.string.text_dont_skip), null).show();
    }

    @Override
    public void disableSubmitButton() {
        // The text colour is left as enableSubmitButton last set it; only the background goes
        // grey.
        binding.submitButton.setEnabled(false);
        GradientDrawable bgShape = (GradientDrawable) binding.submitButton.getBackground();
        bgShape.setColor(getResources().getColor(R.color.privacy_button_disable_color));
    }

    @Override
    public void enableSubmitButton() {
        binding.submitButton.setEnabled(true);
        GradientDrawable bgShape = (GradientDrawable) binding.submitButton.getBackground();
        // Without the login screen colours of the feed, the grey of the switches and white text.
        LoginUiMetaData metaData = CachingManager.getLoginUiMetaData();
        boolean hasColors = metaData != null && metaData.getUnifiedLoginColor() != null;
        // The fallbacks match the grey used for the switch tracks and white text.
        String buttonColor = hasColors && !AppUtils.isEmpty(metaData.getUnifiedLoginColor().getButtonColor()) ? metaData.getUnifiedLoginColor().getButtonColor() : "#929292";
        String textColor = hasColors && !AppUtils.isEmpty(metaData.getUnifiedLoginColor().getButtonTextColor()) ? metaData.getUnifiedLoginColor().getButtonTextColor() : "#FFFFFF";
        bgShape.setColor(Color.parseColor(buttonColor));
        binding.submitButton.setTextColor(Color.parseColor(textColor));
    }

    public void handleCancelClick(View view) {
        onBackPressed();
    }

    @Override
    public boolean isConsentOptional() {
        GdprData gdprData = CachingManager.getGdprData();
        if (!AppUtils.isEmpty(gdprData) && !AppUtils.isEmpty(gdprData.getPrivacy()) && !AppUtils.isEmpty(gdprData.getPrivacy().getGdpr_required_consent())
                && !AppUtils.isEmpty(gdprData.getPrivacy().getGdpr_required_consent().getRequired()) && !gdprData.getPrivacy().getGdpr_required_consent().getRequired()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isMazPrivacyChecked() {
        if (binding.relMaz.getVisibility() == View.VISIBLE && !binding.scPrivacyMaz.isChecked()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isPublisherPrivacyChecked() {
        if (binding.relPublisher.getVisibility() == View.VISIBLE && !binding.scPrivacyPublisher.isChecked()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isThirdPartyPrivacyChecked() {
        if (binding.relThirdParty.getVisibility() == View.VISIBLE && !binding.scPrivacyThirdParty.isChecked()) {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (isSkip) {
            showSkipAlert();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both arguments are ignored; the presenter reads the switch state back through the view
     * methods.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.checkToEnableSubmitButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LayoutDataPrivacyBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);

        // Without extras, type stays 0, isSkip false and bundle null, so submit returns a bare
        // RESULT_OK.
        if (!AppUtils.isEmpty(getIntent()) && !AppUtils.isEmpty(getIntent().getExtras())) {
            bundle = getIntent().getExtras();
            isSkip = getIntent().getExtras().getBoolean("skip");
            type = getIntent().getExtras().getInt("type");
        }
        GdprData gdprData = CachingManager.getGdprData();
        presenter = new PrivacyPresenter(this);
        AppUtils.setStatusBarColor(this);
        setToolbar();
        ColorUtils.setLightThemeColors(null, null, null, binding.toolbarLayout.tvCancel);
        if (isSkip) {
            binding.toolbarLayout.tvCancel.setVisibility(View.GONE);
        }
        setListeners();
        if (!AppUtils.isEmpty(gdprData)) {
            setHeaderTexts(gdprData);
            setPrivacyTexts(gdprData);
        }
        initSwitchColors();
        if (type == 2) {
            showOnlyThirdPartyPrivacy();
        }

        if (!AppUtils.isEmpty(gdprData)) {
            handleRequiredFlow(gdprData);
        }

        GenericUtilsKt.showToolbarShadow(binding.tabBarShadowView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        MenuItem cancelItem = menu.findItem(R.id.skip);
        if (isSkip) {
            cancelItem.setVisible(true);
        } else {
            cancelItem.setVisible(false);
        }
        cancelItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSkipAlert();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
