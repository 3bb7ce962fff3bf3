/*
 * Routes click and deep-link events received by MainActivity to whichever fragment is currently
 * visible. handleClickEvents reads the shared arguments once from the Intent and its Bundle. Then,
 * for each visible fragment, it asks ThemeUtils.getFragmentType for an integer code and picks a
 * handler by event string. Each private handler switches on that code, casts the fragment to the
 * matching class and calls that class's own method. The cast classes must agree with the codes
 * getFragmentType returns, or the cast throws ClassCastException; event strings or codes with no
 * branch are ignored without error.
 */
package core2.maz.com.core2.features.actionitems

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment
import core2.maz.com.core2.ui.themes.carousel.CarouselItemFragment
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment
import core2.maz.com.core2.ui.themes.detail.DetailViewItemFreagment
import core2.maz.com.core2.ui.themes.grid.GridFragment
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment
import core2.maz.com.core2.ui.themes.modular.ModularFragment
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment
import core2.maz.com.core2.ui.themes.series.SeriesDetailFragment
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils

// Fragment types below are the values returned by ThemeUtils.getFragmentType
object EventClickUtils {

    // MainActivityEventClickTypes
    private const val RowClickEvent = "row_click"
    /**
     * These values are compared exactly against eventType in handleClickEvents, so each must
     * equal, character for character, the string the sender uses for that event.
     */
    private const val SaveClickEvent = "shave_click"
    private const val DeepLinkEventType = "deep_link_event_type"
    private const val AudioClickMenuItem = "audio_click"
    private const val ArticleNotFountType = "articleNotExistEvent"
    private const val DeepLinkEventForHPubType = "deep_link_event_for_hpub_type"
    private const val DeepLinkOtherEventType = "deep_link_other_event_type"

    /**
     * Click Related all events is handled here
     */

    fun handleClickEvents(
        activity: MainActivity,
        data: Intent,
        extras: Bundle,
        listFragment: List<Fragment?>,
        eventType: String,
        isFromInterstitial: Boolean
    ) {
        // Bundle.getInt yields 0 and getString yields null when a key is absent, so a missing
        // position becomes row 0 and a missing identifier or URL reaches the handlers as null.
        val position = extras.getInt("position")
        val sectionId = extras.getString("identifier")
        val deepLinkContentUrl = extras.getString("deep_link_content_url")
        // These two are read from the Intent's own extras rather than the Bundle, and default to
        // false and 0 when not set.
        val isSkipPressed = data.getBooleanExtra("is_skipped_pressed", false)
        val seriesSeasonPosition = data.getIntExtra("season_position", 0)

        /**
         * now identify in current fragment and pass the data
         */
        listFragment.forEach { frag ->

            // Only the currently visible fragment handles the event
            if (frag != null && frag.userVisibleHint) {
                // The code is computed per visible fragment; the loop does not stop at the first
                // match, so every fragment that reports itself visible handles the same event.
                val fragmentType = ThemeUtils.getFragmentType(frag)
                // An eventType matching none of the constants does nothing, since this when has no
                // else branch.
                when (eventType) {
                    RowClickEvent -> {
                        // Row clicks are the only event that forwards the series season position,
                        // and only code 12 uses it.
                        handleRowClickedEvent(
                            activity,
                            position,
                            sectionId,
                            frag,
                            fragmentType,
                            isFromInterstitial,
                            seriesSeasonPosition
                        )
                    }
                    SaveClickEvent -> {
                        // The skip flag is forwarded only for save clicks.
                        handleSaveClickedEvent(
                            position,
                            sectionId,
                            isSkipPressed,
                            frag,
                            fragmentType
                        )
                    }

                    DeepLinkEventType -> {
                        // Only the content URL is passed; position and identifier are not used for
                        // this event.
                        handleDeepLinkEventType(
                            deepLinkContentUrl,
                            frag,
                            fragmentType
                        )
                    }

                    AudioClickMenuItem -> {
                        handleAudioClickEventType(
                            position,
                            sectionId,
                            frag,
                            fragmentType
                        )
                    }

                    ArticleNotFountType -> {
                        // The identifier and URL are passed here in parameter order, but every
                        // target method takes the URL first.
                        handleArticleNotExistType(
                            sectionId,
                            deepLinkContentUrl,
                            frag,
                            fragmentType
                        )
                    }

                    DeepLinkEventForHPubType -> {
                        // Reaches the same onDeepLinkForHPub method name as the plain deep-link
                        // event, but for codes 1, 4 and 5 instead of 3 and 4.
                        handleDeepLinkHpubType(deepLinkContentUrl, frag, fragmentType)

                    }

                    DeepLinkOtherEventType -> {
                        handleDeepLinkOtherType(
                            position,
                            sectionId,
                            frag,
                            fragmentType
                        )
                    }
                }
            }
        }

    }

    /**
     * Serves codes 1, 3, 4 and 5, passing identifier before position; any other code does nothing.
     */
    private fun handleDeepLinkOtherType(
        position: Int, sectionId: String?,
        frag: Fragment?, fragmentType: Int
    ) {
        when (fragmentType) {
            // for Recycler
            1 -> {
                (frag as RecyclerFragment).onDeepLinkTypeForOther(sectionId, position)
            }
            // Code 3 is cast to DetailViewItemFreagment, while code 8 in other handlers is
            // DetailViewFragment.
            3 -> {
                (frag as DetailViewItemFreagment).onDeepLinkTypeForOther(sectionId, position)
            }
            4 -> {
                (frag as CarouselItemFragment).onDeepLinkTypeForOther(sectionId, position)
            }
            5 -> {
                (frag as PodCastFragment).onDeepLinkTypeForOther(sectionId, position)
            }
        }
    }

    /**
     * Forwards the possibly null content URL to codes 1, 4 and 5; other codes are ignored.
     */
    private fun handleDeepLinkHpubType(
        deepLinkContentUrl: String?,
        frag: Fragment?,
        fragmentType: Int
    ) {
        when (fragmentType) {
            1 -> {
                (frag as RecyclerFragment).onDeepLinkForHPub(deepLinkContentUrl)
            }
            4 -> {
                (frag as CarouselItemFragment).onDeepLinkForHPub(deepLinkContentUrl)
            }
            5 -> {
                (frag as PodCastFragment).onDeepLinkForHPub(deepLinkContentUrl)
            }
        }
    }

    /**
     * Serves the most codes of the deep-link handlers: 1, 2, 3, 4, 5 and 7.
     */
    private fun handleArticleNotExistType(
        sectionId: String?,
        deepLinkContentUrl: String?,
        frag: Fragment?,
        fragmentType: Int
    ) {
        when (fragmentType) {
            1 -> {
                (frag as RecyclerFragment).articleDoesNotExistOpenContentUrl(
                    deepLinkContentUrl,
                    sectionId
                )
            }
            2 -> {
                (frag as ModularFragment).articleDoesNotExistOpenContentUrl(
                    deepLinkContentUrl,
                    sectionId
                )
            }
            3 -> {
                (frag as DetailViewItemFreagment).articleDoesNotExistOpenContentUrl(
                    deepLinkContentUrl,
                    sectionId
                )
            }
            4 -> {
                (frag as CarouselItemFragment).articleDoesNotExistOpenContentUrl(
                    deepLinkContentUrl,
                    sectionId
                )
            }
            5 -> {
                (frag as PodCastFragment).articleDoesNotExistOpenContentUrl(
                    deepLinkContentUrl,
                    sectionId
                )
            }
            // Code 7, GridFragment, is reached only by this handler and by row clicks.
            7 -> {
                (frag as GridFragment).articleDoesNotExistOpenContentUrl(
                    deepLinkContentUrl,
                    sectionId
                )
            }
        }
    }


    /**
     * The plain deep-link event reaches only codes 3 and 4, both through onDeepLinkForHPub, so a
     * visible fragment of any other code ignores it.
     */
    private fun handleDeepLinkEventType(
        deepLinkContentUrl: String?,
        frag: Fragment?,
        fragmentType: Int
    ) {
        when (fragmentType) {
            3 -> {
                (frag as DetailViewItemFreagment).onDeepLinkForHPub(deepLinkContentUrl)
            }
            4 -> {
                (frag as CarouselItemFragment).onDeepLinkForHPub(deepLinkContentUrl)
            }
        }
    }


    /**
     * Save clicks reach codes 1, 3, 4, 5, 6, 8, 9 and 10 with the same three arguments; codes 2,
     * 7, 11 and 12 have no branch and ignore the event.
     */
    private fun handleSaveClickedEvent(
        position: Int,
        sectionId: String?,
        isSkipPressed: Boolean,
        frag: Fragment?,
        fragmentType: Int
    ) {
        when (fragmentType) {
            // frag is already non-null from the caller's check, so a cast here fails only when the
            // code and class disagree.
            1 -> {
                (frag as RecyclerFragment).onSaveMenuItemClick(
                    position,
                    sectionId,
                    isSkipPressed
                )
            }
            3 -> {
                (frag as DetailViewItemFreagment).onSaveMenuItemClick(
                    position,
                    sectionId,
                    isSkipPressed
                )
            }
            4 -> {
                (frag as CarouselItemFragment).onSaveMenuItemClick(
                    position,
                    sectionId,
                    isSkipPressed
                )
            }
            5 -> {
                (frag as PodCastFragment).onSaveMenuItemClick(position, sectionId, isSkipPressed)
            }
            6 -> {
                (frag as PodCastDetailFragment).onSaveMenuItemClick(
                    position,
                    sectionId,
                    isSkipPressed
                )
            }
            8 -> {
                (frag as DetailViewFragment).onSaveMenuItemClick(
                    position,
                    sectionId,
                    isSkipPressed
                )
            }
            9 -> {
                (frag as CarouselFragment).onSaveMenuItemClick(
                    position,
                    sectionId,
                    isSkipPressed
                )
            }
            10 -> {
                (frag as InterstitialFragment).onSaveMenuItemClick(
                    position,
                    sectionId,
                    isSkipPressed
                )
            }
        }
    }

    /**
     * Row clicks cover every code from 1 to 12 except 6, and several branches reshape the
     * arguments to fit the target's own method signature.
     */
    private fun handleRowClickedEvent(
        activity: MainActivity,
        position: Int,
        sectionId: String?,
        frag: Fragment?,
        fragmentType: Int,
        isFromInterstitial: Boolean,
        seriesSeasonPosition: Int
    ) {
        when (fragmentType) {
            1 -> {
                (frag as RecyclerFragment).onClickMenuItem(
                    position,
                    sectionId,
                    isFromInterstitial
                )
            }
            2 -> {
                (frag as ModularFragment).onClickMenuItem(position, sectionId, isFromInterstitial)
            }
            3 -> {
                (frag as DetailViewItemFreagment).onClickMenuItem(
                    position,
                    sectionId,
                    isFromInterstitial
                )
            }
            4 -> {
                (frag as CarouselItemFragment).onClickMenuItem(
                    position,
                    sectionId,
                    isFromInterstitial
                )
            }
            // PodCastFragment always receives false for the interstitial flag, whatever the caller
            // passed.
            5 -> {
                (frag as PodCastFragment).onClickMenuItem(position, sectionId, false)
            }
            7 -> {
                (frag as GridFragment).onClickMenuItem(position, sectionId, isFromInterstitial)
            }
            // Codes 8 and 9 also take the activity as their first argument.
            8 -> {
                (frag as DetailViewFragment).onClickMenuItem(
                    activity,
                    position,
                    sectionId,
                    isFromInterstitial
                )
            }
            9 -> {
                (frag as CarouselFragment).onClickMenuItem(
                    activity,
                    position,
                    sectionId,
                    isFromInterstitial
                )
            }
            // InterstitialFragment is called through onRowClickedEvent rather than
            // onClickMenuItem.
            10 -> {
                (frag as InterstitialFragment).onRowClickedEvent(
                    position,
                    sectionId,
                    isFromInterstitial
                )
            }
            // ImageChooserFragment receives the item looked up by identifier through
            // AppFeedManager.getItem rather than the identifier, with position second.
            11 -> {
                (frag as ImageChooserFragment).onRowClickedEvent(
                    AppFeedManager.getItem(sectionId),
                    position,
                    isFromInterstitial
                )
            }
            // SeriesDetailFragment always receives true for the interstitial flag, plus the season
            // position, which is 0 when the Intent lacks it.
            12 -> {
                (frag as SeriesDetailFragment).onClickMenuItem(
                    position,
                    sectionId,
                    true,
                    seriesSeasonPosition
                )
            }
        }
    }

    /**
     * Audio clicks apply only to codes 5 and 6, the two podcast fragment classes; other codes do
     * nothing.
     */
    private fun handleAudioClickEventType(
        position: Int,
        sectionId: String?,
        frag: Fragment?,
        fragmentType: Int
    ) {

        when (fragmentType) {
            5 -> {
                (frag as PodCastFragment).onAudioClickMenuItem(position, sectionId)
            }
            6 -> {
                (frag as PodCastDetailFragment).onAudioClickMenuItem(position, sectionId)
            }
        }
    }

}
