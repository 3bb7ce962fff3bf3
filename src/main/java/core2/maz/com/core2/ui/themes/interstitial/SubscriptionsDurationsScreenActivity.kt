/*
 * Shows the duration options of one subscription tier in a list and starts a store subscription
 * purchase when a row is picked. onCreate reads the tier from the intent, either as a
 * MorePurchaseModel or as a SubscriptionsModel depending on the FROM_MORE_PURCHASE flag, along
 * with a Menu, then styles the screen and fills the list through setUpRecyclerView. A row tap goes
 * from onItemClick to sendNonSubTierPurchaseDataToHost, which builds a SaveEntitlementRequestModel
 * and hands the product id to PurchaseHelper, or opens registration when the user is not logged
 * in. selectedPosition remembers the chosen row so onActivityResult can retry the purchase after a
 * logged-in result arrives. One progress dialog, shared through showDialog and dialogDismiss,
 * covers setup and purchase work.
 */
package core2.maz.com.core2.ui.themes.interstitial

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.maz.customLayouts.image.MazImageView

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.MenuAccessBundleModel
import core2.maz.com.core2.data.api.responsemodel.MorePurchaseModel
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel
import core2.maz.com.core2.data.api.responsemodel.SubscriptionsMetaData
import core2.maz.com.core2.data.api.responsemodel.SubscriptionsModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.ui.activities.BaseActivity
import core2.maz.com.core2.ui.activities.SearchActivity
import core2.maz.com.core2.ui.activities.SettingActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.ColorUtils
import core2.maz.com.core2.utills.getBackgroundColor
import core2.maz.com.core2.utills.getItemBundleToken
import core2.maz.com.core2.utills.getPrimaryFontColor
import core2.maz.com.core2.utills.getSecondaryButtonColor
import core2.maz.com.core2.utills.getSecondaryButtonTitleColor
import core2.maz.com.core2.utills.hideShowSearchMenuIcon
import core2.maz.com.core2.utills.hideShowSettingsIcon
import core2.maz.com.core2.utills.isItemAlreadyPurchased
import core2.maz.com.core2.utills.isTvodItemPurchased
import core2.maz.com.core2.utills.setLayoutDirection
import core2.maz.com.core2.utills.showToolbarShadow
import core2.maz.com.core2.utills.UiUtil

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscriptionsDurationsScreenActivity : BaseActivity(){

    /**
     * Set to the application context in onCreate and not read anywhere in this class.
     */
    var context: Context? = null
    private var dialog: Dialog? = null

    internal var menu: Menu? = null

    private var morePurchaseData: MorePurchaseModel? = null
    /**
     * Read from the intent once, on first access; the type is Boolean?, so every check compares
     * with == true, and a missing extra reads as false.
     */
    private val isMorePurchase by lazy { intent?.getBooleanExtra(AppConstants.FROM_MORE_PURCHASE,false) }

    private var primaryFontTypeface: Typeface? = null
    private var secondaryFontTypeface: Typeface? = null

    private val toolBarBackArrow: ImageButton by lazy { findViewById(R.id.backArrow) }
    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) }
    private val constraintLayout: ConstraintLayout by lazy { findViewById(R.id.constraintLayout) }
    internal val subscriptionTierNameTV: AppCompatTextView by lazy { findViewById(R.id.subscriptionTierNameTV) }
    private val restorePurchasesTV: AppCompatTextView by lazy { findViewById(R.id.restorePurchasesTV) }
    private val alreadySubscribedTV: AppCompatTextView by lazy { findViewById(R.id.alreadySubscribedTV) }
    private val alreadySubscribedLL: LinearLayout by lazy { findViewById(R.id.alreadySubscribedLL) }
    internal val paymentChargedDescriptionTV: AppCompatTextView by lazy { findViewById(R.id.paymentChargedDecsriptionTV) }
    private val nestedScrollView: NestedScrollView by lazy { findViewById(R.id.nestedScrollView) }
    internal val termsOfUseTV: AppCompatTextView by lazy { findViewById(R.id.termsOfUseTV) }
    internal val privacyPolicyTV: AppCompatTextView by lazy { findViewById(R.id.privacyPolicyTV) }
    private val tabBarShadowView: View by lazy { findViewById(R.id.tabBarShadowView) }


    internal val subscriptionDurationOptionsRV: RecyclerView by lazy { findViewById(R.id.subscriptionDurationOptionsRV) }
    /**
     * Starts empty and is replaced in setUpRecyclerView; the adapter below is built lazily on its
     * first access inside that method, so it receives the filled list and not this empty one.
     */
    private var durationDataList: List<SubscriptionsMetaData> = ArrayList()
    private var subscriptionData: SubscriptionsModel? =null
    internal val subscriptionDurationAdapter: SubscriptionDurationAdapter by lazy {
        SubscriptionDurationAdapter(durationDataList,secondaryFontTypeface,::onItemClick,this)
    }

    /**
     * -1 means no row has been chosen; onItemClick sets it and a request-10003 result that finds
     * the user still logged out resets it.
     */
    private var selectedPosition = -1

    /**
     * Captured from the configuration in onCreate; when it equals ORIENTATION_LANDSCAPE,
     * setUpRecyclerView re-anchors the bottom policy block.
     */
    internal var screenOrientation: Int = -1

    /**
     * Copies the layout's current constraints, pins the top of policyParentLL to the bottom of
     * alreadySubscribedLL, and applies the result, so that only this one connection changes.
     */
    internal fun changeBottomLLConstraints(){
        val set = ConstraintSet()
        set.clone(constraintLayout)
        set.connect(
            R.id.policyParentLL, ConstraintSet.TOP, R.id.alreadySubscribedLL, ConstraintSet.BOTTOM, 0
        )
        set.applyTo(constraintLayout)
    }

    /**
     * Toggles between the two account actions: a logged-in user sees Restore Purchases, anyone
     * else sees the sign-in block, tinted with the secondary button colours. It runs at startup
     * and again after results from settings or sign-in.
     */
    private fun checkAlreadySubscribedOrNot(){
        if (AppUtils.isTvodUserLoggedIn()) {
            alreadySubscribedLL.visibility = View.GONE
            restorePurchasesTV.visibility = View.VISIBLE
            restorePurchasesTV.setTextColor(CachingManager.getColor(getSecondaryButtonTitleColor()))
        } else {
            restorePurchasesTV.visibility = View.GONE
            alreadySubscribedTV.text = getString(R.string.kISSubscriberSignIn)
            alreadySubscribedTV.setTextColor(CachingManager.getColor(getSecondaryButtonTitleColor()))
            (alreadySubscribedLL.background as GradientDrawable)
                .setColor(CachingManager.getColor(getSecondaryButtonColor()))
            alreadySubscribedLL.visibility = View.VISIBLE
        }
    }

    /**
     * Passed to the adapter as a function reference; negative positions, such as
     * RecyclerView.NO_POSITION (-1), are ignored so that nothing is bought for an invalid row.
     */
    internal fun onItemClick(position: Int) {
        if (position > -1) {
            Log.e("Position:- ",position.toString())
            selectedPosition = position
            sendNonSubTierPurchaseDataToHost(position)
        }
    }

    /**
     * There are three outcomes: no network shows a toast, a logged-out user is sent to
     * registration, and a logged-in user either starts a "subs" purchase or, if the bundle is
     * already owned, closes the screen.
     */
    private fun sendNonSubTierPurchaseDataToHost(position: Int){
        if (AppUtils.isInternetAvailableOnDevice()) {
            if (AppUtils.isTvodUserLoggedIn()) {
                showDialog()
                val requestModel = SaveEntitlementRequestModel()
                // The product id comes from the Amazon or the Google IAP entry depending on the
                // store flag, and is null when that entry is absent.
                requestModel.product_id = if(AppConstants.isAmazon) durationDataList[position].iap?.amazon?.identifier else durationDataList[position].iap?.google?.identifier
                // The token is looked up from the identifier of whichever model matches the mode,
                // or an empty string, against the menu's bundle list, or an empty list when the
                // menu has none.
                requestModel.bundle_token =
                    getItemBundleToken(if (isMorePurchase == true) morePurchaseData?.identifier ?: "" else subscriptionData?.identifier ?: "", menu?.menuAccess?.menuAccessBundleModel ?: ArrayList<MenuAccessBundleModel>())
                requestModel.platform = if(AppConstants.isAmazon) "amazon" else "android"
                requestModel.cid = menu?.cid
                Log.e("Request:- ","product_id:- "+requestModel.product_id
                        +" , bundle_token:- "+requestModel.bundle_token+" , platform:- "+requestModel.platform+" , cid:- "+menu?.cid)
                // An owned bundle is not bought again; the dialog is closed and onBackPressed
                // returns RESULT_OK to the caller.
                if(!isItemAlreadyPurchased(requestModel.bundle_token?:""))
                {
                    // The full request is kept in AppConstants before the purchase begins, because
                    // startPurchaseProcess receives only the product id and the "subs" type.
                    AppConstants.setEntitlementRequestModel(requestModel)
                    PurchaseHelper.instance.startPurchaseProcess(this@SubscriptionsDurationsScreenActivity,
                                requestModel.product_id, "subs", false)
                }else
                {
                    dialogDismiss()
                    onBackPressed()
                }
            } else {
                // selectedPosition is already set at this point, so a logged-in result with
                // request code 10003 replays this same method for the same row.
                AppUtils.launchRegisterActivity(this@SubscriptionsDurationsScreenActivity, false, true)
            }
        } else {
            AppUtils.showToast(getString(R.string.no_internet_msg))
        }
    }

    private fun setUpRecyclerView(){
        // Launching on Dispatchers.Main from onCreate posts the block, so it runs after onCreate
        // returns, by which time secondaryFontTypeface, which the lazy adapter needs, has been
        // assigned.
        lifecycleScope.launch(Dispatchers.Main) {
            if (isMorePurchase == true){
                durationDataList = morePurchaseData?.metaData ?: ArrayList()
                subscriptionTierNameTV.text = morePurchaseData?.title
            }else {
                durationDataList = subscriptionData?.metadata ?: ArrayList()
                subscriptionTierNameTV.text = subscriptionData?.title
            }
            // The coroutine already runs on Main, so this withContext does not change threads.
            withContext(Dispatchers.Main) {
                subscriptionTierNameTV.setTextColor(CachingManager.getColor(getPrimaryFontColor()))

                val paymentChargedText = if(AppConstants.isAmazon) getString(R.string.kAmazonSubscriptionTermsText) else getString(R.string.kAndroidSubscriptionTermsText)
                // An empty store-specific string leaves the text from the layout in place.
                if (!AppUtils.isEmpty(paymentChargedText)) paymentChargedDescriptionTV.text = paymentChargedText
                paymentChargedDescriptionTV.setTextColor(CachingManager.getColor(getPrimaryFontColor()))
                termsOfUseTV.setTextColor(CachingManager.getColor(getPrimaryFontColor()))
                privacyPolicyTV.setTextColor(CachingManager.getColor(getPrimaryFontColor()))

                subscriptionDurationOptionsRV.setHasFixedSize(true)
                subscriptionDurationOptionsRV.adapter = subscriptionDurationAdapter
                subscriptionDurationOptionsRV.layoutManager = LinearLayoutManager(this@SubscriptionsDurationsScreenActivity)
                subscriptionDurationOptionsRV.itemAnimator = DefaultItemAnimator()
                // Hides the dialog that onCreate showed just before calling this method.
                dialogDismiss()
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
                    changeBottomLLConstraints()
                }
            }
        }
    }

    /**
     * Applies the status bar and toolbar colours; the title and the up arrow are turned off
     * because the layout supplies its own back button.
     */
    private fun setUpToolBarAndStatusBar() {
        AppUtils.setStatusBarColor(this)
        ColorUtils.setLightThemeColors(null, toolBarBackArrow, null,null)

        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.setDisplayShowTitleEnabled(false)
        }
        toolbar.elevation = 0F
        toolbar.setBackgroundColor(CachingManager.getPrimaryColor(CachingManager.getAppFeed(),this))
        nestedScrollView.setBackgroundColor(CachingManager.getColor(getBackgroundColor()))
    }

    /**
     * Does nothing once the activity is finishing or destroyed, and logs an
     * IllegalArgumentException from dismiss instead of crashing.
     */
    fun dialogDismiss(){
        try {
            if (!isFinishing && !isDestroyed) {
                if (dialog != null && dialog!!.isShowing) {
                    dialog?.dismiss()
                }
            }
        } catch (e: IllegalArgumentException) {
            android.util.Log.w("Dialog", "Dialog dismissal failed: ${e.message}")
        }
    }

    /**
     * Only RESULT_OK is handled. For example, with the user logged out, a tap on row 2 sets
     * selectedPosition to 2 and opens registration; a 10003 result after login calls
     * sendNonSubTierPurchaseDataToHost(2), which now takes the logged-in branch. Without a
     * selected row, the screen closes if the menu's item is already purchased.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            when(requestCode){
                // 9869 is the request code used for SettingActivity in onOptionsItemSelected;
                // login state may have changed there, so the buttons are refreshed first.
                9869 -> {
                    checkAlreadySubscribedOrNot()
                    if (isTvodItemPurchased(menu?.menuAccess?.menuAccessBundleModel ?: ArrayList<MenuAccessBundleModel>(),menu)) onBackPressed()
                }
                10003 -> {
                    if (AppUtils.isTvodUserLoggedIn()){
                        checkAlreadySubscribedOrNot()
                        if (selectedPosition > -1) {
                            sendNonSubTierPurchaseDataToHost(selectedPosition)
                        }else{
                            if (isTvodItemPurchased(menu?.menuAccess?.menuAccessBundleModel ?: ArrayList<MenuAccessBundleModel>(),menu)) onBackPressed()
                        }
                    }else{
                        selectedPosition = -1
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Always returns RESULT_OK with an empty intent, so the caller cannot tell a purchase from a
     * plain back press by the result code.
     */
    override fun onBackPressed() {
        dialogDismiss()
        setResult(RESULT_OK, Intent())
        finish()
    }

    /**
     * The order matters: the extras must be read before checkAlreadySubscribedOrNot and before the
     * data check that decides whether the list is built.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscriptions_durations_screen)
        context = applicationContext
        // Created here but shown only through showDialog, which the data check below calls.
        dialog = UiUtil.showProgressDialog(this)
        // The same "subscribe_data_list" key carries either model type, and isMorePurchase decides
        // which field receives it.
        intent?.let {
            if (isMorePurchase == true)
                morePurchaseData = intent.getParcelableExtra("subscribe_data_list")
            else
                subscriptionData = intent.getParcelableExtra("subscribe_data_list")
            menu = it.getSerializableExtra("bundle_data_list") as? Menu
        }
        screenOrientation = resources.configuration.orientation
        setUpToolBarAndStatusBar()
        termsOfUseTV.setOnClickListener {

            // Opens the terms link only when the URL is not blank after trimming.
            val termsUrl = CachingManager.getLoginUiMetaData().unifiedLoginUrls.termsUrl
            if (!TextUtils.isEmpty(termsUrl.trim())) {
                AppUtils.openIntentForURL(this@SubscriptionsDurationsScreenActivity,CachingManager.getLoginUiMetaData().unifiedLoginUrls.termsUrl)
            }
        }
        privacyPolicyTV.setOnClickListener {

            // Handles the privacy link the same way as the terms link, using policyUrl.
            val policyUrl = CachingManager.getLoginUiMetaData().unifiedLoginUrls.policyUrl
            if (!TextUtils.isEmpty(policyUrl.trim())) {
               AppUtils.openIntentForURL(this@SubscriptionsDurationsScreenActivity,CachingManager.getLoginUiMetaData().unifiedLoginUrls.policyUrl)
            }
        }

        toolBarBackArrow.setOnClickListener {
            onBackPressed()
        }

        checkAlreadySubscribedOrNot()

        // If neither model arrived, no adapter is set and the list stays empty.
        if (subscriptionData != null || morePurchaseData != null) {
            showDialog()
            setUpRecyclerView()
        }

        alreadySubscribedLL.setOnClickListener {
            AppUtils.launchRegisterActivity(this@SubscriptionsDurationsScreenActivity, false, true)
        }

        // Restore works only for logged-in users; its coroutine switches straight back to Main to
        // hide the dialog, show a toast, and close the screen if the menu's item is now purchased.
        restorePurchasesTV.setOnClickListener {
            if (AppUtils.isTvodUserLoggedIn()) {
                showDialog()
                lifecycleScope.launch(Dispatchers.IO) {
                    withContext(Dispatchers.Main) {
                        dialogDismiss()
                        Toast.makeText(this@SubscriptionsDurationsScreenActivity, "Restore operation finished", Toast.LENGTH_SHORT).show()
                        if (isTvodItemPurchased(menu?.menuAccess?.menuAccessBundleModel ?: ArrayList<MenuAccessBundleModel>(),menu)) onBackPressed()
                    }
                }
                dialogDismiss()
            }
        }

        showToolbarShadow(tabBarShadowView)

        // Fonts are resolved after the views are set up, but before the posted list setup runs.
        primaryFontTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(applicationContext))
        secondaryFontTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(applicationContext))

        // When the secondary font cannot be resolved, the views keep the typeface from the layout.
        if (secondaryFontTypeface != null) {
            privacyPolicyTV.typeface = secondaryFontTypeface
            termsOfUseTV.typeface = secondaryFontTypeface
            paymentChargedDescriptionTV.typeface = secondaryFontTypeface
            subscriptionTierNameTV.typeface = secondaryFontTypeface
            restorePurchasesTV.typeface = secondaryFontTypeface
            alreadySubscribedTV.typeface = secondaryFontTypeface
        }
        setLayoutDirection(nestedScrollView)
    }

    /**
     * Hides the cast, refresh and text items, and routes taps on the custom search and settings
     * action views to onOptionsItemSelected, so that icon taps behave like menu item selections.
     */
    override fun onCreateOptionsMenu(menu: android.view.Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        menu?.findItem(R.id.media_route_menu_item)?.setVisible(false)
        menu?.findItem(R.id.action_refresh)?.setVisible(false)
        menu?.findItem(R.id.text)?.setVisible(false)
        val searchIcon = menu?.findItem(R.id.action_search)
        val tabSetting = menu?.findItem(R.id.action_settings)
        hideShowSearchMenuIcon(searchIcon)
        try {
            tabSetting?.actionView?.findViewById<View>(R.id._inner_setting_icon)?.contentDescription = getString(R.string.accessibility_setting)
            searchIcon?.actionView?.findViewById<View>(R.id._inner_search_icon)?.contentDescription = getString(R.string.kSearchText)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        val searchImage = searchIcon?.actionView as LinearLayout
        val searchImageTint = searchImage.findViewById<MazImageView>(R.id._inner_search_icon)
        val settingsImage = tabSetting?.actionView as LinearLayout
        val settingImageTint = settingsImage.findViewById<MazImageView>(R.id._inner_setting_icon)
        searchImageTint.setOnClickListener { onOptionsItemSelected(searchIcon) }
        settingImageTint.setOnClickListener { onOptionsItemSelected(tabSetting) }
        // Icons are loaded from the app feed's URLs only when the feed and each URL are non-empty;
        // otherwise the icons from the layout remain.
        if (!AppUtils.isEmpty(CachingManager.getAppFeed())) {
            val appFeed = CachingManager.getAppFeed()
            if (!TextUtils.isEmpty(appFeed.searchIconUrl)) {
                searchImageTint.loadImage(prepareTabUrl(appFeed.searchIconUrl))
            }
            if (!TextUtils.isEmpty(appFeed.settingIconUrl)) {
                settingImageTint.loadImage(prepareTabUrl(appFeed.settingIconUrl))
            }
        }
        ColorUtils.setLightThemeColors(null, searchImageTint, null,null)
        ColorUtils.setLightThemeColors(null, settingImageTint, null,null)
        hideShowSettingsIcon(tabSetting)
        return true
    }

    /**
     * Search opens with no result expected, while settings opens with request code 9869 so that
     * onActivityResult can refresh the account buttons afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                val intent = Intent(this, SearchActivity::class.java)
                startActivity(intent)
            }
            R.id.action_settings -> {
                val intent1 = Intent(this, SettingActivity::class.java)
                startActivityForResult(intent1,9869)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Skipped while the activity is finishing or before onCreate has created the dialog.
     */
    fun showDialog(){
        if (!isFinishing && dialog != null){
            dialog?.show()
        }
    }
}
