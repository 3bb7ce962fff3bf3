package core2.maz.com.core2.features.epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.ui.activities.MainActivity

/**
 * The "epg" section: a time grid of the section's channels. Channel names stay on the left, the
 * timeline and one row of programs per channel scroll sideways, and everything scrolls up and
 * down together. EPGViewUtils builds the rows and keeps the time marker moving; a tap on a
 * channel plays what is on air, a tap on a program opens its description.
 */
class EpgLayoutFragment : Fragment() {

    private var epgViewUtils: EPGViewUtils? = null
    var sectionIdentifier = 0
        private set

    private lateinit var channelsLayout: LinearLayout
    private lateinit var timelineLayout: LinearLayout
    private lateinit var programsLayout: LinearLayout
    private lateinit var imgTimeIndicator: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val scrollView = ScrollView(context)
        scrollView.isFillViewport = true
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        scrollView.addView(row, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        channelsLayout = LinearLayout(context)
        channelsLayout.orientation = LinearLayout.VERTICAL
        row.addView(channelsLayout, LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.dp142), ViewGroup.LayoutParams.WRAP_CONTENT))

        val horizontalScrollView = HorizontalScrollView(context)
        horizontalScrollView.setOnScrollChangeListener { _, scrollX, _, _, _ -> scrolX = scrollX }
        row.addView(horizontalScrollView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        val grid = FrameLayout(context)
        horizontalScrollView.addView(grid, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val rows = LinearLayout(context)
        rows.orientation = LinearLayout.VERTICAL
        grid.addView(rows)
        timelineLayout = LinearLayout(context)
        rows.addView(timelineLayout)
        programsLayout = LinearLayout(context)
        programsLayout.orientation = LinearLayout.VERTICAL
        rows.addView(programsLayout)
        imgTimeIndicator = ImageView(context)
        imgTimeIndicator.setImageResource(R.drawable.down_arrow)
        grid.addView(imgTimeIndicator)
        return scrollView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mainActivity = activity as? MainActivity ?: return
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val channels = arguments?.getSerializable("list") as ArrayList<Menu>?
        @Suppress("DEPRECATION")
        val menu = arguments?.getSerializable("menu") as Menu?
        sectionIdentifier = arguments?.getInt("section_identifier") ?: 0
        // The section itself is the one channel when its children are programs.
        val flattenMenu = channels?.firstOrNull()?.let { AppFeedManager.getParent(it.identifier) } ?: menu ?: return
        val utils = EPGViewUtils(flattenMenu, this)
        epgViewUtils = utils
        scrolX = 0
        // The timeline comes first: it works out how many hours the grid covers.
        utils.addTimeLineToEPG(timelineLayout, mainActivity, channels)
        // The channel rows go in before the day header, which is put above them.
        utils.addChannels(mainActivity, channels, channelsLayout, this)
        utils.addDayToEPG(channelsLayout, mainActivity)
        utils.addProgramsToEPG(programsLayout, mainActivity, channels, channelsLayout, imgTimeIndicator)
        utils.handleViewAsPerCurrentTime(mainActivity, programsLayout, imgTimeIndicator)
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.hideBanner(sectionIdentifier)
        if (epgViewUtils != null && view != null) {
            epgViewUtils?.startHandler()
        }
    }

    override fun onPause() {
        epgViewUtils?.stopHandler()
        super.onPause()
    }

    companion object {
        /**
         * How far the program rows are scrolled sideways; a description panel opens there.
         */
        @JvmField
        var scrolX = 0
    }
}
