package com.example.ds.blueterm_lap;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int action_settings=0x7f08000b;
        public static final int id_button_cancel=0x7f080009;
        public static final int id_button_ok=0x7f08000a;
        public static final int id_device_info=0x7f080000;
        public static final int id_device_list=0x7f080001;
        public static final int id_editText_name=0x7f080008;
        public static final int id_module_name=0x7f080002;
        public static final int id_sensor1_name=0x7f080003;
        public static final int id_sensor1_value=0x7f080004;
        public static final int id_sensor2_name=0x7f080005;
        public static final int id_sensor2_value=0x7f080006;
        public static final int id_textView_info=0x7f080007;
    }
    public static final class layout {
        public static final int activity_device=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_name=0x7f030002;
        public static final int device_name=0x7f030003;
    }
    public static final class menu {
        public static final int menu_activity_name=0x7f070000;
        public static final int menu_device=0x7f070001;
        public static final int menu_main=0x7f070002;
    }
    public static final class string {
        public static final int action_settings=0x7f050000;
        public static final int hello_world=0x7f050001;
        public static final int stringAppName=0x7f050002;
        public static final int stringDevicesConnecting=0x7f050003;
        public static final int stringDevicesInfo=0x7f050004;
        public static final int stringDevicesSelect=0x7f050005;
        public static final int stringModuleName=0x7f050006;
        public static final int stringSensor1Name=0x7f050007;
        public static final int stringSensor2Name=0x7f050008;
        public static final int stringSensorNoValue=0x7f050009;
        public static final int title_activity_activity_name=0x7f05000a;
        public static final int title_activity_main=0x7f05000b;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
