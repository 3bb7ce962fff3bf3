/*
 * Declares an empty final class in the adapters package, with no members.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

public final class HeroGridChildAdapter_IA {
}
