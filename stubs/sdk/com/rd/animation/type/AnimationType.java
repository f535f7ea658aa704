// Stand-in for the PageIndicatorView library's animation types (only the ones the app names).
package com.rd.animation.type;

public enum AnimationType {
    NONE,
    THIN_WORM
}
