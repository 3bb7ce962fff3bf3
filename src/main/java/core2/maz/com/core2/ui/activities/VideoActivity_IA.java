/*
 * Declares an empty final class with no members.
 */
package core2.maz.com.core2.ui.activities;

public final class VideoActivity_IA {
}
