/*
 * Shows a read-only details screen for one menu item, found through the "identifier" extra of the
 * launching intent. onCreate inflates the view binding, colors the toolbar and scroll area, looks
 * up the item through AppFeedManager, makes the Done text act as back navigation, and then calls
 * stubbingInterstitialMetaData. That method loads fonts and runs one stub method per section. Each
 * stub either fills its label and value views with text in the primary font color or hides both
 * views with GONE. Comma-separated fields are split on a background coroutine and written back on
 * the main thread.
 */
package core2.maz.com.core2.ui.themes.interstitial.metadata

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.databinding.InterstitialMetadataActivityBinding
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.ColorUtils
import core2.maz.com.core2.utills.getBackgroundColor
import core2.maz.com.core2.utills.getContentCountryRating
import core2.maz.com.core2.utills.getPrimaryFontColor
import core2.maz.com.core2.utills.setBadgeOnInterstitial
import core2.maz.com.core2.utills.setLayoutDirection
import core2.maz.com.core2.utills.showToolbarShadow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InterstitialMetaDataActivity : AppCompatActivity(){

    /**
     * Set once in onCreate before any other method reads it; every view access goes through ?. and
     * does nothing while it is null.
     */
    private var binding: InterstitialMetadataActivityBinding? = null

    private var menuIdentifier: String? = null
    private var menu: Menu? = null
    /**
     * Read from the cache on first access, which is the toolbar coloring in
     * setUpToolBarAndStatusBar.
     */
    private val feedData: Feed? by lazy { CachingManager.getAppFeed() }

    /**
     * Filled in by stubbingInterstitialMetaData before stubTitle and stubSubTitle run. Both stay
     * null if font loading throws, and then the title views keep the font the layout gives them.
     */
    private var primaryFontTypeface: Typeface? = null
    private var secondaryFontTypeface: Typeface? = null
    /**
     * Computed once, on first read, and shared by every label and value view this screen colors.
     */
    private val primaryFontColor: Int by lazy { CachingManager.getColor(getPrimaryFontColor()) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = InterstitialMetadataActivityBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // Must come after the binding is set, because it styles the toolbar, the Done text and the
        // scroll view through the binding.
        setUpToolBarAndStatusBar()
        showToolbarShadow(binding?.tabBarShadowView)
        // If the extra is missing or empty, menu stays null and stubbingInterstitialMetaData
        // returns early, so the layout is shown unfilled.
        if (intent != null && !AppUtils.isEmpty(intent.getStringExtra("identifier"))) {
            menuIdentifier = intent.getStringExtra("identifier")
            menu = AppFeedManager.getItem(menuIdentifier)
        }
        // done text
        binding?.apply {
            doneText.setOnClickListener {
                onBackPressed()
            }
        }
        // Runs only after menu is resolved, because every stub method reads it.
        stubbingInterstitialMetaData()
        setLayoutDirection(binding?.nestedScrollView)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }

    /**
     * Puts each comma-separated entry on its own line, for example "A,B,C" becomes "A\nB\nC".
     * Entries are not trimmed, so "A, B" gives a second line with a leading space. The work runs
     * in lifecycleScope, so it is cancelled if the activity is destroyed first. Until it finishes,
     * the view keeps its layout text. Empty input returns before anything is launched, and the
     * view is left untouched.
     */
    private fun manipulateDataVerticallyAlignOneByOne(data: String?, view: TextView?) {
        if (AppUtils.isEmpty(data)) return
        var verticalAlignData = ""
        lifecycleScope.launch(Dispatchers.IO) {
            val list = data?.split(",")
            if (!AppUtils.isEmpty(list)) {
                for (i in list?.indices!!) {
                    verticalAlignData += list[i] + "\n"
                }
                withContext(Dispatchers.Main) {
                    // Each entry above adds a newline after itself, and this drops the last one so
                    // no blank line trails the text.
                    view?.text = verticalAlignData.removeSuffix("\n")
                    view?.setTextColor(primaryFontColor)
                }
            }
        }
    }

    private fun setUpToolBarAndStatusBar() {
        AppUtils.setStatusBarColor(this)
        ColorUtils.setLightThemeColors(binding?.doneText, null, null, null)
        setSupportActionBar(binding?.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)
        }
        // The toolbar takes the feed's primary color, while the scroll area below takes the
        // general background color.
        binding?.toolbar?.setBackgroundColor(CachingManager.getPrimaryColor(feedData, this))
        binding?.nestedScrollView?.setBackgroundColor(CachingManager.getColor(getBackgroundColor()))
    }

    private fun stubCast() {
        val actors = menu?.role?.actor
        if (!AppUtils.isEmpty(actors)) {
            var kActorString = getString(R.string.kISStarring)
            // Strips a trailing colon and tab from the localized "starring" label, if it has one,
            // so it reads as a heading.
            kActorString = kActorString.removeSuffix(":\t")
            binding?.tvCastPlaceholder?.text = kActorString
            binding?.tvCastPlaceholder?.setTextColor(primaryFontColor)
            // Only the label is colored here; the actor list gets its color when the background
            // split finishes.
            manipulateDataVerticallyAlignOneByOne(actors, binding?.tvCastActors)
        } else {
            binding?.tvCastPlaceholder?.visibility = View.GONE
            binding?.tvCastActors?.visibility = View.GONE
        }
    }

    private fun stubContentBadges() {
        setBadgeOnInterstitial(menu?.badgeIds, binding?.tvodLLDetailAndBottomViews, this)
    }

    private fun stubCountry() {
        if (!AppUtils.isEmpty(menu?.countries)) {
            binding?.tvCountryPlaceholder?.setTextColor(primaryFontColor)
            manipulateDataVerticallyAlignOneByOne(menu?.countries, binding?.tvCountry)
        } else {
            binding?.tvCountryPlaceholder?.visibility = View.GONE
            binding?.tvCountry?.visibility = View.GONE
        }
    }

    private fun stubDirector() {
        var director = menu?.role?.director
        if (!AppUtils.isEmpty(director)) {
            // The plural label is chosen when splitting on commas yields more than one part, for
            // example "X,Y" gives 2 parts and so kISDirectors.
            var kDirectorString = if ((director?.split(",")?.size ?: 0) > 1) {
                getString(R.string.kISDirectors)
            } else {
                getString(R.string.kISDirector)
            }
            kDirectorString = kDirectorString.removeSuffix(":")
            binding?.tvDirectorPlaceholder?.text = kDirectorString
            binding?.tvDirectorPlaceholder?.setTextColor(primaryFontColor)
            manipulateDataVerticallyAlignOneByOne(menu?.role?.director, binding?.tvDirectorName)
        } else {
            binding?.tvDirectorPlaceholder?.visibility = View.GONE
            binding?.tvDirectorName?.visibility = View.GONE
        }
    }

    private fun stubDuration() {
        if (!AppUtils.isEmpty(menu?.duration)) {
            var kDurationString = getString(R.string.kISDuration).removeSuffix(":")
            binding?.tvDurationPlaceholder?.text = kDurationString
            binding?.tvDurationPlaceholder?.setTextColor(primaryFontColor)
            // Duration is formatted as a single value rather than split into lines.
            binding?.tvDuration?.text = AppUtils.formatDurationForInterstitial(menu?.duration, this)
            binding?.tvDuration?.setTextColor(primaryFontColor)
        } else {
            binding?.tvDurationPlaceholder?.visibility = View.GONE
            binding?.tvDuration?.visibility = View.GONE
        }
    }

    private fun stubGenre() {
        if (!AppUtils.isEmpty(menu?.genre)) {
            var kGenreString = getString(R.string.kISGenre).removeSuffix(":")
            binding?.tvGenrePlaceholder?.text = kGenreString
            binding?.tvGenrePlaceholder?.setTextColor(primaryFontColor)
            manipulateDataVerticallyAlignOneByOne(menu?.genre, binding?.tvGenre)
        } else {
            binding?.tvGenrePlaceholder?.visibility = View.GONE
            binding?.tvGenre?.visibility = View.GONE
        }
    }

    private fun stubMaturityRating() {
        // The helper picks the rating text for the item. The placeholder's own text comes from the
        // layout and is only colored here.
        val contentCountryRating: String? = getContentCountryRating(menu)
        if (!AppUtils.isEmpty(contentCountryRating)) {
            binding?.tvMaturityRating?.text = contentCountryRating
            binding?.tvMaturityRatingPlaceholder?.setTextColor(primaryFontColor)
            binding?.tvMaturityRating?.setTextColor(primaryFontColor)
        } else {
            binding?.tvMaturityRatingPlaceholder?.visibility = View.GONE
            binding?.tvMaturityRating?.visibility = View.GONE
        }
    }

    private fun stubSeriesInfo() {
        // A null season is treated as 0, so the row is hidden unless the number is positive. Both
        // branches set visibility explicitly, so the result never depends on the layout default.
        if (!AppUtils.isEmpty(menu?.seasonNum) && (menu?.seasonNum ?: 0) > 0) {
            binding?.apply {
                tvSeasonPlaceholder.visibility = View.VISIBLE
                tvSeason.visibility = View.VISIBLE
                tvSeasonPlaceholder.setTextColor(primaryFontColor)
                tvSeason.setTextColor(primaryFontColor)
                tvSeason.text = menu?.seasonNum.toString()
            }


        } else {
            binding?.tvSeasonPlaceholder?.visibility = View.GONE
            binding?.tvSeason?.visibility = View.GONE
        }

        // Same rule as the season row: the row shows only for a positive episode number.
        if (!AppUtils.isEmpty(menu?.episodeNum) && (menu?.episodeNum ?: 0) > 0) {
            binding?.apply {
                tvEpisodePlaceholder.visibility = View.VISIBLE
                tvEpisode.visibility = View.VISIBLE
                tvEpisodePlaceholder.setTextColor(primaryFontColor)
                tvEpisode.setTextColor(primaryFontColor)
                tvEpisode.text = menu?.episodeNum.toString()
            }

        } else {
            binding?.tvEpisodePlaceholder?.visibility = View.GONE
            binding?.tvEpisode?.visibility = View.GONE
        }
    }

    private fun stubSubTitle() {
        // The typeface is applied before the empty check, so it is set even when the view is then
        // hidden.
        secondaryFontTypeface?.let { binding?.tvSubTitleText?.setTypeface(it) }
        if (!AppUtils.isEmpty(menu?.subtitle)) {
            binding?.tvSubTitleText?.text = menu?.subtitle
            binding?.tvSubTitleText?.setTextColor(primaryFontColor)
        } else {
            binding?.tvSubTitleText?.visibility = View.GONE
        }
    }

    private fun stubSummary() {
        if (!AppUtils.isEmpty(menu?.summary)) {
            binding?.tvDetailSummary?.text = menu?.summary
            binding?.tvDetailSummary?.setTextColor(primaryFontColor)
        } else {
            // The placeholder's text comes from the layout; this branch only hides it together
            // with the value.
            binding?.tvSummaryPlaceholder?.visibility = View.GONE
            binding?.tvDetailSummary?.visibility = View.GONE
        }
    }

    private fun stubTitle() {
        primaryFontTypeface?.let { binding?.tvTitle?.setTypeface(it) }
        if (!AppUtils.isEmpty(menu?.title)) {
            binding?.tvTitle?.text = menu?.title
            binding?.tvTitle?.setTextColor(primaryFontColor)
        } else {
            // Only the title view is hidden, since this section has no separate label.
            binding?.tvTitle?.visibility = View.GONE
        }
    }

    private fun stubYear() {
        if (!AppUtils.isEmpty(menu?.copyright)) {
            binding?.tvYear?.text = menu?.copyright
            binding?.tvYearPlaceholder?.setTextColor(primaryFontColor)
            binding?.tvYear?.setTextColor(primaryFontColor)
        } else {
            binding?.tvYearPlaceholder?.visibility = View.GONE
            binding?.tvYear?.visibility = View.GONE
        }
    }

    private fun stubbingInterstitialMetaData() {
        // With no resolved item, every view keeps its layout defaults.
        if (AppUtils.isEmpty(menu)) return

        // A font lookup failure is only logged, and the stub methods still run with null
        // typefaces.
        try {
            primaryFontTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(this))
            secondaryFontTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        stubTitle()
        stubSubTitle()
        stubSeriesInfo()

        stubCast()
        stubDirector()
        stubMaturityRating()
        stubYear()
        stubDuration()
        stubGenre()
        stubCountry()
        // Badge rendering is delegated to the helper, which fills the detail container from the
        // item's badge ids.
        stubContentBadges()

        stubSummary()
    }

}
