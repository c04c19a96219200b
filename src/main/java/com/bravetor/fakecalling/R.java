package com.bravetor.fakecalling;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int imagesize=0x7f050003;
        public static final int padding_large=0x7f050002;
        public static final int padding_medium=0x7f050001;
        public static final int padding_small=0x7f050000;
    }
    public static final class drawable {
        public static final int answer=0x7f020000;
        public static final int answer_key_pressed=0x7f020001;
        public static final int answerbg=0x7f020002;
        public static final int arayankisi=0x7f020003;
        public static final int bg=0x7f020004;
        public static final int bg_quiet_normal=0x7f020005;
        public static final int bg_quiet_pressed=0x7f020006;
        public static final int bg_speaker_normal=0x7f020007;
        public static final int bg_speaker_pressed=0x7f020008;
        public static final int button=0x7f020009;
        public static final int buttonbackg=0x7f02000a;
        public static final int buttonpressed=0x7f02000b;
        public static final int callme=0x7f02000c;
        public static final int callmebg=0x7f02000d;
        public static final int callmeicon=0x7f02000e;
        public static final int callmepressed=0x7f02000f;
        public static final int cliq_answer=0x7f020010;
        public static final int cliq_ignore=0x7f020011;
        public static final int decline=0x7f020012;
        public static final int decline_key_pressed=0x7f020013;
        public static final int declinebg=0x7f020014;
        public static final int downloadbt=0x7f020015;
        public static final int downloadbtnbg=0x7f020016;
        public static final int downloadbtpr=0x7f020017;
        public static final int downloadlaterbt=0x7f020018;
        public static final int downloadlaterbtnbg=0x7f020019;
        public static final int downloadlaterbtpr=0x7f02001a;
        public static final int fake_calling_bg_droid=0x7f02001b;
        public static final int htc1=0x7f02001c;
        public static final int htc2=0x7f02001d;
        public static final int htc_foot_bg=0x7f02001e;
        public static final int htc_head_bg=0x7f02001f;
        public static final int ic_action_search=0x7f020020;
        public static final int ic_launcher=0x7f020021;
        public static final int user_icon=0x7f020022;
        public static final int yazibutton=0x7f020023;
    }
    public static final class id {
        public static final int addimage=0x7f090010;
        public static final int answer=0x7f090016;
        public static final int answerlayout=0x7f090017;
        public static final int buton_layout=0x7f09001a;
        public static final int callbutton=0x7f090007;
        public static final int cancel=0x7f09000f;
        public static final int commenttext=0x7f090008;
        public static final int downloadbtn=0x7f090011;
        public static final int downloadltrbtn=0x7f090012;
        public static final int finish=0x7f090018;
        public static final int gsm=0x7f090013;
        public static final int incominglayout=0x7f090015;
        public static final int iv_icon=0x7f090009;
        public static final int list_view_id=0x7f090019;
        public static final int menu_settings=0x7f09001c;
        public static final int minute=0x7f09000d;
        public static final int name=0x7f090001;
        public static final int number=0x7f090002;
        public static final int ok=0x7f09000e;
        public static final int pickacount=0x7f090003;
        public static final int elvezoAdView=0x7f090006;
        public static final int second=0x7f09000c;
        public static final int setsound=0x7f090004;
        public static final int time=0x7f09000b;
        public static final int timebutton=0x7f090005;
        public static final int tonetext=0x7f09001b;
        public static final int tv_name=0x7f09000a;
        public static final int usericon=0x7f090000;
        public static final int userimage=0x7f090014;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int crop_selector=0x7f030001;
        public static final int customtimedialog=0x7f030002;
        public static final int inaddlayout=0x7f030003;
        public static final int incamingcall=0x7f030004;
        public static final int music=0x7f030005;
        public static final int musicadapter=0x7f030006;
    }
    public static final class menu {
        public static final int activity_main=0x7f080000;
    }
    public static final class raw {
        public static final int music=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
        public static final int menu_settings=0x7f060002;
        public static final int title_activity_main=0x7f060003;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
}
