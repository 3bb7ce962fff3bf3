/*
 * Bottom sheet that lists the actions for one downloadable item and carries out the one the user
 * picks. onViewCreated reads the cached Download settings to choose dark or light colours and
 * shows the menu's title and subtitle. It then gives the action list to DownloadActionsAdapter,
 * whose callback switches on each item's action code. The codes cover playing the download or
 * trailer, opening the interstitial screen, pausing, starting or deleting the download, and
 * closing. The two playback codes may first show a cellular warning, and most paths end by
 * dismissing the sheet.
 */
package core2.maz.com.core2.ui.themes.downloads

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.api.responsemodel.Download
import core2.maz.com.core2.data.api.responsemodel.DownloadActionItemModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.offline.DownloadVideo
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.DialogClickInterface
import core2.maz.com.core2.utills.UiUtil
import core2.maz.com.core2.utills.getCellularPlaybackWarningTitleAndMessage
import core2.maz.com.core2.utills.getPlayerActivity
import core2.maz.com.core2.utills.isConnectedToCellular
import core2.maz.com.core2.utills.startTVODVideoDownloading

import java.util.ArrayList

/**
 * Every dependency comes in through the constructor with a default. When type is 2, the play
 * action uses episodeMenu instead of menu.
 */
class DownloadActionsBottomSheet constructor(
    private var menu: Menu? = null,
    private var isDownloadSection: Boolean = true,
    private var itemActionModels: ArrayList<DownloadActionItemModel>? = null,
    private var episodeMenu: Menu? = null,
    private var fragment: Fragment? = null,
    private var sectionIdentifier: Int = 0,
    private var mazIdIdentifier: String = "",
    private var type: Int = 1,
    private var plcInterstitialController: PLCInterstitialController? = null
) : BottomSheetDialogFragment() {
    /**
     * Filled from the cache in onViewCreated; only its isDarkTheme flag is used here.
     */
    private var downloadHash: Download? = null
    private var downloadActionsAdapter: DownloadActionsAdapter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Opening expanded and skipping the collapsed state means a drag down hides the sheet
        // rather than stopping at a peek height.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.skipCollapsed = true
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.download_actions_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tfPrimary: Typeface? =
            FontManger.getTypeface(FontManger.getPrimaryFontName(context))
        val tfSecondary: Typeface? =
            FontManger.getTypeface(FontManger.getSecondaryFontName(context))
        val downloadOptionsBottomSheetLayout = view.findViewById<ConstraintLayout>(R.id.downloadOptionsBottomSheet)
        val tvTitle: TextView? = view.findViewById(R.id.tvFileName)
        val tvSubtitle: TextView? = view.findViewById(R.id.tvFileDetails)
        val rvDownloadActions: RecyclerView? = view.findViewById(R.id.rvDownloadActions)
        downloadHash = CachingManager.getDownload()
        // Dark colours need both a dark cached theme and a sheet opened from the download section.
        // For example, isDarkTheme true with isDownloadSection false gives a white background and
        // black text.
        val isDarkThemeForDownloadSection =
            downloadHash?.isDarkTheme == true && isDownloadSection
        downloadOptionsBottomSheetLayout?.setBackgroundColor(if (isDarkThemeForDownloadSection) Color.BLACK else Color.WHITE)
        tvTitle?.setTextColor(if (isDarkThemeForDownloadSection) Color.WHITE else Color.BLACK)
        tvSubtitle?.setTextColor(if (isDarkThemeForDownloadSection) Color.WHITE else Color.BLACK)
        tvTitle?.text = menu?.title
        tvSubtitle?.text = menu?.subtitle

        // The callback switches on the item's action code, not its row position, so rows can
        // appear in any order. A null list or a null action matches no branch, and nothing
        // happens.
        downloadActionsAdapter =
            DownloadActionsAdapter(itemActionModels, tfPrimary, isDarkThemeForDownloadSection) { pos ->
                when (itemActionModels?.get(pos)?.action) {
                    // Watch now
                    0 -> {
                        // The same menu choice is used to look up the download state below and by
                        // watchNowClickListener.
                        val mMenu: Menu? = if (type == 2) episodeMenu else menu
                        // The warning path needs all of these: a configured cellular warning, a
                        // cellular connection, a state map, and an entry in it for the item's cid.
                        // If any is missing, playback starts at once.
                        if (CachingManager.getAppFeed().extras != null && CachingManager.getAppFeed().extras.cellularPlaybackWarning != null &&
                            isConnectedToCellular(context) &&
                            AppFeedManager.downloadStateMap != null &&
                            AppFeedManager.downloadStateMap.containsKey(mMenu?.cid)) {
                                // State 1004 plays without the cellular warning
                                when (AppFeedManager.downloadStateMap.get(mMenu?.cid)) {
                                    1004 -> watchNowClickListener()
                                    else -> {
                                        // first holds the dialog title and second its message.
                                        // Only the positive button starts playback; the negative
                                        // handler does nothing, so the sheet stays open.
                                        val showDialog = getCellularPlaybackWarningTitleAndMessage()
                                        UiUtil.showPreCellularAlertActivity(
                                            context as Activity?,
                                            showDialog.first,
                                            showDialog.second,
                                            menu,
                                            pos,
                                            object : DialogClickInterface {
                                                override fun onClickPositiveButton(dialog: DialogInterface?, dialogIdentifier: Int) {
                                                    watchNowClickListener()
                                                }

                                                override fun onClickNegativeButton(dialog: DialogInterface?, dialogIdentifier: Int) {
                                                }
                                            }
                                        )
                                    }
                                }
                            } else {
                            watchNowClickListener()
                        }
                    }
                    // Watch trailer
                    1 -> {
                        // Unlike watch now, the trailer path does not check the download state
                        // map. Any cellular connection with a configured warning shows the dialog.
                        if (CachingManager.getAppFeed().extras != null &&
                            CachingManager.getAppFeed().extras.cellularPlaybackWarning != null && isConnectedToCellular(context)
                        ) {
                            val showDialog = getCellularPlaybackWarningTitleAndMessage()
                            UiUtil.showPreCellularAlertActivity(
                                activity as Activity?,
                                showDialog.first,
                                showDialog.second,
                                menu,
                                pos,
                                object : DialogClickInterface {
                                    override fun onClickPositiveButton(dialog: DialogInterface?, dialogIdentifier: Int) {
                                        watchTrailerClickListener()
                                    }

                                    override fun onClickNegativeButton(dialog: DialogInterface?, dialogIdentifier: Int) {
                                    }
                                }
                            )
                        } else {
                            watchTrailerClickListener()
                        }
                    }
                    // Open the interstitial screen
                    2 -> {
                        // The interstitial screen gets the menu, the menu's index in the downloads
                        // list, and a flag saying it was opened from downloads.
                        val intent = Intent(activity as Context?, InterstitialActivity::class.java)
                        intent.putExtra("menu", menu)
                        intent.putExtra("position", DownloadFeedManager.getIndexOfMenuInDownloads(menu))
                        intent.putExtra("is_coming_from_downloads", true)
                        startActivity(intent)
                        dismiss()
                    }
                    // Pause download
                    3 -> {
                        // A missing identifier or content URL is passed as an empty string.
                        DownloadVideo(context, menu?.identifier ?: "", menu?.contentUrl ?: "").pauseTvodDownload()
                        dismiss()
                    }
                    // Start download
                    4 -> {
                        // Without internet only an alert is shown. The sheet is dismissed in both
                        // cases.
                        if (AppUtils.isInternetAvailableOnDevice()) {
                            // If a download URL is already stored for this cid, DownloadVideo
                            // starts from it directly. Otherwise startTVODVideoDownloading gets
                            // the activity and menu, and it is skipped when the fragment has no
                            // activity.
                            if (AppFeedManager.downloadURLMap != null && AppFeedManager.downloadURLMap.containsKey(menu?.cid)) {
                                DownloadVideo(context, menu?.identifier ?: "", AppFeedManager.downloadURLMap[menu?.cid] ?: "").startTvodDownload()
                            } else {
                                activity?.let { startTVODVideoDownloading(it, menu) }
                            }
                        } else {
                            UiUtil.showAlertDialog(
                                activity as Activity?,
                                activity?.getString(R.string.no_internet_msg),
                                false, ""
                            )
                        }
                        dismiss()
                    }
                    // Delete download
                    5,
                    6 -> {
                        // Codes 5 and 6 behave the same: they delete the file and log a Downloads
                        // / Delete Download analytics event with the title and content URL.
                        DownloadVideo(context, menu?.identifier ?: "", menu?.contentUrl ?: "").deleteFile()
                        GoogleAnalyaticHandler.logEventToGA(
                            "Downloads",
                            "Delete Download",
                            menu?.title,
                            menu?.contentUrl, ""
                        )
                        dismiss()
                    }
                    // Close
                    7 -> {
                        dismiss()
                    }
                }
            }

        // Actions are stacked vertically from top to bottom, in list order.
        rvDownloadActions?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvDownloadActions?.adapter = downloadActionsAdapter
    }

    /**
     * Records the chosen menu as the clicked item in the download section, then passes it to the
     * parental lock controller. With no controller nothing plays, but the sheet still closes.
     */
    private fun watchNowClickListener() {
        val mMenu: Menu? = if (type == 2) episodeMenu else menu
        DownloadFeedManager.setClickedMenuDownloadSection(mMenu)
        plcInterstitialController?.onPlayButtonClick(mMenu)
        dismiss()
    }

    private fun watchTrailerClickListener() {
        // The trailer always uses the parent menu, whatever the type, and starts the player at
        // position 0.
        val intent = Intent(context, getPlayerActivity())
        intent.putExtra("menu", menu)
        intent.putExtra("is_trailer", true)
        intent.putExtra("isComingFromExtra", true)
        intent.putExtra("position", 0)
        startActivity(intent)
        dismiss()
    }
}
