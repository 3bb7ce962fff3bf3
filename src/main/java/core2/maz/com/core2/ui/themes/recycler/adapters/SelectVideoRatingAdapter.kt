/*
 * Shows a list of VideoRatingData as single-choice rows, each with its rating text, its image and
 * a tick drawable when the item's isSelected flag is true. A click on a row clears the flag of the
 * row chosen before, sets the clicked row's flag, rebinds both rows, stores the new index and
 * calls ratingSelected. getSelectedRating reads the stored index back, so the index and the
 * isSelected flags must stay in step.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.responsemodel.VideoRatingData
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.loadImage

class SelectVideoRatingAdapter(
    val mContext: Context?, val list: List<VideoRatingData>,
    val ratingSelected: () -> Unit
) : RecyclerView.Adapter<SelectVideoRatingAdapter.SelectRatingViewHolder>() {
    /**
     * -1 means no row is chosen. The click handler and getSelectedRating both test for it.
     */
    var selectedRatingPosition = -1

    inner class SelectRatingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvRating: AppCompatTextView? = view.findViewById(R.id.tvRating)
        var ivRatingImage: ImageView? = view.findViewById(R.id.ivRatingImage)
        var constraintLayoutParent: ConstraintLayout? = view.findViewById(R.id.constraintLayoutParent)

        init {
            constraintLayoutParent?.setOnClickListener {
                // Clearing and rebinding the old row leaves at most one item with isSelected true;
                // moving from row 2 to row 5 rebinds both rows.
                if (selectedRatingPosition != -1) {
                    list[selectedRatingPosition].isSelected = false
                    notifyItemChanged(selectedRatingPosition)
                }

                list[position].isSelected = true
                this@SelectVideoRatingAdapter.notifyItemChanged(position)

                // Stored after both rebinds so that the next click clears this row.
                selectedRatingPosition = position

                ratingSelected()
            }
        }
    }

    /**
     * Puts the drawable at the end of the text, and 0 removes it.
     */
    private fun setSelectedItemTick(holder: SelectRatingViewHolder, imgTick: Int) {
        holder.tvRating?.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            imgTick,
            0
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Returns an empty string both when nothing is chosen and when the chosen item's rating is
     * null.
     */
    fun getSelectedRating(): String {
        return if (selectedRatingPosition != -1) {
            list[selectedRatingPosition].rating ?: ""
        } else {
            ""
        }
    }

    override fun onBindViewHolder(holder: SelectRatingViewHolder, position: Int) {
        val item = list[position]

        // Set rating
        if (!AppUtils.isEmpty(item.rating)) {
            holder.tvRating?.text = item.rating
            holder.tvRating?.visibility = View.VISIBLE
        } else {
            holder.tvRating?.visibility = View.GONE
        }

        // Set image
        holder.ivRatingImage?.let {
            val imageUrl = item.imageUrl ?: ""
            if (!AppUtils.isEmpty(imageUrl)) {
                loadImage(it, imageUrl)
                it.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the image's space in the layout, unlike the GONE used for the
                // text.
                it.visibility = View.INVISIBLE
            }
        }

        // Check if selected
        if (item.isSelected == true) {
            setSelectedItemTick(holder, R.drawable.img_tick_transparent)
        } else {
            // The tick is cleared explicitly because recycled holders may still show one from
            // another item.
            setSelectedItemTick(holder, 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectRatingViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_select_maturity_rating, parent, false)
        return SelectRatingViewHolder(view)
    }

    /**
     * The JVM name avoids a clash with the property's generated setter of the same signature. This
     * only moves the index and leaves every isSelected flag unchanged.
     */
    @JvmName("updateSelectedRatingPosition")
    fun setSelectedRatingPosition(pos : Int) {
        selectedRatingPosition = pos
    }
}
