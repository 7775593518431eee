package com.bralevo.data.bean;

/**
 * Message list of the user; the list is parsed straight into DataBean rows.
 */
public class MesBean {

    /**
     * One message. created is in epoch seconds; is_read "1" = read.
     */
    public static class DataBean {

        public String id;
        public String pic;
        public String title;
        /**
         * Seconds as a String: parse it to long and multiply by 1000 for a Date. For example, 60
         * becomes 60000 ms.
         */
        public String created;
        public String is_read;

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getCreated() {
            return created;
        }

        /**
         * Compare with "1".equals(...), so that a null value counts as unread.
         */
        public String getIs_read() {
            return is_read;
        }
    }
}
