// Stand-in for Banner 1.4 (com.youth.banner), which no registry serves here: only the members this app calls.
package com.youth.banner;

/** Values for {@link Banner#setBannerStyle} and {@link Banner#setIndicatorGravity}, and the banner's defaults. */
public class BannerConfig {
    /** Banner style: no indicator. */
    public static final int NOT_INDICATOR = 0;
    /** Banner style: a row of dots, the current image's dot highlighted. */
    public static final int CIRCLE_INDICATOR = 1;

    /** Indicator gravity: bottom left. */
    public static final int LEFT = 5;
    /** Indicator gravity: bottom centre. */
    public static final int CENTER = 6;
    /** Indicator gravity: bottom right. */
    public static final int RIGHT = 7;

    /** Milliseconds each image stays before auto-play turns to the next. */
    public static final int TIME = 2000;
    /** Dot diameter, dp. */
    public static final int INDICATOR_SIZE = 8;
    /** Space around each dot, dp. */
    public static final int PADDING_SIZE = 5;
}
