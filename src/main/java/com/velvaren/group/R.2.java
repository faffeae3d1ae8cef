package com.velvaren.group;

public final class R {

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f08001d;
		public static final int activity_vertical_margin = 0x7f08001e;

		public static final int cyberpay_btn_common_height = 0x7f08000d;
		public static final int cyberpay_button_margintop_height = 0x7f080015;
		public static final int cyberpay_content_margin_left_right = 0x7f080018;
		public static final int cyberpay_dialog_item_split_height = 0x7f08001a;
		public static final int cyberpay_dialog_item_split_marginleft = 0x7f08001b;

		public static final int cyberpay_fw_key_textSize = 0x7f080012;
		public static final int cyberpay_fw_operkey_textSize = 0x7f080013;
		public static final int cyberpay_header_title_margin_bottom = 0x7f080007;
		public static final int cyberpay_header_title_margin_top = 0x7f080006;
		
		// 输入框
		public static final int cyberpay_input_height = 0x7f08000c;
		public static final int cyberpay_input_padding_bottom = 0x7f080009;
		public static final int cyberpay_input_padding_top = 0x7f080008;
		public static final int cyberpay_input_padding_left = 0x7f08000a;
		public static final int cyberpay_input_padding_right = 0x7f08000b;
		public static final int cyberpay_item_height = 0x7f080019;
		public static final int cyberpay_line_space = 0x7f080005;
		public static final int cyberpay_main_contend = 0x7f080011;
		public static final int cyberpay_main_document_title = 0x7f08001c;
		public static final int cyberpay_main_first_title = 0x7f08000f;

		// 界面边距
		public static final int cyberpay_main_layout_padding_bottom = 0x7f080003;
		public static final int cyberpay_main_layout_padding_left = 0x7f080000;
		public static final int cyberpay_main_layout_padding_right = 0x7f080001;
		public static final int cyberpay_main_layout_padding_top = 0x7f080002;

		public static final int cyberpay_main_second_title = 0x7f080010;
		public static final int cyberpay_qrcode_detail_label = 0x7f080020;
		public static final int cyberpay_title_margin_left_right = 0x7f080016;
		public static final int cyberpay_title_split_content_height = 0x7f080017;
		public static final int cyberpay_title_split_height = 0x7f080014;
		public static final int cyberpay_view_back_padding_bottom = 0x7f080004;
		
		public static final int default_circle_indicator_radius = 0x7f080026;
		public static final int default_circle_indicator_stroke_width = 0x7f080027;
		public static final int default_line_indicator_gap_width = 0x7f080029;
		public static final int default_line_indicator_line_width = 0x7f080028;
		public static final int default_line_indicator_stroke_width = 0x7f08002a;
		public static final int default_title_indicator_clip_padding = 0x7f08002b;
		public static final int default_title_indicator_footer_indicator_height = 0x7f08002d;
		public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f08002e;
		public static final int default_title_indicator_footer_line_height = 0x7f08002c;
		public static final int default_title_indicator_footer_padding = 0x7f08002f;
		public static final int default_title_indicator_text_size = 0x7f080030;
		public static final int default_title_indicator_title_padding = 0x7f080031;
		public static final int default_title_indicator_top_padding = 0x7f080032;
		public static final int header_footer_left_right_padding = 0x7f080024;
		public static final int header_footer_top_bottom_padding = 0x7f080025;
		public static final int font_size_16 = 0x7f080076;
		public static final int font_size_18 = 0x7f080075;
		public static final int font_size_20 = 0x7f080074;
		public static final int font_size_22 = 0x7f080071;
		public static final int font_size_24 = 0x7f080073;
		public static final int font_size_26 = 0x7f080072;
		public static final int font_size_28 = 0x7f08006c;
		public static final int font_size_30 = 0x7f08006d;
		public static final int font_size_32 = 0x7f08006e;
		public static final int font_size_34 = 0x7f08006f;
		public static final int font_size_36 = 0x7f080070;
		public static final int font_size_42 = 0x7f08006a;
		public static final int font_size_44 = 0x7f080069;
		public static final int font_size_48 = 0x7f08006b;

		public static final int indicator_corner_radius = 0x7f080022;
		public static final int indicator_internal_padding = 0x7f080023;
		public static final int indicator_right_padding = 0x7f080021;
		public static final int key_padding_outer = 0x7f08000e;
		public static final int pickerview_textsize = 0x7f08007c;
		public static final int pickerview_topbar_btn_textsize = 0x7f08007a;
		public static final int pickerview_topbar_height = 0x7f080077;
		public static final int pickerview_topbar_paddingleft = 0x7f080078;
		public static final int pickerview_topbar_paddingright = 0x7f080079;
		public static final int pickerview_topbar_title_textsize = 0x7f08007b;
		public static final int qrcode_detail_label = 0x7f08001f;
		public static final int typeface_size_0_5dp = 0x7f080033;
		public static final int typeface_size_100dp = 0x7f080064;
		public static final int typeface_size_10dp = 0x7f08003d;
		public static final int typeface_size_11dp = 0x7f08003e;
		public static final int typeface_size_120dp = 0x7f080065;
		public static final int typeface_size_12dp = 0x7f08003f;
		public static final int typeface_size_130dp = 0x7f080066;
		public static final int typeface_size_13dp = 0x7f080040;
		public static final int typeface_size_14dp = 0x7f080041;
		public static final int typeface_size_150dp = 0x7f080060;
		public static final int typeface_size_155dp = 0x7f080061;
		public static final int typeface_size_15dp = 0x7f080042;
		public static final int typeface_size_165dp = 0x7f080062;
		public static final int typeface_size_16dp = 0x7f080043;
		public static final int typeface_size_17dp = 0x7f080044;
		public static final int typeface_size_18dp = 0x7f080045;
		public static final int typeface_size_19dp = 0x7f080046;
		public static final int typeface_size_1dp = 0x7f080034;
		public static final int typeface_size_20dp = 0x7f080047;
		public static final int typeface_size_210dp = 0x7f080063;
		public static final int typeface_size_21dp = 0x7f080048;
		public static final int typeface_size_22dp = 0x7f080049;
		public static final int typeface_size_23dp = 0x7f08004a;
		public static final int typeface_size_24dp = 0x7f08004b;
		public static final int typeface_size_25dp = 0x7f08004c;
		public static final int typeface_size_26dp = 0x7f08004d;
		public static final int typeface_size_27dp = 0x7f08004e;
		public static final int typeface_size_28dp = 0x7f08004f;
		public static final int typeface_size_29dp = 0x7f080050;
		public static final int typeface_size_2dp = 0x7f080035;
		public static final int typeface_size_30dp = 0x7f080051;
		public static final int typeface_size_31dp = 0x7f080052;
		public static final int typeface_size_32dp = 0x7f080053;
		public static final int typeface_size_33dp = 0x7f080054;
		public static final int typeface_size_34dp = 0x7f080055;
		public static final int typeface_size_35dp = 0x7f080056;
		public static final int typeface_size_3dp = 0x7f080036;
		public static final int typeface_size_40dp = 0x7f080057;
		public static final int typeface_size_42dp = 0x7f080058;
		public static final int typeface_size_45dp = 0x7f080059;
		public static final int typeface_size_48dp = 0x7f08005a;
		public static final int typeface_size_4dp = 0x7f080037;
		public static final int typeface_size_50dp = 0x7f08005b;
		public static final int typeface_size_55dp = 0x7f08005c;
		public static final int typeface_size_5dp = 0x7f080038;
		public static final int typeface_size_60dp = 0x7f08005d;
		public static final int typeface_size_65dp = 0x7f08005e;
		public static final int typeface_size_6dp = 0x7f080039;
		public static final int typeface_size_70dp = 0x7f08005f;
		public static final int typeface_size_7dp = 0x7f08003a;
		public static final int typeface_size_80dp = 0x7f080067;
		public static final int typeface_size_8dp = 0x7f08003b;
		public static final int typeface_size_90dp = 0x7f080068;
		public static final int typeface_size_9dp = 0x7f08003c;

		public static final int ui_10_dip = 0x7f08007d;
	}
	
	public static final class drawable {
		public static final int about_logo = 0x7f020000;
		public static final int add_press = 0x7f020001;
		public static final int add_sele = 0x7f020002;
		public static final int add_unpress = 0x7f020003;
		public static final int ads_defult = 0x7f020004;
		public static final int arr_top = 0x7f020005;
		public static final int arrow_bottom = 0x7f020006;
		public static final int arrow_down = 0x7f020007;
		public static final int arrow_down_black = 0x7f020008;
		public static final int arrow_down_green = 0x7f020009;
		public static final int arrow_down_normal = 0x7f02000a;
		public static final int arrow_down_press = 0x7f02000b;
		public static final int arrow_down_red = 0x7f02000c;
		public static final int arrow_down_selector = 0x7f02000d;
        public static final int arrow_left = 0x7f02000e;
        public static final int arrow_right_blue = 0x7f02000f;
		public static final int arrow_rigth = 0x7f020010;
        public static final int arrow_up = 0x7f020011;

		public static final int arrow_up_normal = 0x7f020012;
		public static final int arrow_up_press = 0x7f020013;
		public static final int arrow_up_selector = 0x7f020014;

		public static final int bank_addition = 0x7f020015;
		public static final int beijing_bank = 0x7f020016;
		public static final int bg = 0x7f020017;
		public static final int bg1 = 0x7f020018;
		public static final int bg2 = 0x7f020019;
		public static final int bg3 = 0x7f02001a;

		public static final int bg_bank_list = 0x7f02001b;
		public static final int bg_checkbox_selector = 0x7f02001c;
		public static final int bg_get_attends  = 0x7f02001d;
		public static final int bg_gradient = 0x7f02001e;
		public static final int bg_gv = 0x7f02001f;

		public static final int bg_item = 0x7f020020;
		public static final int bg_keyboard_btn = 0x7f020021;
		public static final int bg_loading_dialog_shape = 0x7f020022;
		public static final int bg_my_about = 0x7f020023;
		public static final int bg_my_account = 0x7f020024;
		public static final int bg_my_accounthead = 0x7f020025;
		public static final int bg_my_apply = 0x7f020026;
		public static final int bg_my_broker = 0x7f020027;
		
		public static final int bg_my_client = 0x7f020028;
		public static final int bg_my_head = 0x7f020029;
		public static final int bg_my_helpcenter = 0x7f02002a;
		public static final int bg_my_map = 0x7f02002b;
		public static final int bg_my_messagepushing = 0x7f02002c;
		public static final int bg_my_nickdeltea = 0x7f02002d;
		public static final int bg_my_page = 0x7f02002e;
		public static final int bg_my_remind = 0x7f02002f;
		
		public static final int bg_news_ksty = 0x7f020030;
		public static final int bg_person_half = 0x7f020031;
		public static final int bg_person_trans = 0x7f020032;
		public static final int bg_record = 0x7f020033;
		public static final int bg_update_focus_pwd = 0x7f020034;
		public static final int bg_update_pwd = 0x7f020035;
		public static final int bjyh = 0x7f020036;
		public static final int border_bg = 0x7f020037;
		public static final int bottom_bg = 0x7f020038;
		public static final int bt_nobgd = 0x7f020039;

		public static final int btn_approve = 0x7f02003a;
		public static final int btn_approve_pre = 0x7f02003b;
		public static final int btn_card = 0x7f02003c;
		public static final int btn_card_pre = 0x7f02003d;
		public static final int calendar_background = 0x7f02003e;
		public static final int call_icon = 0x7f02003f;

		public static final int channel_new = 0x7f020040;
		public static final int check_box = 0x7f020041;
		public static final int check_box_h = 0x7f020042;
		public static final int check_sele = 0x7f020043;
		public static final int checkbox = 0x7f020044;
		public static final int checkbox_checked = 0x7f020045;
		public static final int checkbox_unchecked = 0x7f020046;

		public static final int child_bg = 0x7f020047;
		public static final int china = 0x7f020048;
		public static final int cipherpwd = 0x7f020049;
		public static final int city_select_line = 0x7f02004a;
		public static final int common_blue_check = 0x7f02004b;
		public static final int common_blue_sele = 0x7f02004c;

		public static final int common_blue_solid_check = 0x7f02004d;
		public static final int common_blue_solid_sele = 0x7f02004e;
		public static final int common_blue_solid_uncheck = 0x7f02004f;
		public static final int common_blue_square = 0x7f020050;
		public static final int common_blue_stroke = 0x7f020051;
		public static final int common_blue_stroke_check = 0x7f020052;
		public static final int common_blue_stroke_sele = 0x7f020053;

		public static final int common_blue_stroke_uncheck = 0x7f020054;
		public static final int common_blue_uncheck = 0x7f020055;
		public static final int common_bluesky_stroke = 0x7f020056;
		public static final int common_circle = 0x7f020057;
		public static final int common_dashed_line = 0x7f020058;
		public static final int common_gray = 0x7f020059;
		public static final int common_gray_stroke_uncheck = 0x7f02005a;
		public static final int common_green_solid_check = 0x7f02005b;
		public static final int common_green_solid_sele = 0x7f02005c;
		public static final int common_green_solid_uncheck = 0x7f02005d;
		public static final int common_green_stroke_check = 0x7f02005e;
		public static final int common_green_stroke_sele = 0x7f02005f;
		public static final int common_green_stroke_uncheck = 0x7f020060;
		public static final int common_orange_check = 0x7f020061;
		public static final int common_orange_sele = 0x7f020062;
		public static final int common_orange_uncheck = 0x7f020063;

		public static final int common_red_check = 0x7f020064;
		public static final int common_red_sele = 0x7f020065;
		public static final int common_red_solid_check = 0x7f020066;
		public static final int common_red_solid_sele = 0x7f020067;
		public static final int common_red_solid_uncheck = 0x7f020068;
		public static final int common_red_uncheck = 0x7f020069;
		public static final int common_squre_dk = 0x7f02006a;

		public static final int common_squre_dzsp = 0x7f02006b;
		public static final int common_squre_gjs = 0x7f02006c;
		public static final int common_squre_gp = 0x7f02006d;
		public static final int common_squre_hj = 0x7f02006e;
		public static final int common_squre_jj = 0x7f02006f;
		public static final int common_squre_qh = 0x7f020070;

		public static final int common_squre_wh = 0x7f020071;
		public static final int common_white_bg = 0x7f020072;
		public static final int common_white_blue = 0x7f020073;
		public static final int common_white_gray = 0x7f020074;
		public static final int common_white_green = 0x7f020075;
		public static final int common_white_item_2 = 0x7f020076;

		public static final int common_white_red = 0x7f020077;
		public static final int common_white_stroke = 0x7f020078;
		public static final int common_white_stroke1 = 0x7f020079;
		public static final int common_white_stroke2 = 0x7f02007a;
		public static final int common_yellow1_check = 0x7f02007b;
		public static final int common_yellow1_sele = 0x7f02007c;

		public static final int common_yellow1_uncheck = 0x7f02007d;
		public static final int common_yellow_btn = 0x7f02007e;
		public static final int common_yellow_check = 0x7f02007f;
		public static final int common_yellow_sele = 0x7f020080;
		public static final int common_yellow_square = 0x7f020081;

		public static final int common_yellow_uncheck = 0x7f020082;
		public static final int common_yellow_unfouse = 0x7f020083;
		public static final int comon_white_item = 0x7f020084;
		public static final int condition_arrow = 0x7f020085;
		public static final int condition_more_check = 0x7f020086;
		public static final int condition_more_uncheck = 0x7f020087;

		public static final int conditon_less_check = 0x7f020088;
		public static final int conditon_less_sele = 0x7f020089;
		public static final int conditon_less_uncheck = 0x7f02008a;
		public static final int conditon_more_sele = 0x7f02008b;
		public static final int corners_bg = 0x7f02008c;
		public static final int create_index_layout_selector = 0x7f02008d;
		public static final int custom_tab_indicator = 0x7f02008e;

		public static final int cyberpay_bank_default = 0x7f02008f;
		public static final int cyberpay_bg_dialog = 0x7f020090;
		public static final int cyberpay_bg_orderinfo = 0x7f020091;
		public static final int cyberpay_btn_gray_big = 0x7f020092;
		public static final int cyberpay_btn_green_big = 0x7f020093;
		public static final int cyberpay_card = 0x7f020094;
		public static final int cyberpay_citic_icon = 0x7f020095;
		public static final int cyberpay_common_header = 0x7f020096;
		public static final int cyberpay_cvn2 = 0x7f020097;
		public static final int cyberpay_delete = 0x7f020098;
		public static final int cyberpay_dialog_bg2 = 0x7f020099;

		public static final int cyberpay_down = 0x7f02009a;
		public static final int cyberpay_editext_background = 0x7f02009b;
		public static final int cyberpay_gray_btn_big = 0x7f02009c;
		public static final int cyberpay_mobile = 0x7f02009d;
		public static final int cyberpay_order_bottom = 0x7f02009e;
		public static final int cyberpay_password = 0x7f02009f;

		public static final int cyberpay_pop_bg = 0x7f0200a0;
		public static final int cyberpay_popup_success = 0x7f0200a1;
		public static final int cyberpay_popup_warn = 0x7f0200a2;
		public static final int cyberpay_search = 0x7f0200a3;
		public static final int cyberpay_search_bg = 0x7f0200a4;
		public static final int cyberpay_switchoff = 0x7f0200a5;

		public static final int cyberpay_switchon = 0x7f0200a6;
		public static final int cyberpay_up = 0x7f0200a7;
		public static final int cyberpay_upbg = 0x7f0200a8;
		public static final int cyberpay_validdate = 0x7f0200a9;
		public static final int cyberpay_webview_back = 0x7f0200aa;
		public static final int cyberpay_yzm = 0x7f0200ab;

		public static final int dash_line = 0x7f0200ac;
		public static final int default_icon = 0x7f0200ad;
		public static final int default_ptr_flip = 0x7f0200ae;
		public static final int default_ptr_rotate = 0x7f0200af;
		
		public static final int delete_normal = 0x7f0200b0;
		public static final int delete_pressed = 0x7f0200b1;
		
		public static final int descreat_press = 0x7f0200b2;
		public static final int descreat_sele = 0x7f0200b3;
		public static final int descreat_unpress = 0x7f0200b4;
		public static final int dialog_icon = 0x7f0200b5;
		public static final int feedback_shape_round = 0x7f0200b6;
		public static final int feinong_meiguo = 0x7f0200b7;
		public static final int fina_back = 0x7f0200b8;
		public static final int fina_check = 0x7f0200b9;
		public static final int fina_right = 0x7f0200ba;
		public static final int fina_star_check = 0x7f0200bb;
		public static final int fina_star_uncheck = 0x7f0200bc;
		public static final int fina_top = 0x7f0200bd;
		public static final int fina_uncheck = 0x7f0200be;
		public static final int fullscreen_share_bg = 0x7f0200bf;

		public static final int fw_bg_dialog = 0x7f0200c0;
		public static final int fw_kb_backspace_normal = 0x7f0200c1;
		public static final int fw_kb_backspace_normal_nine = 0x7f0200c2;
		public static final int fw_kb_backspace_selected_nine = 0x7f0200c3;
		public static final int fw_kb_backspace_selected_selector = 0x7f0200c4;
		public static final int fw_kb_funkey_normal = 0x7f0200c5;

		public static final int fw_kb_funkey_selected = 0x7f0200c6;
		public static final int fw_kb_funkey_selector = 0x7f0200c7;
		public static final int fw_kb_key_normal = 0x7f0200c8;
		public static final int fw_kb_key_selector = 0x7f0200c9;
		public static final int fw_kb_nine_backspace = 0x7f0200ca;
		public static final int fw_kb_shift_normal = 0x7f0200cb;
		public static final int fw_kb_shift_selected = 0x7f0200cc;
		public static final int fw_kb_shift_selector = 0x7f0200cd;
		public static final int fw_keyboard_backspace = 0x7f0200ce;
		public static final int fw_qrcode_scan_line = 0x7f0200cf;
		public static final int fw_select_left = 0x7f0200d0;
		public static final int fw_select_middle = 0x7f0200d1;
		public static final int fw_select_right = 0x7f0200d2;

		public static final int gdyh = 0x7f0200d3;
		public static final int gesture_lock_pattern_node_normal = 0x7f0200d4;
		public static final int gesture_lock_pattern_node_pressed = 0x7f0200d5;
		public static final int gesture_node_normal = 0x7f0200d6;
		public static final int gesture_node_pressed = 0x7f0200d7;
		public static final int gesture_node_wrong = 0x7f0200d8;
		public static final int gfyh = 0x7f0200d9;
		public static final int gongshang_bank = 0x7f0200da;
		public static final int gsyh = 0x7f0200db;
		public static final int guangda_bank = 0x7f0200dc;

		public static final int guangfa_bank = 0x7f0200dd;
		public static final int hangzhou_bank = 0x7f0200de;
		public static final int has_identity = 0x7f0200df;
		public static final int headset = 0x7f0200e0;
		public static final int headset2 = 0x7f0200e1;
		public static final int huaxia_bank = 0x7f0200e2;
		public static final int hxyh = 0x7f0200e3;

		public static final int ic_clear = 0x7f0200e4;
		public static final int ic_launcher = 0x7f0200e5;
		public static final int ic_richpush_actionbar_back = 0x7f0200e6;
		public static final int ic_richpush_actionbar_divider = 0x7f0200e7;
		public static final int ico_add_bank = 0x7f0200e8;

		public static final int ico_deal_deletec = 0x7f0200e9;
		public static final int ico_deal_down_chart = 0x7f0200ea;
		public static final int ico_deal_remindc = 0x7f0200eb;
		public static final int ico_deal_safe = 0x7f0200ec;
		public static final int ico_deal_up_chart = 0x7f0200ed;
		public static final int ico_entrust_nodata = 0x7f0200ee;
		public static final int ico_index_delete = 0x7f0200ef;
		public static final int ico_index_djsp = 0x7f0200f0;

		public static final int ico_index_fail = 0x7f0200f1;
		public static final int ico_index_home = 0x7f0200f2;
		public static final int ico_index_jxb = 0x7f0200f3;
		public static final int ico_index_jyhq = 0x7f0200f4;
		public static final int ico_index_mnjy = 0x7f0200f5;
		public static final int ico_index_present = 0x7f0200f6;
		public static final int ico_index_suc = 0x7f0200f7;
		public static final int ico_index_zbja = 0x7f0200f8;
		public static final int ico_mine_cicle = 0x7f0200f9;

		public static final int ico_mine_cicle_pre = 0x7f0200fa;
		public static final int ico_mine_fhsya = 0x7f0200fb;
		public static final int ico_mine_gb = 0x7f0200fc;
		public static final int ico_mine_logoc = 0x7f0200fd;
		public static final int ico_mine_more = 0x7f0200fe;
		public static final int ico_mine_yqhy = 0x7f0200ff;
		public static final int ico_news_abouta = 0x7f020100;

		public static final int ico_news_ciclea = 0x7f020101;
		public static final int ico_news_cjri = 0x7f020102;
		public static final int ico_news_cjrlc = 0x7f020103;
		public static final int ico_news_del = 0x7f020104;
		public static final int ico_news_mnjy = 0x7f020105;
		public static final int ico_news_shipin = 0x7f020106;
		public static final int ico_news_xxzc = 0x7f020107;

		public static final int ico_news_yjs = 0x7f020108;
		public static final int ico_news_zbj = 0x7f020109;
		public static final int ico_news_zbzc = 0x7f02010a;
		public static final int ico_news_zzzb = 0x7f02010b;
		public static final int ico_option_dxjy = 0x7f02010c;
		public static final int ico_option_mmbb = 0x7f02010d;

		public static final int ico_option_tzgjs = 0x7f02010e;
		public static final int ico_option_xsxt = 0x7f02010f;
		public static final int ico_option_zx = 0x7f020110;
		public static final int ico_portraita = 0x7f020111;
		public static final int ico_reminder = 0x7f020112;

		public static final int ico_success = 0x7f020113;
		public static final int ico_unsuccess = 0x7f020114;
	}

}
