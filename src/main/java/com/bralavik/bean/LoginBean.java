package com.bralavik.bean;

/**
 * Result of api/register and api/getconfig: the session token and the app configuration.
 */
public class LoginBean {

    public String token;
    /**
     * Both responses share this shape, so one bean parses either of them.
     */
    public AppConfigBean app_config;

    public String getToken() {
        return token;
    }

    public AppConfigBean getApp_config() {
        return app_config;
    }

    /**
     * App configuration; kept as Gson JSON in the preference "userInfo".
     */
    public static class AppConfigBean {

        // marquee text
        public String led;
        // label of the buy button
        public String btn_label;
        /**
         * The contact fields are shown or used as plain text.
         */
        public String service_wx;
        public String service_qq;
        public String service_phone;
        // hot search words, comma separated
        public String hot_search;

        public String getLed() {
            return led;
        }

        public String getBtn_label() {
            return btn_label;
        }

        public String getService_wx() {
            return service_wx;
        }

        public String getService_qq() {
            return service_qq;
        }

        public String getService_phone() {
            return service_phone;
        }

        /**
         * Returns the raw comma-separated text; callers must split it themselves.
         */
        public String getHot_search() {
            return hot_search;
        }
    }
}
