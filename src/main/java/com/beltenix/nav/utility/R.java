package com.beltenix.nav.utility;

/* 自动生成的类 - 包含在你项目中的所有资源的ID。请勿修改 */
public final class R {
	public static final class array {
		public static final int igoversions=0x7f050000;
		public static final int sdnames=0x7f050001;
	}
	public static final class attr {
	}
	public static final class drawable {
		public static final int corner_g=0x7f020000;
		public static final int corner_r=0x7f020001;
		public static final int green_button=0x7f020002;
		public static final int ic_launcher=0x7f020003;
		public static final int ic_sdcard=0x7f020004;
		public static final int info_bar=0x7f020005;
		public static final int red_button=0x7f020006;
		public static final int white_button=0x7f020007;
	}
	public static final class id {
		public static final int LinearLayout1=0x7f090000;
		public static final int TextView01=0x7f09000a;
		public static final int buttonNQ=0x7f090004;
		public static final int buttonOT=0x7f090008;
		public static final int buttonPNC=0x7f090009;
		public static final int buttonTM=0x7f090007;
		public static final int buttonTT=0x7f090005;
		public static final int imageView1=0x7f090002;
		public static final int menu_settings=0x7f09000d;
		public static final int tableRow1=0x7f090003;
		public static final int tableRow2=0x7f090006;
		public static final int text=0x7f09000c;
		public static final int textView1=0x7f090001;
		public static final int toast_layout_root=0x7f09000b;
	}
	public static final class layout {
		public static final int main_p=0x7f030000;
		public static final int toast_g=0x7f030001;
		public static final int toast_r=0x7f030002;
	}
	public static final class menu {
		public static final int activity_main=0x7f080000;
	}
	public static final class string {
		public static final int CardName=0x7f06000a;
		public static final int app_name=0x7f060000;
		public static final int buttonNQ=0x7f060005;
		public static final int buttonOT=0x7f060008;
		public static final int buttonTM=0x7f060007;
		public static final int buttonTT=0x7f060006;
		public static final int change_map=0x7f06000d;
		public static final int change_poi=0x7f060012;
		public static final int desc=0x7f06000b;
		public static final int hello_world=0x7f060001;
		public static final int menu_settings=0x7f060002;
		public static final int no_isntall=0x7f06000c;
		public static final int non_moddable=0x7f06000f;
		public static final int panic_button=0x7f060004;
		public static final int panic_delete=0x7f060011;
		public static final int panic_restore=0x7f060010;
		public static final int reboot_iGO=0x7f06000e;
		public static final int reboot_iGO_poi=0x7f060013;
		public static final int title_activity_main=0x7f060003;
		public static final int title_activity_preferences=0x7f060009;
	}
	public static final class style {
		public static final int AppTheme=0x7f070000;
		public static final int button_text_b=0x7f070002;
		public static final int button_text_w=0x7f070001;
	}
	public static final class xml {
		public static final int pref=0x7f040000;
	}
}
