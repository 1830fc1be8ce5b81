package com.daldavel.DaldaVelAndroid;

public final class R {
    public static final class drawable {
        public static final int alert_dialog_icon = 2130837504;
        public static final int webview_close_button = 2130837709;
    }
    public static final class string {
        public static final int progress_text = 2131296508;
        public static final int Enter = 2131296509;
        public static final int Cancel = 2131296510;
        public static final int InfoTel = 2131296511;
        public static final int InfoElse = 2131296512;
        public static final int region_spinner_str = 2131296513;
        public static final int util_context = 2131296514;
        public static final int superuser_context = 2131296515;
        public static final int device_is_rooted_context = 2131296516;
        
        public static final int wrapper_userinput_confirm = 2131296499;
        public static final int wrapper_userinput_cancel = 2131296500;
        public static final int wrapper_userinput_textview = 2131296501;
        public static final int wrapper_utility_exit_type_hacked_title = 2131296502;
        public static final int wrapper_utility_exit_type_hacked_message = 2131296503;
        public static final int wrapper_utility_exit_type_rooted_title = 2131296504;
        public static final int wrapper_utility_exit_type_rooted_message = 2131296505;
        public static final int wrapper_utility_exit_type_version_invalid_title = 2131296506;
        public static final int wrapper_utility_exit_type_version_invalid_message = 2131296507;
    }
}
