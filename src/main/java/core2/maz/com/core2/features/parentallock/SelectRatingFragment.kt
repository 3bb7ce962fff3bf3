/*
 * Shows a list of parental access ratings built from the cached app feed, lets the user pick one
 * and submits it through TvodApiManager. onViewCreated runs findViews, clickListeners and setData
 * in that order. setData builds the list, attaches the adapter and preselects the rating stored in
 * PersistentManager. When the button is tapped, the adapter's selection is sent, and the API
 * result plus some of this fragment's arguments are handed to a new ParentalFragment through
 * ParentalLockActivity.
 */
package core2.maz.com.core2.features.parentallock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.LocalisedMetadata
import core2.maz.com.core2.data.api.responsemodel.VideoRatingData
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.themes.recycler.adapters.SelectVideoRatingAdapter
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.getLocalisedMetaData

class SelectRatingFragment : Fragment() {
    /**
     * Holds the inflated root view rather than a binding object; findViews looks up every child
     * from it, so onCreateView must have set it first.
     */
    private var fragmentSelectRatingBinding: View? = null
    private var selectVideoRatingAdapter: SelectVideoRatingAdapter? = null
    private var localisedMetadata: LocalisedMetadata? = null
    private var ratingList: List<VideoRatingData>? = null
    private var buttonSelectRating: AppCompatButton? = null
    private var textViewHeading : AppCompatTextView? = null
    private var rvVideoRatings: RecyclerView? = null
    private var progressBar : ProgressBar? = null



    private fun clickListeners() {
        buttonSelectRating?.setOnClickListener {
            val selectedRating = selectVideoRatingAdapter?.getSelectedRating()
            // Only the adapter's presence is checked here; selectedRating is passed on as it is,
            // null included.
            if (!AppUtils.isEmpty(selectVideoRatingAdapter)) {
                onSelectRatingClicked(selectedRating)
            }
        }

    }

    private fun findViews() {
        textViewHeading = fragmentSelectRatingBinding?.findViewById(R.id.textViewHeading)
        rvVideoRatings = fragmentSelectRatingBinding?.findViewById(R.id.rvVideoRatings)
        buttonSelectRating = fragmentSelectRatingBinding?.findViewById(R.id.buttonSelectRating)
        progressBar = fragmentSelectRatingBinding?.findViewById(R.id.progressBar)
    }

    // Parental age ratings that have a country image come first, the rest follow without an image.
    private fun getRatingList(): List<VideoRatingData> {
        val feedData = CachingManager.getAppFeed()
        val countryRatingImages: Map<String?, String?> = feedData.countryRatingImages
        // Each map entry becomes an unselected item, with the key passed as the rating and the
        // value as the image.
        val countryRatingList = countryRatingImages.map { VideoRatingData(it.key,it.value,false) }

        val parentalAgeRatings = feedData.parentalControlModel.parentalAgeRatings
        var parentalControlList = parentalAgeRatings?.toMutableList() ?: mutableListOf()

        var filteredRatingList = mutableListOf<VideoRatingData>()

        // Output order follows the map's iteration, and map keys absent from parentalAgeRatings
        // are dropped. For ratings [PG, 12, 18] and images for 12 and R, the result is [12 with
        // image, PG, 18].
        countryRatingList.forEach { videoRatingData ->
            if(videoRatingData.rating in parentalControlList) {
                filteredRatingList.add(videoRatingData)
                // remove drops only the first matching entry, so a rating listed twice in
                // parentalAgeRatings is added again by the loop below.
                parentalControlList.remove(videoRatingData.rating)
            }
        }
        parentalControlList.forEach { ratingString ->
            filteredRatingList.add(VideoRatingData(ratingString,"",false))
        }
        return filteredRatingList
    }

    private fun onSelectRatingClicked(rating: String?) {

        progressBar?.visibility = View.VISIBLE
        // The callback hides the progress bar whatever the outcome, then passes isSuccess and
        // message on to ParentalFragment.
        TvodApiManager.setSelectedMaturerRating(rating, context) { isSuccess, message ->



            progressBar?.visibility = View.GONE

            // These caller arguments are forwarded unchanged. getInt returns 0 for a missing key,
            // so previousUIShowed is null only when arguments itself is null.
            var previousFragmentReturnActionData = arguments?.getString("ACTIVITY_RESULT_ACTION")
            var previousUIShowed = arguments?.getInt("PREVIOUS_UI_SHOWED")

            val bundle = Bundle()
            bundle.putInt(AppConstants.UI_TO_SHOW,20)
            bundle.putString("ACTIVITY_RESULT_ACTION", previousFragmentReturnActionData)
            bundle.putString("ACCESS_RATING_RESPONSE_MESSAGE",message)
            bundle.putBoolean("IS_ACCESS_RATING_RESPONSE_SUCCESS",isSuccess)

            previousUIShowed?.let {
                bundle.putInt("PREVIOUS_UI_SHOWED",it)
            }

            (activity as? ParentalLockActivity)?.replaceFragment(bundle,ParentalFragment())

        }




    }

    private fun setData() {
        textViewHeading?.text = localisedMetadata?.sSelectAccessRatingTitle ?: getString(R.string.select_access_rating_title)
        buttonSelectRating?.text = localisedMetadata?.sSelectAccessRatingSave ?: getString(R.string.select_access_rating_save)

        ratingList = getRatingList()
        rvVideoRatings?.layoutManager = LinearLayoutManager(context)
        // The adapter's callback enables the save button and turns its text white the first time
        // it fires while the button is disabled. Later calls change nothing.
        selectVideoRatingAdapter = SelectVideoRatingAdapter(
            context,  ratingList ?: emptyList(),
            {
                if (buttonSelectRating?.isEnabled == false) {
                    buttonSelectRating?.isEnabled = true
                    buttonSelectRating?.setTextColor(CachingManager.getColor("#ffffff"))
                }
            }
        )
        // Without an item animator, the notifyItemChanged call in showSelectedItem redraws the row
        // without the default change animation.
        rvVideoRatings?.itemAnimator = null
        rvVideoRatings?.adapter = selectVideoRatingAdapter
        // Runs after the adapter is attached so that notifyItemChanged reaches it.
        showSelectedItem()
    }

    private fun showSelectedItem() {
        val ratings = ratingList ?: return

        val selectedRating = PersistentManager.getParentalLockSelectedRating()
        if (!AppUtils.isEmpty(selectedRating)) {
            // Finds the first row with a non-empty rating equal to the stored one. If there is
            // none, nothing is preselected.
            val i = ratings.withIndex().firstOrNull { !AppUtils.isEmpty(it.value.rating) && it.value.rating == selectedRating }?.index
                ?: return

            // Marks the data item, redraws that row and records the position on the adapter, so
            // all three agree.
            ratings[i].selected = true
            selectVideoRatingAdapter?.notifyItemChanged(i)
            selectVideoRatingAdapter?.selectedRatingPosition = i
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once per fragment instance; setData falls back to string resources when this or its
        // fields are null.
        localisedMetadata = getLocalisedMetaData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        fragmentSelectRatingBinding = inflater.inflate(R.layout.fragment_select_rating, container, false)
        return fragmentSelectRatingBinding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findViews()
        clickListeners()
        setData()
    }



}
