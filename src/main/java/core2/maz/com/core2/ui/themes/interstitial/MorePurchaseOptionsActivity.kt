/*
 * Shows the purchase options available for a locked menu item and starts whichever flow the user
 * picks. onCreate reads the Menu from the intent, and setUpToolBarAndStatusBar then starts
 * setUpRecyclerViewData, which fills morePurchaseDataList on the IO dispatcher from the cached
 * feed's TVOD tiers and binds the adapter on the main thread. Each row carries a numeric type
 * code, and onItemClickEvent uses it to open the subscription durations screen, the
 * more-ways-to-watch screen, registration, or the in-app purchase flow through PurchaseHelper.
 * onActivityResult rebuilds the list, or closes the screen once isTvodItemPurchased reports the
 * menu's bundle as bought, and onBackPressed always finishes with RESULT_OK.
 */
package core2.maz.com.core2.ui.themes.interstitial

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.maz.customLayouts.image.MazImageView
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.IAPDataModel
import core2.maz.com.core2.data.api.responsemodel.MorePurchaseModel
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel
import core2.maz.com.core2.data.api.responsemodel.SubscriptionsModel
import core2.maz.com.core2.data.api.responsemodel.TVOD
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.ui.activities.BaseActivity
import core2.maz.com.core2.ui.activities.SearchActivity
import core2.maz.com.core2.ui.activities.SettingActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.ColorUtils
import core2.maz.com.core2.utills.UiUtil
import core2.maz.com.core2.utills.getBackgroundColor
import core2.maz.com.core2.utills.getItemBundleToken
import core2.maz.com.core2.utills.getPrimaryFontColor
import core2.maz.com.core2.utills.hideShowSearchMenuIcon
import core2.maz.com.core2.utills.hideShowSettingsIcon
import core2.maz.com.core2.utills.isItemAlreadyPurchased
import core2.maz.com.core2.utills.isTvodItemPurchased
import core2.maz.com.core2.utills.itemBundleConsistSubscriptionLock
import core2.maz.com.core2.utills.setLayoutDirection
import core2.maz.com.core2.utills.showToolbarShadow
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the menu being unlocked, the row list and the progress dialog, which are shared by the
 * list-building, click and result-handling methods below.
 */
class MorePurchaseOptionsActivity : BaseActivity() {
    private val termsOfUseTV by lazy { findViewById(R.id.termsOfUseTV) as AppCompatTextView }
    /**
     * Progress dialog created in onCreate and shown while the list is rebuilt or a purchase
     * request is prepared; it is hidden through dialogDismiss, or dismissed directly when the item
     * turns out to be bought already.
     */
    var dialog: Dialog? = null
    private val privacyPolicyTV by lazy { findViewById(R.id.privacyPolicyTV) as AppCompatTextView }
    private val toolBarBackArrow by lazy { findViewById(R.id.backArrow) as ImageButton }
    private val nestedScrollView by lazy { findViewById(R.id.nestedScrollView) as NestedScrollView }
    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) as Toolbar }
    private var primaryFontTypeface: Typeface? = null
    private var secondaryFontTypeface: Typeface? = null
    private var menu: Menu? = null
    /**
     * Its adapter is attached only inside the main-thread block of setUpRecyclerViewData, so it
     * has none until the first rebuild finishes.
     */
    internal val morePurchaseOptionsRV by lazy { findViewById(R.id.morePurchaseOptionsRV) as RecyclerView }
    private val tabBarShadowView by lazy { findViewById(R.id.tabBarShadowView) as View }
    private val paymentChargedDecsriptionTV by lazy { findViewById(R.id.paymentChargedDecsriptionTV) as AppCompatTextView }
    /**
     * Cached app feed, read on first access; setUpToolBarAndStatusBar takes the toolbar colour
     * from it, and tvodData is derived from it.
     */
    private val feedData by lazy { CachingManager.getAppFeed() }
    /**
     * Rebuilt in place: setUpRecyclerViewData clears it on the main thread and the stubbing
     * methods append to it on the IO dispatcher. The positions passed to onItemClickEvent and
     * stored in selectedItemPosition index into this list.
     */
    internal val morePurchaseDataList = mutableListOf<MorePurchaseModel>()
    /**
     * Created lazily inside the main-thread block of setUpRecyclerViewData. That block runs only
     * after onCreate returns, so secondaryFontTypeface has already been assigned when the adapter
     * receives it.
     */
    internal val morePurchaseOptionsAdapter: MorePurchaseOptionsAdapter by lazy {
        MorePurchaseOptionsAdapter(morePurchaseDataList, secondaryFontTypeface, ::onItemClickEvent)
    }
    /**
     * Null when the feed has no TVOD section; stubbingRecyclerViewListData then adds no rows.
     */
    private val tvodData: TVOD? by lazy { feedData.tvod}
    /**
     * -1 means no row has been clicked yet. onItemClickEvent sets it, and the 10003 result branch
     * reads it to resume a purchase.
     */
    private var selectedItemPosition = -1
    /**
     * Set once in onCreate from the current configuration.
     */
    internal var screenOrientation = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_purchase_options)
        this.dialog = UiUtil.showProgressDialog(this)
        screenOrientation = resources.configuration.orientation
        if (intent != null) {
            // The safe cast yields null when the extra is missing or has another type; no list is
            // built in that case.
            menu = intent?.getSerializableExtra("bundle_data_list") as? Menu
        }
        Log.e("Menu Lock:- ", Gson().toJson(menu?.menuAccess?.menuAccessBundleModel))
        // Must run after menu is assigned, because this call starts the list build only when menu
        // is non-null.
        setUpToolBarAndStatusBar()
        toolBarBackArrow.setOnClickListener {
            onBackPressed()
        }
        termsOfUseTV.setOnClickListener {
            // The URL is trimmed only for the emptiness check; the untrimmed value is the one
            // opened.
            if (!TextUtils.isEmpty(CachingManager.getLoginUiMetaData().unifiedLoginUrls.termsUrl.trim())) {
                AppUtils.openIntentForURL(this, CachingManager.getLoginUiMetaData().unifiedLoginUrls.termsUrl)
            }
        }
        privacyPolicyTV.setOnClickListener {
            if (!TextUtils.isEmpty(CachingManager.getLoginUiMetaData().unifiedLoginUrls.policyUrl.trim())) {
                AppUtils.openIntentForURL(this, CachingManager.getLoginUiMetaData().unifiedLoginUrls.policyUrl)
            }
        }
        showToolbarShadow(tabBarShadowView)
        primaryFontTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(applicationContext))
        secondaryFontTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(applicationContext))
        // The three footer texts keep their layout font unless a secondary typeface was resolved.
        if (secondaryFontTypeface != null) {
            privacyPolicyTV.typeface = secondaryFontTypeface
            termsOfUseTV.typeface = secondaryFontTypeface
            paymentChargedDecsriptionTV.typeface = secondaryFontTypeface
        }

        setLayoutDirection(nestedScrollView)
    }

    /**
     * Besides the toolbar, this sets the screen and footer colours and the payment terms text, and
     * it triggers the first list build.
     */
    private fun setUpToolBarAndStatusBar() {
        AppUtils.setStatusBarColor(this)
        ColorUtils.setLightThemeColors(null, toolBarBackArrow, null, null)

        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)
        }
        toolbar.setBackgroundColor(CachingManager.getPrimaryColor(feedData, this))

        nestedScrollView.setBackgroundColor(CachingManager.getColor(getBackgroundColor()))
        var theText: String
        // Chooses the Amazon or Android subscription terms string based on the store build flag.
        theText = if (AppConstants.isAmazon) {
            getString(R.string.kAmazonSubscriptionTermsText)
        } else {
            getString(R.string.kAndroidSubscriptionTermsText)
        }
        // An empty string leaves the layout's own text in place.
        if (!AppUtils.isEmpty(theText)) paymentChargedDecsriptionTV.text = theText
        paymentChargedDecsriptionTV.setTextColor(CachingManager.getColor(getPrimaryFontColor()))
        termsOfUseTV.setTextColor(CachingManager.getColor(getPrimaryFontColor()))
        privacyPolicyTV.setTextColor(CachingManager.getColor(getPrimaryFontColor()))

        if (menu != null)
            setUpRecyclerViewData()
    }

    /**
     * Hides three menu items and wires the custom action views of search and settings so that taps
     * on their inner icons reach onOptionsItemSelected, the same handler as the menu items.
     */
    override fun onCreateOptionsMenu(menu: android.view.Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        menu?.findItem(R.id.media_route_menu_item)?.isVisible = false
        menu?.findItem(R.id.action_refresh)?.isVisible = false
        menu?.findItem(R.id.text)?.isVisible = false
        val searchItem = menu?.findItem(R.id.action_search)
        val settingsItem = menu?.findItem(R.id.action_settings)
        hideShowSearchMenuIcon(searchItem)
        // Only the content-description lookups are guarded; a failure there is printed and the
        // rest of the menu setup still runs.
        try {
            settingsItem?.actionView?.apply {
                this.findViewById<View>(R.id._inner_setting_icon).contentDescription = getString(R.string.accessibility_setting)
            }
            searchItem?.actionView?.apply {
                this.findViewById<View>(R.id._inner_search_icon).contentDescription = getString(R.string.kSearchText)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        val img_search = (searchItem?.actionView as LinearLayout).findViewById(R.id._inner_search_icon) as MazImageView
        val img_settings = (settingsItem?.actionView as LinearLayout).findViewById(R.id._inner_setting_icon) as MazImageView

        // The inner image receives the touch, so its click is forwarded explicitly to the menu
        // handler.
        img_search.setOnClickListener { onOptionsItemSelected(searchItem) }
        img_settings.setOnClickListener { onOptionsItemSelected(settingsItem) }

        // Null Check
        if (feedData != null) {

            //  Null Check
            if (!TextUtils.isEmpty(feedData.searchIconUrl))
                // The feed's remote icon is loaded only when the feed supplies a URL; otherwise
                // the layout's icon stays.
                img_search.loadImage(prepareTabUrl(feedData.searchIconUrl))

            //  Null Check
            if (!TextUtils.isEmpty(feedData.settingIconUrl))
                img_settings.loadImage(prepareTabUrl(feedData.settingIconUrl))
        }

        ColorUtils.setLightThemeColors(null, img_search as ImageView?, null, null)
        ColorUtils.setLightThemeColors(null, img_settings as ImageView?, null, null)
        hideShowSettingsIcon(settingsItem)
        return true
    }


    /**
     * Settings is opened for a result so that the 9869 branch of onActivityResult can rebuild the
     * list after a possible login change.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                val intent = Intent(this, SearchActivity::class.java)
                startActivity(intent)
            }

            R.id.action_settings -> {
                val intent = Intent(this, SettingActivity::class.java)
                startActivityForResult(intent, 9869)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The list is cleared and the dialog shown on the main thread before the background fill
     * starts. The main-thread block then reattaches the adapter, notifies it of the new data and
     * hides the dialog.
     */
    private fun setUpRecyclerViewData() {
        morePurchaseDataList.clear()
        dialog?.show()

        lifecycleScope.launch(Dispatchers.IO) {
            stubbingRecyclerViewListData()
            withContext(Dispatchers.Main) {
                morePurchaseOptionsRV.adapter = morePurchaseOptionsAdapter
                morePurchaseOptionsAdapter.notifyDataSetChanged()
                dialogDismiss()
            }

        }
    }

    /**
     * Both the tiers and the bundle list are required; otherwise no rows are added, not even the
     * sign-in row. The call order fixes the section order on screen, and the button step must come
     * last because it checks whether a subscription row was added.
     */
    private fun stubbingRecyclerViewListData() {
        if (tvodData?.tiers == null || menu?.menuAccess?.menuAccessBundleModel == null) {
            return
        }
        stubbingSubscriptionData()
        stubbingPurchasesData()
        stubbingRentalsData()
        stubbingEventsData()
        stubbingSignInAndMoreWaysToWatchButton()
    }

    /**
     * Walks the bundle entries in order and collects each subscription tier with a matching
     * identifier. With bundle [A, B] and tiers [B, A], the collected list is [A, B]. Tiers that
     * lack an IAP entry for the current store are then dropped, and only the first kept row
     * receives the "subscribe" header text.
     */
    private fun stubbingSubscriptionData() {
        if (!tvodData?.tiers?.subscriptions.isNullOrEmpty()) {
            val subscriptionList = mutableListOf<SubscriptionsModel>()
            (menu?.menuAccess?.menuAccessBundleModel ?: ArrayList()).forEach {
                tvodData?.tiers?.subscriptions?.filter { subscriptionsModel -> subscriptionsModel.identifier == it.identifier }
                    ?.apply {
                        subscriptionList.addAll(this)
                    }
            }
            var isSubTitle = true
            if (AppConstants.isAmazon) {
                subscriptionList.forEach {
                    if (amazonPlatFormOn(it)) {
                        // Type 921 marks subscription rows; onItemClickEvent routes these to the
                        // durations screen and stubbingSignInAndMoreWaysToWatchButton looks for
                        // them.
                        morePurchaseDataList.add(MorePurchaseModel(
                            921,
                            if (isSubTitle) getString(R.string.subscribe) else "",
                            it.identifier, it.title, it.isDefault, 0L, 0L, null, null, null, it.metadata))
                        isSubTitle = false
                    }
                }
            } else {
                subscriptionList.forEach {
                    if (googlePlatFormOn(it)) {
                        morePurchaseDataList.add(MorePurchaseModel(921,
                            if (isSubTitle) getString(R.string.subscribe) else "",
                            it.identifier, it.title, it.isDefault, 0L, 0L, null, null, null, it.metadata))
                        isSubTitle = false
                    }
                }
            }
        }
    }

    private fun stubbingPurchasesData() {
        if (!tvodData?.tiers?.purchases.isNullOrEmpty()) {
            var isPurchaseTitle = true
            (menu?.menuAccess?.menuAccessBundleModel ?: ArrayList()).forEach {
                // The outer loop follows bundle order and the inner loop follows tier order, so
                // rows appear grouped by bundle entry. A tier becomes a row only if its identifier
                // matches and it has an IAP for the current store, and only that store's IAP is
                // packed into the row.
                for (index in 0 until tvodData?.tiers?.purchases!!.size) {
                    val purchasesModel = tvodData?.tiers?.purchases!![index]
                    if (it.identifier == purchasesModel.identifier && AppConstants.isAmazon && purchasesModel.iap?.amazon != null) {
                        // The header text goes only on the first purchase row; later rows get an
                        // empty string.
                        morePurchaseDataList.add(MorePurchaseModel(923,
                            if (isPurchaseTitle) getString(R.string.kISBuy) else "",
                            purchasesModel.identifier, purchasesModel.title, false, 0L, 0L, null, null,
                            IAPDataModel(null, purchasesModel.iap?.amazon), null))
                        isPurchaseTitle = false
                    } else if (it.identifier == purchasesModel.identifier && !AppConstants.isAmazon && purchasesModel.iap?.google != null) {
                        morePurchaseDataList.add(MorePurchaseModel(923,
                            if (isPurchaseTitle) getString(R.string.kISBuy) else "",
                            purchasesModel.identifier, purchasesModel.title, false, 0L, 0L, null, null,
                            IAPDataModel(purchasesModel.iap?.google, null), null))
                        isPurchaseTitle = false
                    }
                }
            }

        }
    }

    /**
     * Uses the same matching as purchases, but each row also carries the tier's start, finish and
     * rental duration text.
     */
    private fun stubbingRentalsData() {
        if (!tvodData?.tiers?.rentals.isNullOrEmpty()) {
            var isRentalTitle = true
            (menu?.menuAccess?.menuAccessBundleModel ?: ArrayList()).forEach {
                for (index in 0 until tvodData?.tiers?.rentals!!.size) {
                    val rentalsModel = tvodData?.tiers?.rentals!![index]
                    if (it.identifier == rentalsModel.identifier && AppConstants.isAmazon && rentalsModel.iap?.amazon != null) {
                        morePurchaseDataList.add(MorePurchaseModel(920,
                            if (isRentalTitle) getString(R.string.kISRent) else "",
                            rentalsModel.identifier, rentalsModel.title, false, rentalsModel.start, rentalsModel.finish, null, null, IAPDataModel(null, rentalsModel.iap?.amazon), null, rentalsModel.rentalDurationText))
                        isRentalTitle = false
                    } else if (it.identifier == rentalsModel.identifier && !AppConstants.isAmazon && rentalsModel.iap?.google != null) {
                        morePurchaseDataList.add(MorePurchaseModel(920,
                            if (isRentalTitle) getString(R.string.kISRent) else "",
                            rentalsModel.identifier, rentalsModel.title, false, rentalsModel.start, rentalsModel.finish, null, null, IAPDataModel(rentalsModel.iap?.google, null), null, rentalsModel.rentalDurationText))
                        isRentalTitle = false
                    }
                }
            }

        }
    }

    /**
     * Uses the same matching as purchases, but each row takes its start and end times from the
     * menu's access data rather than from the tier.
     */
    private fun stubbingEventsData() {
        if (!tvodData?.tiers?.events.isNullOrEmpty()) {
            var isEventsTitle = true
            (menu?.menuAccess?.menuAccessBundleModel ?: ArrayList()).forEach {
                for (index in 0 until tvodData?.tiers?.events!!.size) {
                    val eventsModel = tvodData?.tiers?.events!![index]
                    if (it.identifier == eventsModel.identifier && AppConstants.isAmazon && eventsModel.iap?.amazon != null) {
                        morePurchaseDataList.add(MorePurchaseModel(922,
                            if (isEventsTitle) getString(R.string.attend) else "",
                            eventsModel.identifier, eventsModel.title, false, null, null, menu?.menuAccess?.startsAt, menu?.menuAccess?.endsAt, IAPDataModel(null, eventsModel.iap?.amazon)))
                        isEventsTitle = false
                    } else if (it.identifier == eventsModel.identifier && !AppConstants.isAmazon && eventsModel.iap?.google != null) {
                        morePurchaseDataList.add(MorePurchaseModel(922,
                            if (isEventsTitle) getString(R.string.attend) else "",
                            eventsModel.identifier, eventsModel.title, false, null, null, menu?.menuAccess?.startsAt, menu?.menuAccess?.endsAt, IAPDataModel(eventsModel.iap?.google, null)))
                        isEventsTitle = false
                    }
                }
            }

        }
    }

    /**
     * Adds the extra button rows after all tier rows. The sign-in row depends only on the TVOD
     * login state, so it appears even when more-ways-to-watch is added.
     */
    private fun stubbingSignInAndMoreWaysToWatchButton() {
        // "More ways to watch" is only offered when no subscription option is listed
        val subscriptionModel = morePurchaseDataList.firstOrNull { it.typeID == 921 }
        // Requires platform data and a non-empty bundle list before any more-ways-to-watch row is
        // considered.
        if (tvodData?.platforms != null && menu?.menuAccess != null && !menu?.menuAccess?.menuAccessBundleModel.isNullOrEmpty()) {
            if (AppConstants.isAmazon && tvodData!!.platforms?.amazon != null && subscriptionModel == null
                && itemBundleConsistSubscriptionLock(menu)) {
                    morePurchaseDataList.add(MorePurchaseModel(925, getString(R.string.more_ways_to_watch), "1118"))
            } else if (!AppConstants.isAmazon && tvodData!!.platforms?.google != null && subscriptionModel == null
                && itemBundleConsistSubscriptionLock(menu)) {
                morePurchaseDataList.add(MorePurchaseModel(925, getString(R.string.more_ways_to_watch), "1118"))
            }
        }

        if (!AppUtils.isTvodUserLoggedIn()) {
            morePurchaseDataList.add(MorePurchaseModel(926, getString(R.string.sign_in), "1119"))
        }
    }

    // The result reflects only the last metadata entry
    private fun googlePlatFormOn(model: SubscriptionsModel): Boolean {
        // Null Check
        if (!model.metadata.isNullOrEmpty()) {
            // Example: metadata [google IAP present, google IAP absent] gives false, while the
            // reverse order gives true; null or empty metadata gives false.
            var isGoodPlatForm = false
            model.metadata?.forEach {
                isGoodPlatForm = it.iap?.google != null
            }
            return isGoodPlatForm
        }
        return false
    }

    // The result reflects only the last metadata entry
    private fun amazonPlatFormOn(model: SubscriptionsModel): Boolean {
        // Null Check
        if (!model.metadata.isNullOrEmpty()) {
            var isGoodPlatForm = false
            model.metadata?.forEach {
                isGoodPlatForm = it.iap?.amazon != null
            }
            return isGoodPlatForm
        }
        return false
    }

    /**
     * Handles the adapter callback, dispatching on the row's type code. A position of -1 is
     * ignored. The position is stored before dispatch so that a later activity result can resume
     * the purchase for the same row.
     */
    internal fun onItemClickEvent(position: Int) {
        if (position > -1) {
            Log.e("Name:- ", morePurchaseDataList[position].identifier.toString())
            selectedItemPosition = position
            val itemModel = morePurchaseDataList[position]
            if (itemModel.typeID == 925) {
                // Request code 908 has no case in onActivityResult here, so its result only
                // reaches the superclass.
                startActivityForResult(Intent(this, MoreWaysToWatchActivity::class.java), 908)
                return
            }
            if (itemModel.typeID == 926) {
                AppUtils.launchRegisterActivity(this, false, true)
                return
            }
            if (itemModel.typeID == 921) {
                launchSubscriptionDurationActivity(selectedItemPosition)
                return
            }
            // Purchase, rental and event rows require a TVOD login first; when the user is not
            // logged in, registration opens instead of the purchase flow.
            if (itemModel.typeID == 920 || itemModel.typeID == 922 || itemModel.typeID == 923) {
                if (!AppUtils.isTvodUserLoggedIn()) {
                    AppUtils.launchRegisterActivity(this, false, true)
                    return
                }
                if (selectedItemPosition > -1)
                    sendNonSubTierPurchaseDataToHost(selectedItemPosition)
            }
        }
    }

    /**
     * Returns the platform label sent to the host ("amazon" or "android") together with that
     * store's product ID from the row; the ID is null when the row has no IAP for this store.
     */
    private fun getPlatformAndProductID(position: Int): Pair<String, String?> {
        return if (AppConstants.isAmazon) {
            Pair("amazon", morePurchaseDataList[position].iap?.amazon?.identifier)
        } else {
            Pair("android", morePurchaseDataList[position].iap?.google?.identifier)
        }
    }

    /**
     * When offline, only a toast is shown. Otherwise the request is built on the IO dispatcher,
     * and on the main thread its bundle token (empty when null) is checked with
     * isItemAlreadyPurchased. If the item is not owned, the request is stored in AppConstants and
     * an "inapp" purchase starts, with the dialog left showing. If it is already owned, the screen
     * closes with RESULT_OK.
     */
    private fun sendNonSubTierPurchaseDataToHost(position: Int) {
        if (AppUtils.isInternetAvailableOnDevice()) {
            dialog?.show()
            lifecycleScope.launch(Dispatchers.IO) {
                val entitlementRequestData: SaveEntitlementRequestModel = getEntitlementRequestData(position)
                Log.e("Request:- ", "product_id:- " + entitlementRequestData.product_id
                    + " , bundle_token:- " + entitlementRequestData.bundle_token
                    + " , platform:- " + entitlementRequestData.platform
                    + " , cid:- " + menu?.cid)

                withContext(Dispatchers.Main) {

                    if (!isItemAlreadyPurchased(entitlementRequestData.bundle_token ?: "")) {
                        AppConstants.setEntitlementRequestModel(entitlementRequestData)
                        PurchaseHelper.instance.startPurchaseProcess(this@MorePurchaseOptionsActivity, entitlementRequestData.product_id, "inapp", false)
                    } else {
                        dialog?.dismiss()
                        onBackPressed()
                    }
                }
            }
        } else {
            AppUtils.showToast(getString(R.string.no_internet_msg))
        }
    }

    /**
     * Combines the platform and product ID for the row with the bundle token that
     * getItemBundleToken finds for the row's identifier, plus the menu's cid. A null row
     * identifier is looked up as an empty string.
     */
    private fun getEntitlementRequestData(position: Int): SaveEntitlementRequestModel {
        val pair: Pair<String, String?> = getPlatformAndProductID(position)
        val (key, value) = pair
        val entitlementRequestModel = SaveEntitlementRequestModel()
        entitlementRequestModel.product_id = value
        val identifier = morePurchaseDataList[position].identifier ?: ""
        val menuAccessBundleModel = menu?.menuAccess?.menuAccessBundleModel ?: ArrayList()
        entitlementRequestModel.bundle_token = getItemBundleToken(identifier, menuAccessBundleModel)
        entitlementRequestModel.platform = key
        entitlementRequestModel.cid = menu?.cid
        return entitlementRequestModel
    }

    /**
     * Passes the chosen subscription row and the whole menu, and flags the launch as coming from
     * this screen; the result returns under code 924.
     */
    private fun launchSubscriptionDurationActivity(position: Int) {
        val intent = Intent(this, SubscriptionsDurationsScreenActivity::class.java)
        intent.putExtra("subscribe_data_list", morePurchaseDataList[position])
        intent.putExtra("bundle_data_list", menu as Serializable?)
        intent.putExtra(AppConstants.FROM_MORE_PURCHASE, true)
        startActivityForResult(intent, 924)
    }

    /**
     * Only RESULT_OK is handled. Each path calls super exactly once: the early-return branch calls
     * it before returning, and every other path reaches the final call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // subscription durations screen
                924 -> {
                    // After a subscription flow, the screen closes only if the user is logged in
                    // and the menu's bundle now counts as purchased; otherwise it stays as it is.
                    if (AppUtils.isTvodUserLoggedIn()) {
                        val menuAccessBundleModel = menu?.menuAccess?.menuAccessBundleModel ?: ArrayList()
                        if (isTvodItemPurchased(menuAccessBundleModel, menu)) {
                            onBackPressed()
                        }
                    }
                }
                // settings screen
                9869 -> {
                    // Always rebuilds, because settings may have changed the login state and with
                    // it the sign-in row.
                    setUpRecyclerViewData()
                    if (AppUtils.isTvodUserLoggedIn()) {
                        val menuAccessBundleModel = menu?.menuAccess?.menuAccessBundleModel ?: ArrayList()
                        if (isTvodItemPurchased(menuAccessBundleModel, menu)) {
                            onBackPressed()
                        }
                    }
                }
                // If the user is logged in and the remembered row is not the sign-in row, the list
                // is rebuilt and the purchase for that row is resent. If the user is not logged
                // in, or no row is remembered, the list is rebuilt and the screen closes when the
                // bundle is already purchased.
                10003 -> {
                    if (AppUtils.isTvodUserLoggedIn()) {
                        if (selectedItemPosition > -1) {
                            val itemModel = morePurchaseDataList[selectedItemPosition]
                            if (itemModel.typeID != 926) {
                                setUpRecyclerViewData()
                                sendNonSubTierPurchaseDataToHost(selectedItemPosition)
                                super.onActivityResult(requestCode, resultCode, data)
                                return
                            }
                        }
                    }
                    if (selectedItemPosition > -1) {
                        val menuAccessBundleModel = menu?.menuAccess?.menuAccessBundleModel ?: ArrayList()
                        if (isTvodItemPurchased(menuAccessBundleModel, menu)) {
                            setUpRecyclerViewData()
                            onBackPressed()
                        } else {
                            setUpRecyclerViewData()
                        }
                    } else {
                        setUpRecyclerViewData()
                    }


                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Dismisses the dialog before finishing so it is not left on a finishing activity, and always
     * reports RESULT_OK with an empty intent.
     */
    override fun onBackPressed() {
        dialogDismiss()
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * Re-anchors the top of the policy block to the bottom of the list. The set is cloned from the
     * current layout first, so every other constraint is kept.
     */
    internal fun changeBottomLLConstraints() {
        val constraintLayout = findViewById(R.id.constraintLayout) as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        constraintSet.connect(R.id.policyParentLL, ConstraintSet.TOP, R.id.morePurchaseOptionsRV, ConstraintSet.BOTTOM, 0)
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Does nothing when the dialog is null or not showing.
     */
    fun dialogDismiss() {
        if (dialog?.isShowing == true) dialog?.dismiss()
    }


}
