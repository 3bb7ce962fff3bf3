/*
 * Shows each child Menu item of menuParent as a RecyclerView row with its title, file size,
 * duration, download progress and a status line for locked, expiring, expired or region-blocked
 * items. onBindViewHolder reads shared state keyed by cid from AppFeedManager.downloadStateMap and
 * progressMap, plus the download details stored in PersistentManager. It sets the views'
 * visibility and text in several passes, and later passes override earlier ones. The same state
 * decides what a tap on the row, the info icon, the download icon and the options icon does: open
 * InterstitialActivity, request playback through plcInterstitialController, pause a download or
 * open a bottom sheet. DownloadSeasonViewHolder looks up the views once and applies theme colours
 * and fonts, and removeAt drops an item from the list and notifies the adapter.
 */
package core2.maz.com.core2.ui.themes.downloads

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.maz.customLayouts.image.MazImageView

import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.offline.DownloadVideo
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.FileSizeConvertor
import core2.maz.com.core2.utills.ImageCoverHandler
import core2.maz.com.core2.utills.Mode
import core2.maz.com.core2.utills.getDownloadIconTVOD
import core2.maz.com.core2.utills.getExpiresOnDate
import core2.maz.com.core2.utills.isDownloadedFileExpired
import core2.maz.com.core2.utills.isTVODLocked
import core2.maz.com.core2.utills.openBottomSheetForDownloadedItemSection
import core2.maz.com.core2.utills.openBottomSheetForDownloadedItemTheme
import core2.maz.com.core2.utills.openBottomSheetForPausedItem
import core2.maz.com.core2.utills.presentExpiredOrNotAvailableRegionPopUp
import core2.maz.com.core2.utills.setColorFilterForImageView

import java.io.File
import java.io.Serializable

/**
 * The adapter works on the menus list it is given and changes that list in place in removeAt.
 * plcInterstitialController defaults to null, and with no controller a tap on a finished download
 * stores the clicked menu but starts no playback.
 */
class DownloadSeasonChildAdapter(private val fragmentActivity: FragmentActivity?, private var menuParent: Menu?, private var menus: ArrayList<Menu>?,
                                 private var fragment: Fragment, private var sectionIdentifier: Int, private var mazIdIdentifier: String,
                                 private var primaryTypeface: Typeface?, private var secondaryTypeface: Typeface?, private var plcInterstitialController: PLCInterstitialController? = null) :
    RecyclerView.Adapter<DownloadSeasonChildAdapter.DownloadSeasonViewHolder>() {
    /**
     * A null list counts as empty, so no rows are shown.
     */
    override fun getItemCount(): Int {
        return menus?.size ?: 0
    }

    override fun onBindViewHolder(holder: DownloadSeasonViewHolder, position: Int) {
        // RecyclerView only binds positions below getItemCount, so get stays in range while the
        // list is unchanged.
        val menu: Menu? = menus?.get(position)
        // Computed once per bind and captured by every click listener below, so a change in lock
        // state only takes effect after the row is bound again.
        val isTVOD = isTVODLocked(menu)
        holder.videoTitle.text = menu?.title
        // The size comes from the stored download details when they exist; otherwise it is the
        // length of the cid-named .mp4 under .Videos, and when that file is absent the size text
        // is left unchanged.
        val downloadingDetailsModel = PersistentManager.getDownloadingDetailsModel(menu?.cid)
        if (downloadingDetailsModel == null) {
            val file = FileManager.getFileOnExternalDirectory(".Videos" + File.separator + menu?.cid + ".mp4")
            if (file != null)
                holder.videoFileSize.text = FileSizeConvertor.getSize(file.length())
        } else {
            holder.videoFileSize.text = FileSizeConvertor.getSize(downloadingDetailsModel.fileSize)
        }
        holder.videoDuration.text = AppUtils.formatDuration(menu?.duration, fragmentActivity)
        // Any state other than 1004 shows the progress text and bar, and a cid with no entry in
        // the map hides both.
        if (AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
            // 1004 marks a finished download
            when (AppFeedManager.downloadStateMap[menu?.cid]) {
                1004 -> {
                    holder.videoFileStatus.visibility = View.GONE
                    holder.downloadingProgress.visibility = View.GONE
                }
                else -> {
                    holder.clFileStatus.visibility = View.GONE
                    holder.videoFileStatus.visibility = View.VISIBLE
                    holder.downloadingProgress.visibility = View.VISIBLE
                    // The label joins the downloading text with the stored progress and total
                    // sizes, each taken as 0 bytes when no details are stored; the bar itself
                    // reads progressMap and falls back to 0.
                    holder.videoFileStatus.text = fragmentActivity?.resources?.getString(R.string.kDownloading) + "... (" + FileSizeConvertor.getSize(downloadingDetailsModel?.progress
                            ?: 0L) + " of " + FileSizeConvertor.getSize(downloadingDetailsModel?.fileSize ?: 0L) + ")"
                    holder.downloadingProgress.progress = AppFeedManager.progressMap[menu?.cid] ?: 0
                }
            }
        } else {
            holder.videoFileStatus.visibility = View.GONE
            holder.downloadingProgress.visibility = View.GONE
        }
        when {
            isTVOD -> {
                holder.ivDotOptions.visibility = View.GONE
                holder.ivDownloadStatus.visibility = View.GONE
                holder.clFileStatus.visibility = View.VISIBLE
                holder.tvFileStatus.text = fragmentActivity?.resources?.getString(R.string.kLocked)
                holder.ivInfo.visibility = View.VISIBLE
                holder.tvFileStatus.setTextColor(Color.parseColor("#eb3e3f"))
                holder.ivInfo.setColorFilterForImageView(Color.parseColor("#eb3e3f"), Mode.SRC_ATOP)
            }
            else -> {
                holder.clFileStatus.visibility = View.GONE
                holder.ivDotOptions.visibility = View.VISIBLE
                holder.ivDownloadStatus.visibility = View.VISIBLE
            }
        }
        // True only for a finished (1004) download that isDownloadedFileExpired reports as
        // expired; any other state or a null menu gives false.
        val isExpired = when {
            AppFeedManager.downloadStateMap.containsKey(menu?.cid) -> when {
                AppFeedManager.downloadStateMap[menu?.cid] == 1004 -> {
                    menu?.let {
                        isDownloadedFileExpired(it)
                    } ?: false
                }
                else -> false
            }
            else -> false
        }
        // Only finished downloads reach this block, and it dereferences menu and menuParent with
        // !!, so both must be non-null for such rows.
        if (AppFeedManager.downloadStateMap.containsKey(menu?.cid) && AppFeedManager.downloadStateMap[menu?.cid] == 1004) {
            if (!isExpired && !menu!!.isNotAvailableInYourRegion && !menuParent!!.isNotAvailableInYourRegion) {
                // Locked rows keep the options icon hidden, as set in the block above.
                if (!isTVOD) {
                    holder.clFileStatus.visibility = View.GONE
                    holder.ivDotOptions.visibility = View.VISIBLE
                }
                // expires_at is in seconds and is scaled to milliseconds before the current time
                // is subtracted; an expiry 10 days away leaves 864000000 ms, which is under the
                // limit, so the grey "expires on" label is shown without the info icon.
                if (menu?.expires_at != null && menu.expires_at != 0L) {
                    // expires within the next 30 days
                    if ((menu.expires_at * 1000 - System.currentTimeMillis()) < 2592000000L) {
                        holder.clFileStatus.visibility = View.VISIBLE
                        holder.ivInfo.visibility = View.GONE
                        holder.tvFileStatus.setTextColor(Color.parseColor("#bbbbbb"))
                        holder.tvFileStatus.text = fragmentActivity?.resources?.getString(R.string.kExpiresOn) + " " + getExpiresOnDate(menu.expires_at)
                    }
                }
            } else {
                // Both action icons are hidden and the status line stays visible for rows that
                // cannot be played.
                holder.ivDotOptions.visibility = View.GONE
                holder.ivDownloadStatus.visibility = View.GONE
                holder.clFileStatus.visibility = View.VISIBLE
                // A region block on the item itself takes priority over expiry when the label is
                // chosen.
                if (menu!!.isNotAvailableInYourRegion) {
                    holder.tvFileStatus.text = fragmentActivity?.resources?.getString(R.string.kNotAvailableInYourRegion)
                    holder.ivInfo.visibility = View.VISIBLE
                    holder.tvFileStatus.setTextColor(Color.parseColor("#EB8B47"))
                    holder.ivInfo.setColorFilterForImageView(Color.parseColor("#EB8B47"), Mode.SRC_ATOP)
                } else {
                    holder.tvFileStatus.text = fragmentActivity?.resources?.getString(R.string.kExpired)
                    holder.ivInfo.visibility = View.VISIBLE
                    holder.tvFileStatus.setTextColor(Color.parseColor("#eb3e3f"))
                    holder.ivInfo.setColorFilterForImageView(Color.parseColor("#eb3e3f"), Mode.SRC_ATOP)
                }
            }
        }
        // A String previewImage is used together with previewSizes; any other value falls back to
        // image and sizes, with 160 passed to getBestImageUrl in both cases.
        when (val preview = menu?.previewImage) {
            is String -> {
                ImageCoverHandler.loadImage(preview, ImageCoverHandler.getBestImageUrl(menu?.previewSizes, 160, preview), holder.itemFeedImage)
            }
            else -> {
                ImageCoverHandler.loadImage(menu?.image, ImageCoverHandler.getBestImageUrl(menu?.sizes, 160, menu?.image), holder.itemFeedImage)
            }
        }
        holder.itemFeedImage.contentDescription = menu?.imageAltTag
        // The lock overlay follows the TVOD check alone, whatever the download state is.
        if (isTVOD) {
            holder.ivLock.visibility = View.VISIBLE
        } else {
            holder.ivLock.visibility = View.GONE
        }
        holder.ivDownloadStatus.setImageDrawable(getDownloadIconTVOD(fragmentActivity, menu))
        // A locked item opens InterstitialActivity. An unlocked item plays only when it is a
        // finished, unexpired download and neither it nor menuParent is region-blocked; a null
        // menuParent also blocks playback, because the check compares with false.
        holder.mainConstraintLayout.setOnClickListener {
            when {
                isTVOD -> {
                    val gotoNextPage = Intent(fragmentActivity, InterstitialActivity::class.java)
                    // The cast to Serializable throws if Menu does not implement it.
                    gotoNextPage.putExtra("menu", menu as Serializable?)
                    // Passes the item's index in the downloads list along with a flag that marks
                    // the downloads screen as the origin.
                    gotoNextPage.putExtra("position", DownloadFeedManager.getIndexOfMenuInDownloads(menu))
                    gotoNextPage.putExtra("is_coming_from_downloads", true)
                    fragmentActivity?.startActivity(gotoNextPage)
                }
                else -> {
                    if (!isExpired && menu?.isNotAvailableInYourRegion == false && menuParent?.isNotAvailableInYourRegion == false) {
                        if (!AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
                            return@setOnClickListener
                        }
                        when (AppFeedManager.downloadStateMap[menu?.cid]) {
                            1004 -> {
                                // The clicked menu is stored in DownloadFeedManager before
                                // playback is requested from the controller.
                                DownloadFeedManager.setClickedMenuDownloadSection(menu)
                                plcInterstitialController?.onPlayButtonClick(menu) ?: return@setOnClickListener
                            }
                            else -> return@setOnClickListener
                        }
                    }
                }
            }
        }
        // The info icon shows a pop-up explaining why the row is unavailable. A region block on
        // the item or its parent is checked first, then expiry, then the TVOD lock; a row with
        // none of these ignores the tap.
        holder.ivInfo.setOnClickListener {
            when {
                !menu!!.isNotAvailableInYourRegion && !menuParent!!.isNotAvailableInYourRegion -> {
                    when {
                        isExpired -> {
                            presentExpiredOrNotAvailableRegionPopUp(fragmentActivity, isExpired = true)
                        }
                        isTVOD -> {
                            presentExpiredOrNotAvailableRegionPopUp(fragmentActivity, isTVOD = true)
                        }
                        else -> return@setOnClickListener
                    }
                }
                else -> {
                    presentExpiredOrNotAvailableRegionPopUp(fragmentActivity, isNotAvailableInYourRegion = true)
                }
            }
        }
        // The tap's effect depends on the stored state. 1002 pauses through a DownloadVideo built
        // from identifier and contentUrl, with empty strings when they are missing. 1003 and 1004
        // open their own bottom sheets, and untracked items or other states do nothing.
        holder.ivDownloadStatus.setOnClickListener {
            when {
                AppFeedManager.downloadStateMap.containsKey(menu?.cid) -> {
                    when (AppFeedManager.downloadStateMap[menu?.cid]) {
                        1002 -> {
                            DownloadVideo(fragmentActivity, menu?.identifier ?: "", menu?.contentUrl ?: "").pauseTvodDownload()
                        }
                        1003 -> {
                            fragmentActivity?.let {
                                openBottomSheetForPausedItem(it, menu, true)
                            }
                        }
                        1004 -> {
                            fragmentActivity?.let {
                                openBottomSheetForDownloadedItemTheme(it, menu, true)
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
        // States 1002, 1003 and 1004 all open the same section bottom sheet with the controller,
        // while other states and untracked items ignore the tap.
        holder.ivDotOptions.setOnClickListener {
            when {
                AppFeedManager.downloadStateMap.containsKey(menu?.cid) -> {
                    when (AppFeedManager.downloadStateMap[menu?.cid]) {
                        1002 -> {
                            fragmentActivity?.let {
                                openBottomSheetForDownloadedItemSection(it, menu, plcInterstitialController)
                            }
                        }
                        1003 -> {
                            fragmentActivity?.let {
                                openBottomSheetForDownloadedItemSection(it, menu, plcInterstitialController)
                            }
                        }
                        1004 -> {
                            fragmentActivity?.let {
                                openBottomSheetForDownloadedItemSection(it, menu, plcInterstitialController)
                            }
                        }
                        else -> {
                        }
                    }
                }
                else -> {
                }
            }
        }

    }

    /**
     * The row layout is inflated without being attached, because RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadSeasonViewHolder {
        return DownloadSeasonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_download_video_item, parent, false))
    }

    /**
     * inner so it can read fragmentActivity. Views are looked up once per holder, and the theme
     * styling set here stays for the holder's whole life, while onBindViewHolder changes only
     * per-item state.
     */
    inner class DownloadSeasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainConstraintLayout: ConstraintLayout
        lateinit var clFileStatus: ConstraintLayout
        lateinit var tvFileStatus: TextView
        lateinit var ivInfo: ImageView
        lateinit var itemFeedImage: MazImageView
        lateinit var ivPlay: ImageView
        lateinit var ivLock: ImageView
        lateinit var ivDotOptions: ImageView
        lateinit var ivDownloadStatus: ImageView
        lateinit var videoTitle: TextView
        lateinit var videoDuration: TextView
        lateinit var videoFileSize: TextView
        lateinit var videoFileStatus: TextView
        lateinit var downloadingProgress: ProgressBar

        init {
            mainConstraintLayout = itemView.findViewById(R.id.mainConstraintLayout)
            clFileStatus = itemView.findViewById(R.id.clFileStatus)
            tvFileStatus = itemView.findViewById(R.id.tvFileStatus)
            ivInfo = itemView.findViewById(R.id.ivInfo)
            itemFeedImage = itemView.findViewById(R.id.itemFeedImage)
            ivPlay = itemView.findViewById(R.id.ivPlay)
            ivLock = itemView.findViewById(R.id.ivLock)
            ivDotOptions = itemView.findViewById(R.id.ivDotOptions)
            ivDownloadStatus = itemView.findViewById(R.id.ivDownloadStatus)
            videoTitle = itemView.findViewById(R.id.videoTitle)
            videoDuration = itemView.findViewById(R.id.videoDuration)
            videoFileSize = itemView.findViewById(R.id.videoFileSize)
            videoFileStatus = itemView.findViewById(R.id.videoFileStatus)
            downloadingProgress = itemView.findViewById(R.id.downloadingProgress)
            // Both colours come from the cached app feed: the primary colour tints the progress
            // bar in the light theme, and the secondary colour tints the lock icon.
            val primaryColor = CachingManager.getColor(CachingManager.getAppFeed().primaryColor)
            val secondaryColor = CachingManager.getColor(CachingManager.getAppFeed().secondaryColor)
            // Fonts are fetched by name from FontManger rather than taken from the constructor's
            // typefaces.
            val primaryFont = FontManger.getTypeface(FontManger.getPrimaryFontName(fragmentActivity))
            val secondaryFont = FontManger.getTypeface(FontManger.getSecondaryFontName(fragmentActivity))
            videoTitle.typeface = primaryFont
            videoDuration.typeface = secondaryFont
            videoFileSize.typeface = secondaryFont
            videoFileStatus.typeface = secondaryFont
            // Colours are applied only when an activity is present, and with a null activity the
            // views keep their layout colours, though the fonts above are still set.
            fragmentActivity?.let {
                // The dark or light palette is chosen from the cached download settings, not from
                // the system theme.
                if (CachingManager.getDownload().isDarkTheme) {
                    videoTitle.setTextColor(Color.parseColor("#f9f9f9"))
                    videoDuration.setTextColor(Color.parseColor("#bbbbbb"))
                    videoFileSize.setTextColor(Color.parseColor("#bbbbbb"))
                    videoFileStatus.setTextColor(Color.parseColor("#bbbbbb"))
                    ivDotOptions.setColorFilterForImageView(Color.parseColor("#bbbbbb"), Mode.SRC_ATOP)
                    ivDownloadStatus.setColorFilterForImageView(Color.parseColor("#bbbbbb"), Mode.SRC_ATOP)
                    downloadingProgress.progressTintList = ColorStateList.valueOf(Color.parseColor("#f4dd5c"))
                    mainConstraintLayout.setBackgroundColor(Color.parseColor("#191919"))
                } else {
                    videoTitle.setTextColor(ContextCompat.getColor(fragmentActivity, R.color.black))
                    videoDuration.setTextColor(ContextCompat.getColor(fragmentActivity, R.color.txt_grey))
                    videoFileSize.setTextColor(ContextCompat.getColor(fragmentActivity, R.color.txt_grey))
                    videoFileStatus.setTextColor(ContextCompat.getColor(fragmentActivity, R.color.txt_grey))
                    ivDotOptions.setColorFilterForImageView(ContextCompat.getColor(fragmentActivity, R.color.txt_grey), Mode.SRC_ATOP)
                    ivDownloadStatus.setColorFilterForImageView(ContextCompat.getColor(fragmentActivity, R.color.txt_grey), Mode.SRC_ATOP)
                    downloadingProgress.progressTintList = ColorStateList.valueOf(primaryColor)
                    mainConstraintLayout.setBackgroundColor(Color.parseColor("#DEDCE4"))
                }
                // These defaults match the locked and expired styling, and onBindViewHolder
                // recolours the status line per row.
                downloadingProgress.setBackgroundColor(Color.parseColor("#bbbbbb"))
                tvFileStatus.setTextColor(Color.parseColor("#eb3e3f"))
                ivInfo.setColorFilterForImageView(Color.parseColor("#eb3e3f"), Mode.SRC_ATOP)
                ivLock.setColorFilterForImageView(secondaryColor, Mode.SRC_IN)
            }
        }
    }

    /**
     * The listeners bound earlier capture each row's menu rather than its position, so rows that
     * remain still act on their own item after a removal; a position outside the list makes
     * ArrayList.removeAt throw.
     */
    fun removeAt(position: Int) {
        menus?.removeAt(position)
        notifyItemRemoved(position);
    }


}
