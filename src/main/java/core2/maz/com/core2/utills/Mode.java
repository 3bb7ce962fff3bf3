package core2.maz.com.core2.utills;

/**
 * Colour blending modes of the tint helpers; each maps onto BlendMode or PorterDuff.Mode.
 */
public enum Mode {
    ADD, CLEAR, DARKEN, DST, DST_ATOP, DST_IN, DST_OUT, DST_OVER, LIGHTEN, MULTIPLY, OVERLAY, SCREEN,
    SRC, SRC_ATOP, SRC_IN, SRC_OUT, SRC_OVER, XOR
}
