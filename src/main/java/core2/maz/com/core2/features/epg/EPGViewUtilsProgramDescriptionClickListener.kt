package core2.maz.com.core2.features.epg

import android.content.Context
import android.view.View

import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.Menu

/**
 * Click listener that forwards its captured list, menu, context and item, plus the clicked view,
 * to EPGViewUtils.onProgramDescriptionClick.
 */
class EPGViewUtilsProgramDescriptionClickListener(
    private val list: ArrayList<Menu>,
    private val utils: EPGViewUtils,
    private val menu: Menu?,
    private val context: Context?,
    private val item: Item?,
) : View.OnClickListener {
    override fun onClick(view: View) {
        EPGViewUtils.onProgramDescriptionClick(list, utils, menu, context, item, view)
    }
}
