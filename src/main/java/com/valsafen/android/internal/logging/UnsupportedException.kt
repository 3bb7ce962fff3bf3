package com.valsafen.android.internal.logging

/**
 * Thrown by a default method that an implementation has to provide itself.
 */
class UnsupportedException : UnsupportedOperationException("Not supported by this implementation")
