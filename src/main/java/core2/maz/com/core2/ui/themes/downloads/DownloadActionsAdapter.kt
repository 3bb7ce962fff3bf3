/*
 * Shows a vertical list of download actions, one row per DownloadActionItemModel, each with its
 * title and icon. Rows use white in the dark theme and black otherwise. Each holder sets its
 * colours and click listener once when it is created, and onBindViewHolder only fills in the title
 * and icon. A tap reports the row's adapter position to onActionItemClick, and the owner maps that
 * position back into its own list.
 */
package core2.maz.com.core2.ui.themes.downloads

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.responsemodel.DownloadActionItemModel
import core2.maz.com.core2.utills.Mode
import core2.maz.com.core2.utills.setColorFilterForImageView

import java.util.ArrayList

class DownloadActionsAdapter constructor(
    private var itemActionModels: ArrayList<DownloadActionItemModel>?,
    private var primaryTypeface: Typeface?,
    private var isDarkTheme: Boolean,
    private var onActionItemClick: (Int) -> Unit
) : RecyclerView.Adapter<DownloadActionsAdapter.DownloadActionViewHolder>() {
    inner class DownloadActionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tvDownloadAction: TextView? =
            itemView.findViewById(R.id.tvDownloadAction)
        var ivDownloadAction: ImageView? =
            itemView.findViewById(R.id.ivDownloadAction)
        private var clDownloadAction: ConstraintLayout? =
            itemView.findViewById(R.id.clDownloadAction)

        /**
         * Colours and the listener depend only on isDarkTheme and the callback, never on the bound
         * item, so they are set once here and stay correct when a holder is reused for another
         * row.
         */
        init {
            ivDownloadAction?.setColorFilterForImageView(
                if (isDarkTheme) Color.WHITE else Color.BLACK,
                Mode.SRC_ATOP
            )
            tvDownloadAction?.setTextColor(if (isDarkTheme) Color.WHITE else Color.BLACK)
            clDownloadAction?.setOnClickListener{
                // The position is read when the tap happens, not when the row is bound, so it
                // follows later moves of the row. RecyclerView gives NO_POSITION (-1) when the
                // holder is not bound to any item.
                onActionItemClick(absoluteAdapterPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are shown.
        return itemActionModels?.size ?: 0
    }

    override fun onBindViewHolder(holder: DownloadActionViewHolder, position: Int) {
        // A null model, title or icon leaves the text or image empty instead of failing.
        holder.tvDownloadAction?.text = itemActionModels?.get(position)?.title
        holder.ivDownloadAction?.setImageDrawable(itemActionModels?.get(position)?.icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadActionViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_download_actions_item, parent, false)
        return DownloadActionViewHolder(view)
    }
}
