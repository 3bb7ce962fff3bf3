package core2.maz.com.core2.ui.themes.downloads

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.Menu

/**
 * Left swipe on the episodes of one downloaded season. Only episodes that have a download entry
 * can be swiped, and a red band is drawn behind the row while it moves. What a finished swipe
 * does is left to the subclass.
 */
abstract class SwipeHandler(
    private val season: Menu?,
    val parentAdapter: RecyclerView.Adapter<*>,
    private val fragmentActivity: FragmentActivity?
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    private val background = Paint().apply { color = Color.parseColor("#f44336") }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val position = viewHolder.bindingAdapterPosition
        val episode = season?.menus?.getOrNull(position)
        if (fragmentActivity == null || episode == null || !AppFeedManager.downloadStateMap.containsKey(episode.cid)) {
            return 0
        }
        return super.getSwipeDirs(recyclerView, viewHolder)
    }

    override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val itemView = viewHolder.itemView
        if (dX < 0) {
            canvas.drawRect(itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat(), background)
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
