package com.valsafen.android.core.cache.model;

import java.io.Serializable;

/**
 * An entry of the offline cache; collections file each entry under the MD5 of its key.
 */
public interface Entry extends Serializable {
    String getKey();
}
