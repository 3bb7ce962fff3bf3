package core2.maz.com.core2.ui.themes.recycler.adapters;

/**
 * Empty final class with no members or behaviour.
 */
public final class SimpleGridAdapter_IA {
}
