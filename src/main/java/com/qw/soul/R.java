package com.qw.soul;

public final class R {

    private R() {

    }

    public static final class string {
        public static final int permission_calender = 2131755304;
        public static final int permission_call = 2131755305;
        public static final int permission_camera = 2131755306;
        public static final int permission_contact = 2131755307;
        public static final int permission_jump_failed = 2131755308;
        public static final int permission_location = 2131755309;
        public static final int permission_microphone = 2131755310;
        public static final int permission_phone_status = 2131755311;
        public static final int permission_sensor = 2131755312;
        public static final int permission_sms = 2131755313;
        public static final int permission_storage = 2131755314;
        public static final int permission_undefined = 2131755315;

        private string() {
        }
    }
}
