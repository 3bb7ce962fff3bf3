/*
 * Hosts a player fragment in f_container, driven by the "live_video_bundle" intent extra. onCreate
 * stores that bundle and asks getPlayerFragment for the fragment. inflateFragment then copies the
 * flags and menu list into a new argument bundle, renaming "menus" to "list", and swaps the
 * fragment in. On back, the same menu list and position decide whether an interstitial screen
 * opens before the activity finishes.
 */
package core2.maz.com.core2.ui.activities

import android.os.Bundle
import androidx.fragment.app.Fragment
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.getPlayerFragment
import core2.maz.com.core2.utills.isShowInterstitialOnBack
import core2.maz.com.core2.utills.launchInterstitialScreen

class LiveVideoPlayActivity : BaseActivity() {

    private var getExtraBundle: Bundle? = null
    private var sendExtraBundle: Bundle? = null
    private var fragment: Fragment? = null
    /**
     * inflateFragment overwrites this. It becomes null when no bundle was passed, and every reader
     * then falls back to index 0.
     */
    private var currentItem: Int? = Integer.MIN_VALUE
    private var isComingFromInterstitialExtra: Boolean? = false
    private var menus: ArrayList<Menu>? = null
    private var isFromSection = false
    private var isWatchOrPlayVideo = false
    private var isComingFromSave = false
    private var isComingFromSearch = false

    private fun inflateFragment(fragment: Fragment?) {
        sendExtraBundle = Bundle()
        // With a bundle but no "position" key, getInt yields 0.
        currentItem = getExtraBundle?.getInt("position")
        isComingFromInterstitialExtra =
            getExtraBundle?.getBoolean("isComingFromInterstitialExtra", false) ?: false
        isFromSection = getExtraBundle?.getBoolean("isFromSection", false) ?: false
        isWatchOrPlayVideo = getExtraBundle?.getBoolean("isWatchOrPlayVideo", false) ?: false
        isComingFromSave = getExtraBundle?.getBoolean("isSave", false) ?: false
        isComingFromSearch = getExtraBundle?.getBoolean("isSearch", false) ?: false
        // The safe cast leaves menus null if the key is absent or holds another type.
        menus = getExtraBundle?.getSerializable("menus") as? ArrayList<Menu>
        sendExtraBundle?.putSerializable("list", menus)
        // Stored as a boxed Int: 0 if the key is missing, or null if there is no bundle at all.
        sendExtraBundle?.putSerializable(
            "section_identifier",
            getExtraBundle?.getInt("section_identifier")
        )
        sendExtraBundle?.putBoolean("isSearch", getExtraBundle?.getBoolean("isSearch") ?: false)
        sendExtraBundle?.putBoolean("isSave", getExtraBundle?.getBoolean("isSave") ?: false)
        sendExtraBundle?.putBoolean(
            "isComingFromExtra",
            getExtraBundle?.getBoolean("isComingFromExtra") ?: false
        )

        // Arguments are attached before the transaction; with a null fragment, the container is
        // left empty.
        fragment?.arguments = sendExtraBundle
        if (fragment != null)
            // commitAllowingStateLoss lets the replace commit even after the activity state has
            // been saved.
            supportFragmentManager.beginTransaction()
                .replace(R.id.f_container, fragment)
                .commitAllowingStateLoss()
    }


    override fun onBackPressed() {
        // The parent's auto-stream flag takes priority. For example, if menus[0] has no parent,
        // the flag of menus[0] itself is used.
        val parent = AppFeedManager.getParent(menus?.getOrNull(currentItem ?: 0)?.getIdentifier())
        var isAutoStream = parent?.isSectionAutoStream
        if (parent == null)
            isAutoStream = menus?.getOrNull(currentItem ?: 0)?.isSectionAutoStream
        // The interstitial check runs only for a non-empty list, outside watch/play mode, with
        // auto-stream explicitly false; a null flag skips it.
        if (!AppUtils.isEmpty(menus) && !isWatchOrPlayVideo && isAutoStream == false) {
            if (isShowInterstitialOnBack(
                    isAutoStream,
                    false,
                    false,
                    isComingFromInterstitialExtra,
                    menus?.get(currentItem ?: 0)
                )
            )
                launchInterstitialScreen(
                    this,
                    menus?.get(currentItem ?: 0),
                    menus?.let { ArrayList<Menu?>(it) },
                    currentItem,
                    isFromSection
                )
        }

        // The activity finishes whether or not an interstitial was launched.
        super.onBackPressed()
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_video_play)

        AppUtils.setStatusBarColor(this)

        val intent = intent
        getExtraBundle = intent?.getBundleExtra("live_video_bundle")
        fragment = getPlayerFragment()
        inflateFragment(fragment)
    }

}
