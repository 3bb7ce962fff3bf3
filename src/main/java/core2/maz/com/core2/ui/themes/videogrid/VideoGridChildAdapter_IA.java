/*
 * Declares an empty final class with no fields or methods.
 */
package core2.maz.com.core2.ui.themes.videogrid;

public final class VideoGridChildAdapter_IA {
}
