package com.bralevo.data.bean;

import java.util.List;

/**
 * Banners and marquee text of the exchange zone (need3/getbanner).
 */
public class GetBannerBean {

    public List<Banner> banner;
    // marquee text
    public String led;

    /**
     * One banner: img is the picture, url the page opened on click.
     */
    public static class Banner {
        /**
         * This is a different class from bean.Banner, which names its image field ico.
         */
        public String img;
        public String url;
    }
}
