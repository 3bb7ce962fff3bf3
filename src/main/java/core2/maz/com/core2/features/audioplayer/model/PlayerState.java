package core2.maz.com.core2.features.audioplayer.model;

/**
 * How the small audio player shows: locked (content needs access), unlocked, hidden behind the
 * full player, or small.
 */
public enum PlayerState {
    LOCKED,
    UNLOCKED,
    FULL,
    SMALL
}
