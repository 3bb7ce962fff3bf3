/*
 * Binds each program row from the entry at its position. The start and end times are turned into
 * epoch seconds once and used twice: for the time range shown on the row and for the on-air check.
 * The typefaces are passed in and set on every bind. Every tap hands the program, the whole list
 * and the date to the listener. A program gets an image only when it is also a Menu and has an
 * image.
 */
package core2.maz.com.core2.features.epg

import android.content.Context
import android.graphics.PointF
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.ui.themes.videogrid.MazCardView
import core2.maz.com.core2.utills.AppUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Programs of one day in the vertical EPG: image, title, air time and description. The program on
 * air now (only on today's date) carries the play icon; a tap on any row goes to the listener.
 */
class EpgItemAdapter(
    private val context: Context?,
    private val itemList: java.util.ArrayList<ItemNAd>,
    private val date: HorizontalDateItem,
    private val listener: EpgEpisodeClickListener,
    private val primaryTypeface: Typeface?,
    private val secondaryTypeface: Typeface?
) : RecyclerView.Adapter<EpgItemAdapter.ProgramViewHolder>() {

    override fun getItemCount(): Int = itemList.size

    /**
     * The id is the position itself, so row 3 has id 3 whatever program it holds.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.epg_program_item_layout, parent, false)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ProgramViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProgramViewHolder, position: Int) {
        // Every entry must be an Item; any other ItemNAd here would throw ClassCastException.
        val program = itemList[position] as Item
        val startTime = AppUtils.getTimeInSeconds(program.epgStartTime, false)
        val endTime = AppUtils.getTimeInSeconds(program.epgEndTime, false)
        holder.title.text = program.title
        // Both ends go through formatTime, which gives, for example, "09:00 - 10:30" on a 24-hour
        // device.
        holder.time.text = formatTime(startTime) + " - " + formatTime(endTime)
        val summary = program.summary
        // A null or empty summary shows no text. Android N and later use FROM_HTML_MODE_LEGACY;
        // earlier versions use the one-argument form.
        holder.description.text = if (TextUtils.isEmpty(summary)) "" else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(summary, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(summary)
        }
        // Set on every bind because rows are recycled; a null typeface means the default font.
        holder.title.typeface = primaryTypeface
        holder.time.typeface = secondaryTypeface
        holder.description.typeface = secondaryTypeface
        if (program is Menu && program.image != null) {
            holder.image.visibility = View.VISIBLE
            holder.image.setData(program, PointF(IMAGE_SIZE_DP, IMAGE_SIZE_DP))
        } else {
            // Without an image the card is GONE, so the text takes the width of the row.
            holder.image.visibility = View.GONE
        }
        // Reset on every bind, so a recycled row doesn't keep the play icon of an earlier program.
        holder.image.ivCoverPlayVideo.visibility = if (isOnAir(startTime, endTime)) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { listener.onEpgDataClicked(program, itemList, date) }
    }

    private fun isOnAir(startTime: Long, endTime: Long): Boolean {
        // Seconds, to match the start and end times, which formatTime treats as seconds.
        val now = System.currentTimeMillis() / 1000
        // The start counts and the end doesn't: a 10:00–11:00 program is on air at 10:00 but not
        // at 11:00, so back-to-back programs never both show the icon.
        return date.isCurrentDate && startTime <= now && endTime > now
    }

    /**
     * Follows the device's 24-hour setting, like the EPG grid.
     */
    private fun formatTime(epochSeconds: Long): String {
        // With a null context the 12-hour pattern is used, giving for example "09:30 PM".
        val pattern = if (context != null && DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm aa"
        // Date takes milliseconds, so the seconds are multiplied by 1000.
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(epochSeconds * 1000))
    }

    class ProgramViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: MazCardView = itemView.findViewById(R.id.img_program)
        val title: TextView = itemView.findViewById(R.id.tv_program_title)
        val time: TextView = itemView.findViewById(R.id.tv_program_time)
        val description: TextView = itemView.findViewById(R.id.tv_program_desc)
    }

    companion object {
        /**
         * Used as both width and height, so the program image is square.
         */
        private const val IMAGE_SIZE_DP = 85f
    }
}
