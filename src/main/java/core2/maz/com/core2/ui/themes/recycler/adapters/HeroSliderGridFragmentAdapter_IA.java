/*
 * Declares an empty final class with no fields or methods.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

public final class HeroSliderGridFragmentAdapter_IA {
}
