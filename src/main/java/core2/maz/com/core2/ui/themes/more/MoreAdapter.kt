/*
 * Shows each menu entry as one padded TextView row and routes a tap on it to one of three
 * outcomes. onBindViewHolder sets the title, typeface and theme colour, and attaches a listener
 * that looks up the row's position only when the tap happens. onRowClick then finds an Activity
 * and compares the entry's action with the two companion constants. Any other entry is checked
 * with the PurchaseHelper and then either shows the locked message or goes to ThemeClickUtils.
 */
package core2.maz.com.core2.ui.themes.more

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils
import core2.maz.com.core2.utills.ColorUtils
import core2.maz.com.core2.utills.CtaUtils

/**
 * Rows of a settings menu section. The parental-code entries start the parental lock flows of the
 * fragment; every other entry opens like a feed row (its link, page or content), unless it is
 * locked, when the locked message shows instead.
 */
class MoreAdapter(
    private val context: Context?,
    private val menus: ArrayList<Menu?>,
    private val fragment: MoreFragment,
    private val sectionIdentifier: Int,
    private val isComingFromSave: Boolean,
    private val mazIdIdentifier: String,
    private val purchaseHelper: PurchaseHelper,
    private val primaryTypeface: Typeface?,
    private val secondaryTypeface: Typeface?
) : RecyclerView.Adapter<MoreAdapter.MoreViewHolder>() {

    override fun getItemCount(): Int = menus.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreViewHolder {
        val title = TextView(parent.context)
        // applyDimension converts 16dp to pixels for the current screen density, e.g. 32 px at
        // density 2.0; that one value pads all four sides.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, parent.resources.displayMetrics).toInt()
        title.setPadding(padding, padding, padding, padding)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        title.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return MoreViewHolder(title)
    }

    override fun onBindViewHolder(holder: MoreViewHolder, position: Int) {
        val menu = menus[position]
        holder.title.text = menu?.title
        // Rows with either parental-code action take the secondary typeface and all others the
        // primary, so the two kinds of row look different within one section.
        holder.title.typeface = if (isParentalEntry(menu)) secondaryTypeface else primaryTypeface
        // Black text on a light theme and white otherwise.
        holder.title.setTextColor(if (ColorUtils.isLightColorTheme()) Color.BLACK else Color.WHITE)
        // The position is read at tap time rather than captured here, so a row that has moved
        // still resolves to its current entry; an unbound holder gives NO_POSITION (-1), which
        // getOrNull turns into null and an ignored tap.
        holder.itemView.setOnClickListener { onRowClick(holder.bindingAdapterPosition) }
    }

    private fun isParentalEntry(menu: Menu?): Boolean {
        return menu?.action == SET_PARENTAL_CODE || menu?.action == RESET_PARENTAL_CODE
    }

    private fun onRowClick(position: Int) {
        val menu = menus.getOrNull(position) ?: return
        // The adapter's context is used when it is an Activity, otherwise the fragment's activity;
        // with neither, the tap does nothing.
        val activity = (context as? Activity) ?: fragment.activity ?: return
        when (menu.action) {
            SET_PARENTAL_CODE -> fragment.onSetParentalLockClick()
            RESET_PARENTAL_CODE -> fragment.onResetParentalLockClick()
            else -> if (purchaseHelper.isLocked(menu)) {
                CtaUtils.handleLockedItemClickMessage(activity, menu)
            } else {
                // The entry goes with a copy of the list that leaves out null entries, while the
                // row's position is passed unchanged.
                ThemeClickUtils.onRowClickedEvent(activity, menu, position, ArrayList(menus.filterNotNull()), null,
                        isComingFromSave, true, false, mazIdIdentifier, sectionIdentifier, fragment.parentFragment,
                        false, false, false)
            }
        }
    }

    class MoreViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    companion object {
        const val SET_PARENTAL_CODE = "setParentalCode"
        const val RESET_PARENTAL_CODE = "resetParentalCode"
    }
}
