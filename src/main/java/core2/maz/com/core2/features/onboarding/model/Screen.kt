package core2.maz.com.core2.features.onboarding.model

/**
 * One onboarding page: its texts, image and background colour. image is the image URL, or an
 * object holding it under "url".
 */
data class Screen(
    val headerTitle: String? = null,
    val title: String? = null,
    val summary: String? = null,
    val image: Any? = null,
    val imageAltTag: String? = null,
    val bgColor: String? = null
)
