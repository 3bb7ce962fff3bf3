/*
 * Runs a native consent flow in two steps: a terms-and-privacy step, then an optional
 * analytics-tracking step, both filled with localized text from the cached app feed. onCreate
 * shows the terms step first. Its continue button is gated by the agree checkbox and moves to the
 * analytics step only when analytics data exists. The visibility of the two sections, together
 * with the checkbox state, is the shared state that back handling reads. Every completing path
 * stores flags through PersistentManager, starts MainActivity and finishes this screen.
 */
package core2.maz.com.core2.features.gdpr

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import core2.maz.com.core2.R
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.BaseActivity
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.isFeedExtrasAnalyticsTrackingDataAvailable
import core2.maz.com.core2.utills.isFeedExtrasTermsPrivacyDataAvailable

class PrivacyPolicyNativeActivity : BaseActivity() {

    /**
     * Each view is looked up on first access, so these properties are only usable after
     * setContentView has run in onCreate.
     */
    private val backIV by lazy { findViewById<AppCompatImageView>(R.id.backIV) }
    private val termsPrivacyPolicyLinearLayout by lazy { findViewById<LinearLayoutCompat>(R.id.termsPrivacyPolicyLinearLayout) }
    private val analyticsTrackingLinearLayout by lazy { findViewById<LinearLayoutCompat>(R.id.analyticsTrackingLinearLayout) }
    private val privacyPolicyHeadingTV by lazy { findViewById<AppCompatTextView>(R.id.privacyPolicyHeadingTV) }
    private val privacyMiddleTV by lazy { findViewById<AppCompatTextView>(R.id.privacyMiddleTV) }
    private val termsOfServiceWebLink by lazy { findViewById<AppCompatTextView>(R.id.termsOfServiceWebLink) }
    private val privacyPolicyWebLink by lazy { findViewById<AppCompatTextView>(R.id.privacyPolicyWebLink) }
    private val agreeCheckBox by lazy { findViewById<AppCompatCheckBox>(R.id.agreeCheckBox) }
    private val privacyPolicyContinueButton by lazy { findViewById<AppCompatButton>(R.id.privacyPolicyContinueButton) }
    private val analyticsTrackingDeclineButton by lazy { findViewById<AppCompatButton>(R.id.analyticsTrackingDeclineButton) }
    private val analyticsTrackingContinueButton by lazy { findViewById<AppCompatButton>(R.id.analyticsTrackingContinueButton) }
    private val analyticsTrackingHeadingTV by lazy { findViewById<AppCompatTextView>(R.id.analyticsTrackingHeadingTV) }
    private val analyticsTrackingMiddleTV by lazy { findViewById<AppCompatTextView>(R.id.analyticsTrackingMiddleTV) }

    /**
     * Read from the cache when first used, which happens inside the bind methods rather than at
     * construction.
     */
    private val mFeedData by lazy { CachingManager.getAppFeed() }
    private val loginUIMetaData by lazy { CachingManager.getLoginUiMetaData() }

    private var isIntentFromReact = false

    /**
     * The enabled look reuses the disabled drawable and tints it at runtime with the badge color;
     * the cast needs that resource to inflate as a GradientDrawable. The disabled look switches to
     * a white drawable with gray text. Both paths set isEnabled last, so a click is possible only
     * in the enabled style.
     */
    private fun changeContinueButtonStyle(isEnabled: Boolean, continueButton: AppCompatButton?) {
        if (isEnabled) {
            continueButton?.setBackgroundResource(R.drawable.bg_rect_buttons_disabled_rounded)
            val drawable = continueButton?.background as GradientDrawable
            drawable.setColor(ContextCompat.getColor(this, R.color.badge_background_color))
            continueButton?.setTextColor(Color.WHITE)
            continueButton?.isEnabled = isEnabled
            return
        }
        continueButton?.setBackgroundResource(R.drawable.bg_rect_buttons_disabled_rounded_white)
        continueButton?.setTextColor(Color.GRAY)
        continueButton?.isEnabled = isEnabled
    }

    /**
     * Setting the PersistentManager flag before the launch and then calling finish removes this
     * screen from the back stack. Back from MainActivity therefore does not return here.
     */
    private fun navigateToMainActivity() {
        PersistentManager.setPrivacyPolicyNativeData(true)

        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * The texts are rebound each time the section is shown, not only once, so they follow the
     * language current at that moment.
     */
    private fun showHideAnalyticsTrackingSection(
        isShow: Boolean = true
    ) {
        if (isShow) {
            bindAnalyticsTrackingData()
            analyticsTrackingLinearLayout.visibility = View.VISIBLE
            return
        }
        analyticsTrackingLinearLayout.visibility = View.GONE
    }

    private fun showHideBackNavigation(
        isShow: Boolean = true
    ) {
        if (isShow) {
            backIV.visibility = View.VISIBLE
            return
        }
        backIV.visibility = View.GONE
    }

    /**
     * Showing this section can end the activity, because the bind method navigates away when there
     * is no terms data.
     */
    private fun showHideTermsPrivacyPolicySection(
        isShow: Boolean = true
    ) {
        if (isShow) {
            bindTermsPrivacyPolicyData()
            termsPrivacyPolicyLinearLayout.visibility = View.VISIBLE
            return
        }
        termsPrivacyPolicyLinearLayout.visibility = View.GONE
    }

    /**
     * Uses only the first privacy entry of the feed's custom workflow. Any language code other
     * than en, pt or es matches no branch, so the layout's own texts stay. A null anywhere in the
     * chain sets that view's text to null.
     */
    private fun bindAnalyticsTrackingData() {
        if (isFeedExtrasAnalyticsTrackingDataAvailable()) {

            val selectedAnalysticsTracking =
                mFeedData.extras.customWorkflow?.privacy?.get(0)?.analytics

            when (getAppLanguage(PersistentManager.getSignatureInfo())) {

                "en" -> {
                    analyticsTrackingHeadingTV.text =
                        selectedAnalysticsTracking?.en?.title
                    analyticsTrackingMiddleTV.text =
                        selectedAnalysticsTracking?.en?.message
                    analyticsTrackingContinueButton.text =
                        selectedAnalysticsTracking?.en?.primaryAction
                    analyticsTrackingDeclineButton.text =
                        selectedAnalysticsTracking?.en?.secondaryAction
                }
                "pt" -> {
                    analyticsTrackingHeadingTV.text =
                        selectedAnalysticsTracking?.pt?.title
                    analyticsTrackingMiddleTV.text =
                        selectedAnalysticsTracking?.pt?.message
                    analyticsTrackingContinueButton.text =
                        selectedAnalysticsTracking?.pt?.primaryAction
                    analyticsTrackingDeclineButton.text =
                        selectedAnalysticsTracking?.pt?.secondaryAction
                }
                "es" -> {
                    analyticsTrackingHeadingTV.text =
                        selectedAnalysticsTracking?.es?.title
                    analyticsTrackingMiddleTV.text =
                        selectedAnalysticsTracking?.es?.message
                    analyticsTrackingContinueButton.text =
                        selectedAnalysticsTracking?.es?.primaryAction
                    analyticsTrackingDeclineButton.text =
                        selectedAnalysticsTracking?.es?.secondaryAction
                }
            }
        }
    }

    /**
     * Unlike the analytics binder, this one treats missing data as "nothing to consent to" and
     * goes straight to MainActivity. When called from onCreate, the rest of onCreate still runs
     * afterwards, because finish only schedules teardown.
     */
    private fun bindTermsPrivacyPolicyData() {
        if (isFeedExtrasTermsPrivacyDataAvailable()) {

            val selectedTermsPrivacyPolicy =
                mFeedData.extras.customWorkflow?.privacy?.get(0)?.terms

            when (getAppLanguage(PersistentManager.getSignatureInfo())) {

                "en" -> {
                    privacyPolicyHeadingTV.text =
                        selectedTermsPrivacyPolicy?.en?.title
                    privacyMiddleTV.text =
                        selectedTermsPrivacyPolicy?.en?.message
                    agreeCheckBox.text =
                        selectedTermsPrivacyPolicy?.en?.confirmationText
                    privacyPolicyContinueButton.text =
                        selectedTermsPrivacyPolicy?.en?.primaryAction
                }
                "pt" -> {
                    privacyPolicyHeadingTV.text =
                        selectedTermsPrivacyPolicy?.pt?.title
                    privacyMiddleTV.text =
                        selectedTermsPrivacyPolicy?.pt?.message
                    agreeCheckBox.text =
                        selectedTermsPrivacyPolicy?.pt?.confirmationText
                    privacyPolicyContinueButton.text =
                        selectedTermsPrivacyPolicy?.pt?.primaryAction
                }
                "es" -> {
                    privacyPolicyHeadingTV.text =
                        selectedTermsPrivacyPolicy?.es?.title
                    privacyMiddleTV.text =
                        selectedTermsPrivacyPolicy?.es?.message
                    agreeCheckBox.text =
                        selectedTermsPrivacyPolicy?.es?.confirmationText
                    privacyPolicyContinueButton.text =
                        selectedTermsPrivacyPolicy?.es?.primaryAction
                }
            }
            return
        }
        navigateToMainActivity()
    }

    override fun onBackPressed() {
        // From the analytics step, go back to the terms step instead of leaving
        if (agreeCheckBox.isChecked && termsPrivacyPolicyLinearLayout.visibility == View.GONE) {
            showHideAnalyticsTrackingSection(false)
            showHideBackNavigation(false)
            showHideTermsPrivacyPolicySection(true)
            return
        }
        // Leaving from the terms step stores no PersistentManager flag, unlike the navigation
        // paths.
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_policy_native)

        // The default argument is true, so the terms step binds and appears first.
        showHideTermsPrivacyPolicySection()

        // OR-ing keeps the existing paint flags and adds underlining.
        termsOfServiceWebLink.paintFlags =
            termsOfServiceWebLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        privacyPolicyWebLink.paintFlags =
            privacyPolicyWebLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // The analytics continue button is tinted once here because changeContinueButtonStyle only
        // ever restyles the terms continue button. The cast assumes the layout gives this button a
        // GradientDrawable background.
        val rollsDrawable: GradientDrawable =
            analyticsTrackingContinueButton?.background as GradientDrawable

        rollsDrawable.setColor(
            ContextCompat.getColor(
                this,
                R.color.badge_background_color
            )
        )

        // The analytics step is skipped when the feed has no analytics data, so accepting the
        // terms alone completes the flow.
        privacyPolicyContinueButton?.setOnClickListener {
            if (isFeedExtrasAnalyticsTrackingDataAvailable()) {
                showHideTermsPrivacyPolicySection(false)
                showHideBackNavigation(true)
                showHideAnalyticsTrackingSection(true)
                return@setOnClickListener
            }
            navigateToMainActivity()
        }

        // Both analytics buttons store the user's choice before navigating, and navigating also
        // sets the privacy flag. Accepting therefore writes true, and declining writes false.
        analyticsTrackingContinueButton?.setOnClickListener {
            PersistentManager.setIsUserAnalyticsTrackingEnabledForDevice(true)
            navigateToMainActivity()
        }

        analyticsTrackingDeclineButton?.setOnClickListener {
            PersistentManager.setIsUserAnalyticsTrackingEnabledForDevice(false)
            navigateToMainActivity()
        }

        // Mirrors the back-press branch. The checkbox stays checked, so the terms continue button
        // remains enabled on return.
        backIV?.setOnClickListener {
            showHideAnalyticsTrackingSection(false)
            showHideBackNavigation(false)
            showHideTermsPrivacyPolicySection(true)
        }

        // Checking enables the terms continue button and unchecking disables it again. Consent
        // cannot continue while the box is clear.
        agreeCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                changeContinueButtonStyle(true, privacyPolicyContinueButton)
                return@setOnCheckedChangeListener
            }
            changeContinueButtonStyle(false, privacyPolicyContinueButton)
        }

        // With an empty terms URL the tap does nothing. The login metadata is loaded lazily on the
        // first tap of either link.
        termsOfServiceWebLink?.setOnClickListener {
            if (!AppUtils.isEmpty(loginUIMetaData.unifiedLoginUrls.termsUrl)) {
                AppUtils.openIntentForURL(
                    this, loginUIMetaData.unifiedLoginUrls.termsUrl
                )
            }
        }

        // Same rule as the terms link, using the policy URL from the same cached login metadata.
        privacyPolicyWebLink?.setOnClickListener {
            if (!AppUtils.isEmpty(loginUIMetaData.unifiedLoginUrls.policyUrl)) {
                AppUtils.openIntentForURL(
                    this, loginUIMetaData.unifiedLoginUrls.policyUrl
                )
            }
        }

    }

}
