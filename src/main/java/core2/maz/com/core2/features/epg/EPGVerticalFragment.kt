/*
 * Builds the vertical EPG screen in code: a sideways date strip on top and, below it, a frame that
 * holds one child fragment for the chosen day. onCreateView makes the views and a generated id for
 * the frame. onViewCreated reads the arguments, settles on the channel, fills the shared dates
 * list and shows the first day. A tap in the strip reaches onDateClicked through the inner
 * adapter, and showDate then marks that day and swaps the child fragment. The fragment and its
 * adapter share the dates list, so every change to it is followed by notifyDataSetChanged.
 */
package core2.maz.com.core2.features.epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.databinding.ItemEpgHeaderBinding
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.AppUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The "epglist" section: a strip of the next 14 days above the program list of the chosen day
 * (an EPGVerticalDateFragment). The channel is the section itself when its children are programs,
 * otherwise its first channel.
 */
class EPGVerticalFragment : Fragment(), EpgDateClickListener {

    /**
     * The one list that the date strip draws and that showDate indexes into; the inner adapter
     * reads it directly.
     */
    private val dates = ArrayList<HorizontalDateItem>()
    private var channel: Menu? = null
    private var sectionIdentifier = 0
    /**
     * Set in onCreateView, so showDate can only place a child fragment once the view exists.
     */
    private var containerId = View.NO_ID
    private var dateAdapter: DateAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val dateStrip = RecyclerView(context)
        dateStrip.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        dateAdapter = DateAdapter()
        dateStrip.adapter = dateAdapter
        root.addView(dateStrip, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val programs = FrameLayout(context)
        // The frame needs a unique id because the child fragment manager looks up its container by
        // that id.
        containerId = View.generateViewId()
        programs.id = containerId
        // A height of 0 with weight 1 gives the program frame all the height left under the strip.
        root.addView(programs, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val list = arguments?.getSerializable("list") as ArrayList<Menu>?
        @Suppress("DEPRECATION")
        val menu = arguments?.getSerializable("menu") as Menu?
        sectionIdentifier = arguments?.getInt("section_identifier") ?: 0
        // The first branch takes the parent of the first program. The second takes the first list
        // entry. Both fall back to the menu argument when the list is missing or empty, and the
        // channel stays null when that is missing too.
        channel = if (AppUtils.isFlatteningCase(list)) {
            list?.firstOrNull()?.let { AppFeedManager.getParent(it.identifier) } ?: menu
        } else {
            list?.firstOrNull() ?: menu
        }
        // Cleared before it is filled, so a re-created view doesn't add the days a second time.
        dates.clear()
        dates.addAll(AppUtils.getDaysForEPG())
        dateAdapter?.notifyDataSetChanged()
        // With no days, no child fragment is added and the frame stays empty.
        if (dates.isNotEmpty()) {
            showDate(0)
        }
    }

    override fun onDateClicked(date: String, dateItem: HorizontalDateItem) {
        // indexOf matches by equals; an item that isn't in the list gives -1, and showDate ignores
        // it.
        showDate(dates.indexOf(dateItem))
    }

    private fun showDate(position: Int) {
        // Returns when there is no channel, when the position is -1, or when the fragment is
        // detached, because childFragmentManager needs an attached fragment.
        val selectedChannel = channel ?: return
        if (position < 0 || !isAdded) {
            return
        }
        // Leaves exactly one day selected: position 2 sets item 2 to true and every other item to
        // false.
        for (i in dates.indices) {
            dates[i].isSelected = i == position
        }
        dateAdapter?.notifyDataSetChanged()
        // commitAllowingStateLoss lets the swap go through even after the state was saved; the
        // swap can then be lost on restore.
        childFragmentManager.beginTransaction()
            .replace(containerId, EPGVerticalDateFragment.newInstance(position, dates[position], selectedChannel, sectionIdentifier))
            .commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.hideBanner(sectionIdentifier)
    }

    /**
     * Day of the week over the day of the month; the chosen day is highlighted.
     */
    private inner class DateAdapter : RecyclerView.Adapter<DateAdapter.DateViewHolder>() {

        /**
         * Reads the raw date text of each item; the texts on screen use separate formatters in the
         * device locale.
         */
        private val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

        override fun getItemCount(): Int = dates.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder {
            val binding = ItemEpgHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // Every day cell gets the same fixed width of dp70.
            binding.root.layoutParams = RecyclerView.LayoutParams(
                parent.resources.getDimensionPixelSize(R.dimen.dp70), ViewGroup.LayoutParams.WRAP_CONTENT)
            return DateViewHolder(binding)
        }

        override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
            val item = dates[position]
            // A date that doesn't parse leaves both texts empty instead of failing the bind.
            val date = try {
                inputFormat.parse(item.date)
            } catch (e: Exception) {
                null
            }
            holder.binding.textViewDayOfWeek.text = date?.let { SimpleDateFormat("EEE", Locale.getDefault()).format(it) } ?: ""
            holder.binding.textViewDate.text = date?.let { SimpleDateFormat("dd", Locale.getDefault()).format(it) } ?: ""
            // Only the day-of-week text changes colour; the day number keeps the colour from its
            // layout.
            val color = if (item.isSelected) R.color.colorPrimary else R.color.text_color_black
            holder.binding.textViewDayOfWeek.setTextColor(ContextCompat.getColor(holder.itemView.context, color))
            // The click goes straight to the fragment's onDateClicked with the bound item.
            holder.itemView.setOnClickListener { onDateClicked(item.date, item) }
        }

        inner class DateViewHolder(val binding: ItemEpgHeaderBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
