package core2.maz.com.core2.features.epg

import android.view.View

import core2.maz.com.core2.ui.activities.MainActivity

import java.util.ArrayList

/**
 * Click listener that passes the captured list, index i, activity and clicked view to
 * EPGViewUtils.onClick3.
 */
class EPGViewUtilsOnClickLambda3(
    private val utils: EPGViewUtils,
    private val list: ArrayList<*>,
    private val i: Int,
    private val activity: MainActivity?
) : View.OnClickListener {
    override fun onClick(view: View) {
        EPGViewUtils.onClick3(utils, list, i, activity, view)
    }
}
