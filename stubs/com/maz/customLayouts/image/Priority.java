// Stand-in for the maker's image-view library com.maz.customLayouts.image (not served by any registry here): how soon an image loads compared with others.
package com.maz.customLayouts.image;

public enum Priority {
    HIGH,
    IMMEDIATE,
}
