package com.valsafen.android.internal.util;

/**
 * Receives the result of an operation that completes later.
 */
public interface ResultCallback<T> {
  void onResult(T result);
}
