// Stand-in for com.youth.banner.BannerConfig (Banner 1.x): the indicator style the app picks.
package com.youth.banner;

public class BannerConfig {
    /** A row of dots under the images, the current page's dot highlighted. */
    public static final int CIRCLE_INDICATOR = 1;
}
