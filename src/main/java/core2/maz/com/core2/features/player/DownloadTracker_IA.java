/*
 * Declares an empty final class with no fields or methods.
 */
package core2.maz.com.core2.features.player;

public final class DownloadTracker_IA {

}
