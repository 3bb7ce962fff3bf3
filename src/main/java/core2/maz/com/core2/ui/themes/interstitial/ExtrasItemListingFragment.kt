/*
 * Shows a vertical list of the menu items that belong to a menu passed in through the fragment
 * arguments. onCreateView inflates the layout, finds the views and reads every argument before it
 * calls setAdapter, because setAdapter needs both the views and those values. The items come from
 * AppFeedManager, looked up by that menu's identifier. The parent menu and parent id are passed to
 * ExtrasItemAdapter along with them.
 */
package core2.maz.com.core2.ui.themes.interstitial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.ui.themes.interstitial.adapter.ExtrasItemAdapter

class ExtrasItemListingFragment : Fragment() {
    private var recyclerView: RecyclerView? = null
    private var extrasTabPosition:Int = 0
    private var extrasModel: Menu? = null
    private var mazIdIdentifier: String? = null
    private var parentMenu: Menu? = null
    private var isComingFromSave : Boolean? = false
    private var textNoItem: TextView? = null
    private var adapter: ExtrasItemAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView: View? = inflater.inflate(R.layout.extras_item_listing_layout, container, false)
        recyclerView = rootView?.findViewById(R.id.recyclerView)
        textNoItem = rootView?.findViewById(R.id.textNoItem)
        parentMenu = arguments?.getSerializable("parentMenu") as Menu?
        isComingFromSave = arguments?.getBoolean("is_comimg_from_save_fragment",false)
        // The fragment must have an arguments bundle before its view is created: when arguments is
        // null, the safe call gives null and the cast to Int throws.
        extrasTabPosition = arguments?.getInt("extras_tab_position", 0) as Int
        mazIdIdentifier = arguments?.getString("parentId")
        extrasModel = arguments?.getSerializable("menu") as Menu?
        setAdapter()
        return rootView
    }

    private fun setAdapter() {
        // The rows are fetched from AppFeedManager by identifier each time the view is created;
        // the serialized menu itself supplies only that identifier.
        adapter = ExtrasItemAdapter(context,AppFeedManager.getMenus(extrasModel?.getIdentifier()),parentMenu,mazIdIdentifier)
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.layoutManager = linearLayoutManager
        recyclerView?.adapter = adapter
    }
}
