/*
 * Shows each onboarding screen from OnboardingMetadata as one RecyclerView page and reports button
 * and link taps as action strings through clickCallback. The adapter reads the screen list once
 * from the metadata. getItemCount sets the page count. Each bind runs
 * OnboardingViewHolder.setData, which fills texts, colors, image and button for one page. Header
 * and image layout depend on the activity's screen size in dp. Colors come from CachingManager,
 * and whether a page counts as the last one is decided by comparing its position with itemCount.
 */
package core2.maz.com.core2.features.onboarding.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.maz.customLayouts.image.MazImageView
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata
import core2.maz.com.core2.features.onboarding.model.Screen
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.getScreenWidthHeightInDP

/**
 * clickCallback is a var, so the receiver can be swapped after construction; it gets
 * "launch_next", "action_scroll" or "launch_register".
 */
class OnboardingAdapter(
    private val onboardingMetadata: OnboardingMetadata?,
    private val activity: Activity,
    var clickCallback: ((action: String) -> Unit)
) : RecyclerView.Adapter<OnboardingAdapter.OnboardingViewHolder>() {

    /**
     * Read once at construction, so a later change to the metadata's screens list reference is not
     * seen by the adapter.
     */
    private val screens: List<Screen>? = onboardingMetadata?.screens

    inner class OnboardingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val screenImage: MazImageView = itemView.findViewById(R.id.screenImage)
        private val screenBackground: ConstraintLayout = itemView.findViewById(R.id.screenBackground)
        private val screenHeaderTitle: TextView = itemView.findViewById(R.id.screenHeaderTitle)
        private val screenTitle: TextView = itemView.findViewById(R.id.screenTitle)
        private val screenSummary: TextView = itemView.findViewById(R.id.screenSummary)
        private val screenRegisterText: TextView = itemView.findViewById(R.id.screenRegisterText)
        private val screenActionButton: Button = itemView.findViewById(R.id.screenActionButton)

        fun setData(screen: Screen?, position: Int) {
            // Clears the recycled holder's previous bitmap so an old page's image does not show
            // before the new load or when the image is hidden.
            screenImage.setImageBitmap(null)
            // A metadata background image makes every page transparent so the backdrop behind the
            // list shows through; otherwise each page uses its own bgColor.
            if (onboardingMetadata?.background != null && !AppUtils.isEmpty(onboardingMetadata.background?.imageUrl)) {
                screenBackground.setBackgroundColor(Color.TRANSPARENT)
            } else {
                screenBackground.setBackgroundColor(CachingManager.getColor(screen?.bgColor))
            }

            if (!AppUtils.isEmpty(screen?.headerTitle)) {
                applyHeaderDimensions(screenHeaderTitle)
                screenHeaderTitle.text = screen?.headerTitle
                screenHeaderTitle.setTextColor(CachingManager.getColor(onboardingMetadata?.colors?.titleColor))
                screenHeaderTitle.visibility = View.VISIBLE
            } else
                screenHeaderTitle.visibility = View.GONE

            if (!AppUtils.isEmpty(screen?.title)) {
                screenTitle.text = screen?.title
                screenTitle.setTextColor(CachingManager.getColor(onboardingMetadata?.colors?.titleColor))
            } else
                screenTitle.text = null

            if (!AppUtils.isEmpty(screen?.summary)) {
                screenSummary.text = screen?.summary
                screenSummary.setTextColor(CachingManager.getColor(onboardingMetadata?.colors?.descriptionColor))
            } else
                screenSummary.text = null

            if (!AppUtils.isEmpty(screen) && !AppUtils.isEmpty(screen?.image)) {
                // The image is either a plain URL or a map holding it under "url"
                val imageUrl: String = when (screen?.image) {
                    is String -> screen.image
                    is Map<*, *> -> screen.image["url"] as? String ?: ""
                    else -> ""
                }
                applyImageDimensions(screenImage)
                screenImage.loadImage(imageUrl)
                screenImage.visibility = View.VISIBLE
                screenImage.contentDescription = screen?.imageAltTag
            } else
                screenImage.visibility = View.GONE

            // The corner and fill are only applied when the button's background is a
            // GradientDrawable; any other background keeps its own look.
            val roundDrawable = screenActionButton.background as? GradientDrawable
            roundDrawable?.cornerRadius = 20f
            roundDrawable?.setColor(CachingManager.getColor(onboardingMetadata?.colors?.btnColor))

            screenActionButton.setTextColor(CachingManager.getColor(onboardingMetadata?.colors?.btnTitleColor))
            // With three screens, positions 0 and 1 show nextButtonTitle and position 2 shows
            // buttonTitle.
            screenActionButton.text =
                if (position == itemCount - 1) onboardingMetadata?.buttonTitle
                else onboardingMetadata?.nextButtonTitle

            // The register line appears only on the last page and only when secondaryAction is
            // present; every other bind hides it so recycled views don't keep it.
            if (!AppUtils.isEmpty(onboardingMetadata?.secondaryAction) && position == itemCount - 1
            ) {
                setUpRegisterText(screenRegisterText)
                screenRegisterText.visibility = View.VISIBLE
                // The span's own onClick does nothing, so this listener on the whole TextView is
                // what sends "launch_register".
                screenRegisterText.setOnClickListener {
                    clickCallback.invoke("launch_register")
                }
            } else {
                screenRegisterText.visibility = View.GONE
            }

            // The last page finishes onboarding, earlier pages scroll to the next one
            screenActionButton.setOnClickListener {
                // position is captured by the lambda, but itemCount is read at click time.
                if (position == itemCount - 1)
                    clickCallback.invoke("launch_next")
                else
                    clickCallback.invoke("action_scroll")
            }
        }

    }

    private fun applyHeaderDimensions(headerText: TextView?) {
        val (screenWidth, screenHeight) = getScreenWidthHeightInDP(activity)
        // Wide screens get a fixed 44 top margin, taller ones a quarter of the height: 800x400 dp
        // gives ratio 2, so 44; 400x800 dp gives ratio 0.5, so 200.
        val margin: Int = if ((screenWidth / screenHeight) > 1.6f) 44 else (screenHeight * 0.25f).toInt()

        val headerTitleParams = headerText?.layoutParams
        if (headerTitleParams is ViewGroup.MarginLayoutParams) {
            headerTitleParams.setMargins(0, margin, 0, 0)
            headerText?.layoutParams = headerTitleParams
        }
    }

    private fun applyImageDimensions(imageView: MazImageView?) {
        val (screenWidth, screenHeight) = getScreenWidthHeightInDP(activity)
        // The square image side is 325 dp unless the screen is short: a height of 300 dp gives
        // 250, a height of 800 gives 325.
        val imageWidthHeight = 325.coerceAtMost(screenHeight.toInt() - 50)
        // Same ratio test as the header but 17 percent of height: 400x800 dp gives 136.
        val margin = if ((screenWidth / screenHeight) > 1.6f) 44 else (screenHeight * 0.17f).toInt()

        val layoutParams = imageView?.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            // Width and height go through AppUtils.getDimension, while the margin below is passed
            // to setMargins unchanged.
            layoutParams.width = AppUtils.getDimension(activity, imageWidthHeight)
            layoutParams.height = AppUtils.getDimension(activity, imageWidthHeight)
            layoutParams.setMargins(0, margin, 0, 0)
            imageView?.layoutParams = layoutParams
        }
    }

    private fun setUpRegisterText(registerTextView : TextView?) {
        // The span below uses fixed offsets 16 to 28, so this string resource must be at least 28
        // characters long or setSpan throws.
        val fullText = MyApplication.getAppContext().getString(R.string.kISNotRegistered)

        val spannableString = SpannableString(fullText)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) { }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = CachingManager.getColor("#407797")
                ds.isUnderlineText = true
            }
        }
        // Styles the register link part of the text
        spannableString.setSpan(clickableSpan, 16, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        registerTextView?.text = spannableString as Spannable?
        registerTextView?.movementMethod = LinkMovementMethod.getInstance()
        // Removes the tap highlight that the movement method would otherwise paint over the span.
        registerTextView?.highlightColor = Color.TRANSPARENT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.onboarding_item, parent, false)
        return OnboardingViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: OnboardingViewHolder, position: Int) {
        // Only called for positions below getItemCount, so get is not reached when screens is null
        // or empty.
        holder.setData(screens?.get(position), position)
    }

    override fun getItemCount(): Int {
        // Returns 0 for a null or empty screens list, so the pager shows no pages and setData
        // never runs.
        return if (!AppUtils.isEmpty(screens) && (screens?.size ?: 0) > 0) (screens?.size
            ?: 0) else 0
    }
}
