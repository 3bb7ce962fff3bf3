/*
 * Shows a message about ways to buy content outside the app, styled with colours from the cached
 * app feed. The text depends on whether the build targets Amazon and whether a TVOD user is logged
 * in. onCreate sets the layout, styles the toolbar, then calls getMoreWaysToWatchTextData, which
 * picks the text and passes control to setMoreWaysToWatchTextData to display it. Settings opens
 * through resultLauncher, so an OK result from it runs the text selection again. Leaving the
 * screen returns RESULT_OK with a "BackFrom" extra.
 */
package core2.maz.com.core2.ui.themes.interstitial

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.maz.customLayouts.image.MazImageView
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.TVOD
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.ui.activities.BaseActivity
import core2.maz.com.core2.ui.activities.SearchActivity
import core2.maz.com.core2.ui.activities.SettingActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.ColorUtils
import core2.maz.com.core2.utills.getBackgroundColor
import core2.maz.com.core2.utills.getPrimaryFontColor
import core2.maz.com.core2.utills.hideShowSearchMenuIcon
import core2.maz.com.core2.utills.hideShowSettingsIcon
import core2.maz.com.core2.utills.showToolbarShadow

class MoreWaysToWatchActivity : BaseActivity() {

    /**
     * These views are looked up lazily with findViewById, so they must first be read after
     * setContentView in onCreate.
     */
    private var moreWaysToPurchaseText = lazy {
        findViewById<AppCompatTextView>(R.id.moreWaysToPurchaseText)
    }
    private var toolBarBackArrow = lazy { findViewById<ImageButton>(R.id.backArrow) }
    private var toolbar = lazy { findViewById<Toolbar>(R.id.toolbar) }
    private var constraintLayout = lazy { findViewById<ConstraintLayout>(R.id.constraintLayout) }
    private var tabBarShadowView = lazy { findViewById<View>(R.id.tabBarShadowView) }
    /**
     * The feed is fetched from CachingManager once, on first access, and tvodData comes from it.
     * Both keep the feed as it was at that moment.
     */
    private var feedData = lazy { CachingManager.getAppFeed() }
    private var tvodData = lazy { feedData.value.tvod }
    /**
     * Each pass of getMoreWaysToWatchTextData assigns only one of these two fields. The other
     * keeps its earlier value, which starts as null.
     */
    private var beforeLoginText: String? = null
    private var afterLoginText: String? = null
    /**
     * This launcher is registered as a property initializer, so it exists before the activity
     * starts. Only the settings menu item uses it.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
              // Settings may change the TVOD login state, so the text is chosen and shown again.
              getMoreWaysToWatchTextData()
            }
        }

    /**
     * The text is chosen by store, then by login state. The platform's text is used when it is
     * non-empty, otherwise a string resource. For example, a logged-out Google user whose
     * loggedOutUserExternalPurchaseText is empty gets
     * more_ways_to_watch_hint_before_logged_in_text in beforeLoginText.
     */
    private fun getMoreWaysToWatchTextData() {
        // When TVOD data or its platforms block is absent, neither text field is changed before it
        // is displayed.
        if (tvodData.value != null && tvodData.value?.platforms != null){
            when(AppConstants.isAmazon ){
                true -> {
                    when(AppUtils.isTvodUserLoggedIn()) {
                        true -> {
                            afterLoginText = if (!tvodData.value?.platforms?.amazon?.loggedInUserExternalPurchaseText.isNullOrEmpty()){
                                tvodData.value?.platforms?.amazon?.loggedInUserExternalPurchaseText
                            } else{
                                getString(R.string.more_ways_to_watch_hint_after_logged_in_text)  // Default value in case of not available specific text
                            }
                        }

                        false ->{
                            beforeLoginText = if (!tvodData.value?.platforms?.amazon?.loggedOutUserExternalPurchaseText.isNullOrEmpty()){
                                tvodData.value?.platforms?.amazon?.loggedOutUserExternalPurchaseText
                            } else{
                                getString(R.string.more_ways_to_watch_hint_before_logged_in_text)  // Default value in case of not available specific text
                            }
                        }
                    }
                }
                else -> {
                    when(AppUtils.isTvodUserLoggedIn()) {
                        true -> {
                            afterLoginText = if (!tvodData.value?.platforms?.google?.loggedInUserExternalPurchaseText.isNullOrEmpty()){
                                tvodData.value?.platforms?.google?.loggedInUserExternalPurchaseText
                            } else{
                                getString(R.string.more_ways_to_watch_hint_after_logged_in_text)  // Default value in case of not available specific text
                            }
                        }
                        false ->{
                            beforeLoginText = if (!tvodData.value?.platforms?.google?.loggedOutUserExternalPurchaseText.isNullOrEmpty()){
                                tvodData.value?.platforms?.google?.loggedOutUserExternalPurchaseText
                            } else{
                                getString(R.string.more_ways_to_watch_hint_before_logged_in_text)  // Default value in case of not available specific text
                            }
                        }
                    }
                }
            }
        }
        // This runs whether or not TVOD data was present.
        setMoreWaysToWatchTextData()
    }

    /**
     * It calls isTvodUserLoggedIn again, so it reads the same field the selection step just
     * filled, unless the login state changes between the two calls.
     */
    private fun setMoreWaysToWatchTextData() {
        when(AppUtils.isTvodUserLoggedIn()){
            true -> {
                moreWaysToPurchaseText.value.text = afterLoginText
            }
            false -> {
                moreWaysToPurchaseText.value.text = beforeLoginText
            }
        }
        // The text colour comes from the cached primary font colour, on every call.
        moreWaysToPurchaseText.value.setTextColor(CachingManager.getColor(getPrimaryFontColor()))
    }

    /**
     * setSupportActionBar must come before reading supportActionBar. The title and up arrow are
     * hidden because the layout has its own back arrow.
     */
    private fun setUpToolBarAndStatusBar() {
        AppUtils.setStatusBarColor(this)
        ColorUtils.setLightThemeColors(null, toolBarBackArrow.value, null, null)
        setSupportActionBar(toolbar.value)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.setDisplayShowTitleEnabled(false)
        }
        // Elevation is zeroed here, and the shadow is drawn instead by tabBarShadowView in
        // onCreate.
        toolbar.value.elevation = 0f
        toolbar.value.setBackgroundColor(CachingManager.getPrimaryColor(feedData.value,this))
        constraintLayout.value.setBackgroundColor(
            CachingManager.getColor(
                getBackgroundColor()
            )
        )
    }

    /**
     * The result always carries RESULT_OK and this class's simple name, so the caller can tell
     * which screen it came back from.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("BackFrom", MoreWaysToWatchActivity::class.simpleName)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * setContentView must run before any lazy view is read. The toolbar is styled before the text
     * is chosen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_ways_to_watch)
        setUpToolBarAndStatusBar()
        getMoreWaysToWatchTextData()
        // The toolbar arrow goes through onBackPressed, so the same result is set either way.
        toolBarBackArrow.value.setOnClickListener { onBackPressed() }
        showToolbarShadow(tabBarShadowView.value)
    }

    /**
     * Create the options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        // These items from the shared menu are hidden on this screen.
        menu?.findItem(R.id.media_route_menu_item)?.isVisible = false
        menu?.findItem(R.id.action_refresh)?.isVisible = false
        menu?.findItem(R.id.text)?.isVisible = false

        val searchItem: MenuItem? = menu?.findItem(R.id.action_search)
        val settingsItem: MenuItem? = menu?.findItem(R.id.action_settings)

        hideShowSearchMenuIcon(searchItem)

        // Accessibility labels are set inside try. A failure is only printed, and the menu setup
        // goes on.
        try {
            settingsItem?.actionView?.findViewById<View>(R.id._inner_setting_icon)
                ?.contentDescription = getString(R.string.accessibility_setting)
            searchItem?.actionView?.findViewById<View>(R.id._inner_search_icon)
                ?.contentDescription = getString(R.string.kSearchText)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Both action views are cast to LinearLayout and must contain the inner icon views found
        // below.
        val searchIcon = searchItem?.actionView as LinearLayout
        val searchInnerIcon: MazImageView =
            searchIcon.findViewById(R.id._inner_search_icon)

        val settingsIcon = settingsItem?.actionView as LinearLayout
        val settingsInnerIcon: MazImageView =
            settingsIcon.findViewById(R.id._inner_setting_icon)


        // Taps on the inner icons are sent on to onOptionsItemSelected by hand, since these items
        // use custom action views.
        searchInnerIcon.setOnClickListener {
            onOptionsItemSelected(searchItem!!)
        }

        settingsInnerIcon.setOnClickListener {
            onOptionsItemSelected(settingsItem!!)
        }

        // Custom icons from the feed are loaded only when their URLs are non-empty. Otherwise the
        // layout's default image stays.
        feedData.value?.let {
            if (!TextUtils.isEmpty(feedData.value.searchIconUrl)) {
                searchInnerIcon.loadImage(prepareTabUrl(feedData.value.searchIconUrl))
            }

            if (!TextUtils.isEmpty(feedData.value.settingIconUrl)) {
                settingsInnerIcon.loadImage(prepareTabUrl(feedData.value.settingIconUrl))
            }
        }

        ColorUtils.setLightThemeColors(
            null, searchInnerIcon,
            null, null
        )

        ColorUtils.setLightThemeColors(
            null, settingsInnerIcon,
            null, null
        )

        // Visibility of the settings icon is set last, after it has been wired and coloured.
        hideShowSettingsIcon(settingsItem)

        return true
    }

    /**
     * Handle menu item clicks.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Search opens with a plain startActivity. Settings opens through resultLauncher so that
        // its result can refresh the text.
        when (item.itemId) {
            R.id.action_search -> {
                startActivity(Intent(this, SearchActivity::class.java))
            }
            R.id.action_settings -> {
                val intent = Intent(this, SettingActivity::class.java)
                resultLauncher.launch(intent)
            }
        }
        // The base class's result is returned even for items handled above.
        return super.onOptionsItemSelected(item)
    }
}
