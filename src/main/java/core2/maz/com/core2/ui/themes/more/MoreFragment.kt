/*
 * Shows a settings-style list of menu entries and runs the parental-lock flows those entries can
 * start. When the view is created, the fragment reads its menus and parent id from the arguments,
 * removes the parental-code entries if the cached feed has no parental control model, and binds
 * the rest to a MoreAdapter. Parental-lock clicks go to a PLCSettingsController made in onCreate,
 * which calls back into plcSettingsSuccessCall or plcSettingsFailedCall. That success callback
 * then opens a login or parental-lock screen, or makes a no-email reset request whose outcome
 * comes back through onSuccess or onError. On create, resume, configuration change and becoming
 * visible, the fragment asks MainActivity to hide the banner for this section.
 */
package core2.maz.com.core2.ui.themes.more

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.ResetParentalLockNoEmailRequest
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.feedrefresh.RefreshFeed
import core2.maz.com.core2.features.parentallock.PLCSettingsController
import core2.maz.com.core2.features.parentallock.ParentalLockActivity
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.ui.fragments.ParentBaseFragment
import core2.maz.com.core2.ui.login.LoginActivity
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.OnApiStringResponseListener

class MoreFragment : ParentBaseFragment(), OnApiStringResponseListener, PLCSettingsController.PLCSettingsCallback {


    /**
     * Copied from the parent BaseFragment in parseBundle and passed to hideBanner and to the
     * adapter, so it stays 0 until the arguments are parsed.
     */
    private var sectionIdentifier = 0
    /**
     * Starts empty and is replaced by the "list" argument, then pruned in place by
     * updateParentalControlOptions before the adapter is built from it.
     */
    private var menus: ArrayList<Menu?> = ArrayList()
    private var moreAdapter: MoreAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var progress_bar: ProgressBar? = null
    private var mazIdIdentifier = ""
    private var parent: Menu? = null
    private var isComingFromSave = false

    private val mazIdFeedTypeSave = false
    private var plcSettingsController: PLCSettingsController? = null
    private var TITLE: String? = ""
    private var refreshFeed: RefreshFeed? = null
    private var primaryTypeface : Typeface? = null
    private var secondaryTypeface : Typeface? = null

    private fun parseBundle(view: View) {
        // All setup, including the views, runs only when arguments exist; with no arguments the
        // list and adapter are never created. requireArguments cannot throw inside this check.
        if (arguments != null) {
            if (requireArguments().getSerializable("list") != null) {
                menus = requireArguments().getSerializable("list") as ArrayList<Menu?>
            }
            // If "parentId" is missing, toString on the null value gives the text "null" rather
            // than an empty string.
            mazIdIdentifier = requireArguments().getString("parentId").toString()
            parent = AppFeedManager.getItem(requireArguments().getString("parentId"))
            // The cast needs this fragment to be hosted inside a BaseFragment; a missing or
            // different parent throws here.
            sectionIdentifier = (parentFragment as BaseFragment).sectionIdentifier
            isComingFromSave = requireArguments().getBoolean("isComingFromSave", false)
            TITLE = requireArguments().getString("title")
            // Pruning has to happen before setUpViews, or the adapter would be built with the
            // parental-code entries still in the list.
            updateParentalControlOptions()
            setUpViews(view)
        }
    }

    private fun setUpViews(view: View) {

        val purchaseHelper = PurchaseHelper.getInstance()

        recyclerView = view.findViewById(R.id.recyclerViewSettings)
        progress_bar = view.findViewById(R.id.progress_bar)

        primaryTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context))
        secondaryTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(context))

        moreAdapter = MoreAdapter(
            context,
            menus,
            this,
            sectionIdentifier,
            false,
            mazIdIdentifier,
            purchaseHelper,
            primaryTypeface,
            secondaryTypeface
        )
        // A plain vertical, non-reversed list.
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.adapter = moreAdapter



        // The color is applied only when the feed defines one, and the value must be a string that
        // Color.parseColor accepts.
        CachingManager.getAppFeed()?.standardMenuUI?.backgroundColor?.let {
            recyclerView?.setBackgroundColor(Color.parseColor(CachingManager.getAppFeed()?.standardMenuUI?.backgroundColor))

        }
    }

    private fun updateParentalControlOptions() {
        // The entries are removed only when the feed has no parental control model. Every entry
        // must be non-null, since !! is applied to each one.
        if (CachingManager.getAppFeed().parentalControlModel == null) {
            var i = 0
            while (i < menus.size) {
                val action = menus[i]!!.action
                // The index advances only when an entry is kept, because removeAt shifts the next
                // entry into slot i. For example, [a, setParentalCode, resetParentalCode, b]
                // becomes [a, b] with no entry skipped.
                if (action != "setParentalCode" && action != "resetParentalCode") {
                    i++
                } else {
                    menus.removeAt(i)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 102 is the one used when action 14 opens LoginActivity. A successful result
        // asking for a new parental code starts the set-code flow again.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("SETTINGS_ACTIVITY_RESULT_ACTION", 0) == AppConstants.SET_NEW_PARENTAL_LOCK_CODE) {
            onSetParentalLockClick()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (activity as MainActivity).hideBanner(sectionIdentifier)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment passes itself as the callback, so the controller's results arrive in
        // plcSettingsSuccessCall or plcSettingsFailedCall.
        plcSettingsController = PLCSettingsController(this, context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_more, container, false)

        parseBundle(view)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, the click handlers' safe calls do nothing.
        plcSettingsController = null
    }

    override fun onError(error: String) {
        // Hides the progress bar that action 18 shows before the no-email reset request.
        progress_bar?.visibility = View.GONE
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
    }

    fun onResetParentalLockClick() {
        plcSettingsController?.onResetPLCClick()
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row on return, so the rows show any state changed on another screen.
        moreAdapter?.notifyDataSetChanged()
        (activity as MainActivity).hideBanner(sectionIdentifier)
    }

    fun onSetParentalLockClick() {
        plcSettingsController?.onSetPLCClick()
    }

    override fun onSuccess(url: String) {
        progress_bar?.visibility = View.GONE
        val intent = Intent(context, DefaultBrowserActivity::class.java)
        // Passes the URL returned by the no-email reset request, plus a flag telling the browser
        // screen which flow it is in.
        intent.putExtra("web_url_key", url)
        intent.putExtra("reset_parental_lock_no_email", true)
        activity?.startActivity(intent)
    }

    override fun plcSettingsFailedCall() {
        // Returns quietly if the fragment is no longer attached.
        val ctx = context ?: return
        Toast.makeText(ctx, ctx.getString(R.string.text_no_data_from_server), Toast.LENGTH_SHORT)
            .show()
    }

    override fun plcSettingsSuccessCall(action: Int) {
        var intent: Intent
        // Action 11 opens ParentalLockActivity with both the go-back result and flow key 11.
        // Actions 14, 17 and 18 are handled in the when, and any other value does nothing.
        if (action != 11) {
            when (action) {
                14 -> {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.putExtra("ORIGIN_KEY", action)
                    startActivityForResult(intent, 102)
                }
                17 -> {
                    intent = Intent(context, ParentalLockActivity::class.java)
                    intent.putExtra(
                        "ACTIVITY_RESULT_ACTION",
                        "ACTION_GO_BACK"
                    )
                    startActivity(intent)
                }
                // Without access to consumer emails, the code is reset by an API call that reports
                // back to onSuccess or onError. Otherwise ParentalLockActivity opens in its
                // reset-message flow.
                18 -> if (!AppConfig.kHaveAccessToConsumerEmails) {
                    progress_bar?.visibility = View.VISIBLE
                    TvodApiManager.resetParentalCodeNoEmail(
                        this,
                        ResetParentalLockNoEmailRequest(
                            AppConstants.APP_ID,
                            PersistentManager.getSignatureInfo().locale_id,
                            getAppLanguage(PersistentManager.getSignatureInfo())
                        ),
                        context
                    )
                    return
                } else {
                    intent = Intent(context, ParentalLockActivity::class.java)
                    intent.putExtra(
                        "PARENTAL_LOCK_ACTIVITY_FLOW_KEY",
                        AppConstants.WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE
                    )
                    startActivity(intent)
                    return
                }
            }
        } else {
            intent = Intent(context, ParentalLockActivity::class.java)
            intent.putExtra(
                "ACTIVITY_RESULT_ACTION",
                "ACTION_GO_BACK"
            )
            intent.putExtra(
                "PARENTAL_LOCK_ACTIVITY_FLOW_KEY",
                11
            )
            startActivity(intent)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isAdded guards the activity cast against running while the fragment is detached.
        if (isVisibleToUser && isAdded) {
            (activity as MainActivity).hideBanner(sectionIdentifier)
        }
    }
}
