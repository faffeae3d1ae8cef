package com.velvaren.group;

public final class R {
	public static final class anim {
		public static final int activity_translate_in=0x7f040000;
		public static final int activity_translate_out=0x7f040001;
		public static final int blink_set=0x7f040002;
		public static final int blink_set_out=0x7f040003;
		public static final int cyberpay_cycle_7=0x7f040004;
		public static final int cyberpay_shake=0x7f040005;
		public static final int cyberpay_slide_left_in=0x7f040006;
		public static final int cyberpay_slide_left_out=0x7f040007;
		public static final int cyberpay_slide_right_in=0x7f040008;
		public static final int cyberpay_slide_right_out=0x7f040009;

        public static final int fade_in = 0x7f04000a;
        public static final int fade_out = 0x7f04000b;
        public static final int fw_pop_out = 0x7f04000c;
        public static final int none = 0x7f04000d;
        public static final int plates_enter = 0x7f04000e;
        public static final int plates_exit = 0x7f04000f;
        public static final int pophidden_anim = 0x7f040010;
        public static final int popshow_anim = 0x7f040011;
        public static final int push_left_in = 0x7f040012;
        public static final int push_left_out = 0x7f040013;
        public static final int push_right_in = 0x7f040014;
        public static final int push_right_out = 0x7f040015;
        public static final int push_top_in2 = 0x7f040016;
        public static final int push_top_out2 = 0x7f040017;
        public static final int push_up_in = 0x7f040018;
        public static final int push_up_out = 0x7f040019;
        public static final int rotate_anim = 0x7f04001a;

        public static final int shake = 0x7f04001b;
        public static final int slide_down_in = 0x7f04001c;
        public static final int slide_down_out = 0x7f04001d;
        public static final int slide_down_out_detail = 0x7f04001e;
        public static final int slide_in_bottom = 0x7f04001f;
        public static final int slide_in_from_bottom = 0x7f040020;
        public static final int slide_in_from_top = 0x7f040021;
        public static final int slide_left_in = 0x7f040022;
        public static final int slide_left_out = 0x7f040023;
        public static final int slide_out_bottom = 0x7f040024;
        public static final int slide_out_to_bottom = 0x7f040025;
        public static final int slide_out_to_top = 0x7f040026;
        public static final int slide_right_in = 0x7f040027;
        public static final int slide_right_out = 0x7f040028;
        public static final int slide_up_in = 0x7f040029;
        public static final int slide_up_out = 0x7f04002a;
        public static final int slide_up_out_detail = 0x7f04002b;
        public static final int textview_alpha = 0x7f04002c;
        public static final int zoom_in = 0x7f04002d;
        public static final int zoom_out = 0x7f04002e;
	}
	public static final class attr {
		public static final int behindOffset=0x7f010038;
		public static final int behindScrollScale=0x7f01003a;
		public static final int behindWidth=0x7f010039;
		public static final int border_color=0x7f010044;
		public static final int border_width=0x7f010043;
		public static final int centered=0x7f010019;

		public static final int clear_icon=0x7f010046;
		public static final int clipPadding=0x7f010024;
		public static final int footerColor=0x7f010025;
		public static final int footerIndicatorHeight=0x7f010028;
		public static final int footerIndicatorStyle=0x7f010027;
		public static final int footerIndicatorUnderlinePadding=0x7f010029;
		public static final int footerLineHeight=0x7f010026;
		public static final int footerPadding=0x7f01002a;
		public static final int gapWidth=0x7f010023;
		public static final int gif=0x7f010047;
		public static final int gifViewStyle=0x7f010049;
		public static final int lineWidth=0x7f010022;
		public static final int fillColor=0x7f01001d;
		public static final int pageColor=0x7f01001e;
		public static final int radius=0x7f01001f;
		public static final int selectedColor=0x7f01001a;
		public static final int strokeColor=0x7f010021;
		public static final int strokeWidth=0x7f01001b;
		public static final int unselectedColor=0x7f01001c;
		public static final int isEnable=0x7f010053;

		public static final int normalTextColor=0x7f01004a;
		public static final int normalTextSize=0x7f01004b;

		public static final int selectedBold=0x7f01002c;
		public static final int titlePadding=0x7f01002d;
		public static final int topPadding=0x7f01002e;

		public static final int contentView=0x7f010032;
		public static final int dividerWidth=0x7f010054;
		public static final int lineColor=0x7f010050;
		public static final int mask=0x7f010045;
		public static final int maskHight=0x7f010051;
		public static final int noEmpty=0x7f010052;

		public static final int itemNumber=0x7f01004f;
		public static final int pickerview_dividerColor=0x7f010065;
		public static final int pickerview_gravity=0x7f010061;
		public static final int pickerview_textColorCenter=0x7f010064;
		public static final int pickerview_textColorOut=0x7f010063;
		public static final int pickerview_textSize=0x7f010062;

		public static final int fadeDegree=0x7f010040;
		public static final int fadeEnabled=0x7f01003f;
		public static final int fades=0x7f01002f;
		public static final int fadeDelay=0x7f010030;
		public static final int fadeLength=0x7f010031;
		public static final int paused=0x7f010048;

		public static final int linePosition=0x7f01002b;

		public static final int riv_border_color=0x7f01005b;
		public static final int riv_border_width=0x7f01005a;
		public static final int riv_corner_radius=0x7f010055;
		public static final int riv_corner_radius_bottom_left=0x7f010058;
		public static final int riv_corner_radius_bottom_right=0x7f010059;
		public static final int riv_corner_radius_top_left=0x7f010056;
		public static final int riv_corner_radius_top_right=0x7f010057;
		public static final int riv_mutate_background=0x7f01005c;

		public static final int riv_oval=0x7f01005d;
		public static final int riv_tile_mode=0x7f01005e;
		public static final int riv_tile_mode_x=0x7f01005f;
		public static final int riv_tile_mode_y=0x7f010060;
		public static final int snap=0x7f010020;

		public static final int ptrAdapterViewBackground=0x7f010010;
		public static final int ptrAnimationStyle=0x7f01000c;
		public static final int ptrDrawable=0x7f010006;
		public static final int ptrDrawableBottom=0x7f010012;
		public static final int ptrDrawableEnd=0x7f010008;
		public static final int ptrDrawableStart=0x7f010007;
		public static final int ptrDrawableTop=0x7f010011;
		public static final int ptrHeaderBackground=0x7f010001;
		public static final int ptrHeaderSubTextColor=0x7f010003;
		public static final int ptrHeaderTextAppearance=0x7f01000a;
		public static final int ptrHeaderTextColor=0x7f010002;
		public static final int ptrListViewExtrasEnabled=0x7f01000e;
		public static final int ptrMode=0x7f010004;
		public static final int ptrOverScroll=0x7f010009;
		public static final int ptrRefreshableViewBackground=0x7f010000;
		public static final int ptrRotateDrawableWhilePulling=0x7f01000f;
		public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000d;
		public static final int ptrShowIndicator=0x7f010005;
		public static final int ptrSubHeaderTextAppearance=0x7f01000b;
		public static final int vpiCirclePageIndicatorStyle=0x7f010013;
		public static final int vpiIconPageIndicatorStyle=0x7f010014;
		public static final int vpiLinePageIndicatorStyle=0x7f010015;
		public static final int vpiTabPageIndicatorStyle=0x7f010017;
		public static final int vpiTitlePageIndicatorStyle=0x7f010016;
		public static final int vpiUnderlinePageIndicatorStyle=0x7f010018;
		public static final int selecredTextColor=0x7f01004c;
		public static final int selecredTextSize=0x7f01004d;
		public static final int mode=0x7f010035;
		public static final int viewAbove=0x7f010036;
		public static final int viewBehind=0x7f010037;
		public static final int selectorDrawable=0x7f010042;
		public static final int selectorEnabled=0x7f010041;
		public static final int shadowDrawable=0x7f01003d;
		public static final int shadowWidth=0x7f01003e;
		public static final int stretchView=0x7f010033;
		public static final int touchModeAbove=0x7f01003b;
		public static final int touchModeBehind=0x7f01003c;
		public static final int trimLength=0x7f010034;
		public static final int unitHight=0x7f01004e;

	}
	public static final class bool {
		public static final int default_circle_indicator_centered=0x7f0c0000;
		public static final int default_circle_indicator_snap=0x7f0c0001;
		public static final int default_line_indicator_centered=0x7f0c0002;
		public static final int default_title_indicator_selected_bold=0x7f0c0003;
		public static final int default_underline_indicator_fades=0x7f0c0004;
		public static final int pickerview_customTextSize=0x7f0c0005;


	}
	public static final class color {
		public static final int albumback=0x7f070067;
		public static final int bankaddress_item_pressed=0x7f0700b7;
		public static final int bgColor_overlay=0x7f0700b6;

		public static final int bg_black=0x7f07004e;
		public static final int bg_plate_details_color=0x7f0700b8;
		public static final int bg_rb_checkcolor=0x7f070066;
		public static final int bg_shu=0x7f070093;
		public static final int bg_trade_condition_color=0x7f0700b9;
		public static final int bg_trade_order_color=0x7f0700ba;
		public static final int bg_trade_rgp_color=0x7f0700bb;
		public static final int bg_trade_title=0x7f0700bc;
		public static final int bg_transparent_color=0x7f0700ad;
		public static final int bg_unmember_color=0x7f07008f;
		public static final int black=0x7f070045;
		public static final int black_dark=0x7f070047;
		public static final int black_mid=0x7f070056;

		public static final int black_tint=0x7f070046;
		public static final int black_title=0x7f07003c;
		public static final int blue=0x7f070050;
		public static final int blue_bg=0x7f07004d;
		public static final int blue_btn=0x7f070063;
		public static final int blue_dark=0x7f070052;
		public static final int blue_default=0x7f07004c;
		public static final int blue_k=0x7f0700a7;
		public static final int blue_line=0x7f070064;
		public static final int blue_sky=0x7f07004b;
		public static final int blue_text=0x7f070051;
		public static final int blue_text_sele=0x7f0700bd;
		public static final int blue_tint=0x7f07004f;
		public static final int cadet_blue1=0x7f070054;
		public static final int common_black_whiter_color=0x7f0700be;
		public static final int content=0x7f0700ab;
		public static final int custom_tab_indicator_text_color=0x7f0700bf;
		public static final int cyan3=0x7f070055;
		public static final int cyberpay_app_new_bg=0x7f070013;
		public static final int cyberpay_dialog_msg_color=0x7f07000c;
		public static final int cyberpay_item_divider_color=0x7f07000b;
		public static final int cyberpay_line_split_bg=0x7f070015;
		public static final int cyberpay_soft_guide_button_bg=0x7f07000a;
		public static final int cyberpay_text_black_color=0x7f070007;
		public static final int cyberpay_text_blue_color=0x7f070003;
		public static final int cyberpay_text_dark_red_color=0x7f070009;
		public static final int cyberpay_text_document_color=0x7f070014;
		public static final int cyberpay_text_gray_color=0x7f070002;
		public static final int cyberpay_text_green_color=0x7f070004;
		public static final int cyberpay_text_orderjine_color=0x7f070006;
		public static final int cyberpay_text_ordertitle_color=0x7f070005;
		public static final int cyberpay_text_red_color=0x7f070008;
		public static final int cyberpay_text_white_color=0x7f070001;
		public static final int cyberpay_trade_bg_blue=0x7f07000d;
		public static final int cyberpay_trade_bg_green=0x7f07000e;
		public static final int cyberpay_trade_bg_red=0x7f070010;
		public static final int cyberpay_trade_bg_yellow=0x7f07000f;
		public static final int cyberpay_trade_line_bg=0x7f070012;
		public static final int cyberpay_trade_line_bg1=0x7f070011;
		public static final int cyberpay_transparence=0x7f070000;
		public static final int default_circle_indicator_fill_color=0x7f070029;
		public static final int default_circle_indicator_page_color=0x7f07002a;
		public static final int default_circle_indicator_stroke_color=0x7f07002b;
		public static final int default_line_indicator_selected_color=0x7f07002c;
		public static final int default_line_indicator_unselected_color=0x7f07002d;
		public static final int default_text=0x7f070086;
		public static final int default_text_night=0x7f070087;
		public static final int default_title_indicator_footer_color=0x7f07002e;
		public static final int default_title_indicator_selected_color=0x7f07002f;
		public static final int default_title_indicator_text_color=0x7f070030;
		public static final int default_underline_indicator_selected_color=0x7f070031;
		public static final int frameColor=0x7f070017;
		public static final int gesture_cancel_text_color=0x7f0700c0;
		public static final int gray_and_white=0x7f0700c1;
		public static final int gray_bg=0x7f070043;
		public static final int gray_bg_chart=0x7f0700a0;
		public static final int gray_bg_dash=0x7f0700a2;
		public static final int gray_bg_in=0x7f07005f;
		public static final int gray_bg_jw=0x7f07009f;
		public static final int gray_bg_two=0x7f07009e;
		public static final int gray_bg_xy=0x7f0700a1;
		public static final int gray_btn=0x7f070060;
		public static final int gray_chart=0x7f070037;
		public static final int gray_dark=0x7f07003b;
		public static final int gray_k_xy=0x7f0700a3;
		public static final int gray_light=0x7f070039;
		public static final int gray_line=0x7f070040;
		public static final int gray_line_bg=0x7f070041;
		public static final int gray_line_inside=0x7f070044;

		public static final int gray_main=0x7f070038;
		public static final int gray_more=0x7f07003a;
		public static final int gray_option_txt=0x7f07005b;
		public static final int gray_price_time=0x7f0700a5;
		public static final int gray_price_time_area=0x7f0700a6;
		public static final int gray_text=0x7f07003e;
		public static final int gray_text_my=0x7f0700a4;
		public static final int gray_trade=0x7f07003f;
		public static final int green_bg=0x7f07005e;
		public static final int green_btn=0x7f070062;
		public static final int green_option_txt=0x7f07005a;
		public static final int green_text=0x7f070058;
		public static final int grey=0x7f070042;
		public static final int hint_text_color=0x7f07006b;
		public static final int holo_blue_dark=0x7f07008d;
		public static final int holo_green_dark=0x7f070089;
		public static final int holo_green_light=0x7f07008a;
		public static final int holo_red_dark=0x7f07008c;
		public static final int holo_red_light=0x7f07008b;
		public static final int item_bg=0x7f07005c;
		public static final int k_text_color=0x7f0700c2;

		public static final int keyboard_bg=0x7f07001d;
		public static final int keyboard_char_btn_bg=0x7f07001f;
		public static final int keyboard_char_main_bg=0x7f07001e;
		public static final int keyboard_num_gong_splitline_bg=0x7f070020;
		public static final int light_blue=0x7f070053;
		public static final int listview_line=0x7f07008e;
		public static final int listview_title_bg=0x7f0700aa;
		public static final int login_text_color=0x7f07006a;
		public static final int low_blue=0x7f070099;
		public static final int main_tab_bg=0x7f070032;
		public static final int maskColor=0x7f070016;
		public static final int member_line_color=0x7f070094;
		public static final int myodds_attend=0x7f070092;
		public static final int myodds_title=0x7f070096;
		public static final int none_color=0x7f070068;
		public static final int option_current_price=0x7f070090;
		public static final int option_details_buy_color=0x7f0700c3;
		public static final int option_details_sell_color=0x7f0700c4;
		public static final int pickerview_bg_topbar=0x7f0700b1;
		public static final int pickerview_timebtn_nor=0x7f0700af;
		public static final int pickerview_timebtn_pre=0x7f0700b0;
		public static final int pickerview_topbar_title=0x7f0700b2;
		public static final int pickerview_wheelview_textcolor_center=0x7f0700b4;
		public static final int pickerview_wheelview_textcolor_divider=0x7f0700b5;
		public static final int pickerview_wheelview_textcolor_out=0x7f0700b3;
		public static final int plugin_camera_black=0x7f070069;
		public static final int possible_result_points=0x7f07001c;
		public static final int quto_fall_bg=0x7f07009d;
		public static final int quto_rise_bg=0x7f07009c;
		public static final int red=0x7f070036;
		public static final int red_bg=0x7f07005d;
		public static final int red_btn=0x7f070061;
		public static final int red_option_txt=0x7f070059;
		public static final int red_text=0x7f070057;
		public static final int red_text_sele=0x7f0700c5;
		public static final int result_view=0x7f070018;
		public static final int select_city_red=0x7f0700ac;
		public static final int similar_white=0x7f0700ae;
		public static final int skyblue=0x7f070098;
		public static final int subscribe_activity_bg=0x7f070083;
		public static final int subscribe_bg=0x7f070085;
		public static final int subscribe_item_disabled_bg=0x7f070077;
		public static final int subscribe_item_disabled_bg_night=0x7f070081;
		public static final int subscribe_item_disabled_stroke=0x7f070078;
		public static final int subscribe_item_drag_bg=0x7f070072;
		public static final int subscribe_item_drag_bg_night=0x7f070074;
		public static final int subscribe_item_drag_stroke=0x7f070071;
		public static final int subscribe_item_drag_stroke_night=0x7f070073;
		public static final int subscribe_item_focused_bg_night=0x7f07007d;
		public static final int subscribe_item_focused_stroke=0x7f070070;
		public static final int subscribe_item_focused_stroke_night=0x7f07007e;
		public static final int subscribe_item_normal_bg=0x7f07007b;
		public static final int subscribe_item_normal_stroke=0x7f07007c;
		public static final int subscribe_item_pressed_bg=0x7f070079;
		public static final int subscribe_item_pressed_stroke=0x7f07007a;
		public static final int subscribe_item_selected_bg=0x7f070075;
		public static final int subscribe_item_selected_bg_night=0x7f07007f;
		public static final int subscribe_item_selected_stroke=0x7f070076;
		public static final int subscribe_item_selected_stroke_night=0x7f070080;
		public static final int subscribe_item_text_color=0x7f0700c6;
		public static final int subscribe_item_text_color_normal=0x7f07006c;
		public static final int subscribe_item_text_color_normal_night=0x7f07006e;
		public static final int subscribe_item_text_color_pressed=0x7f07006d;
		public static final int subscribe_item_text_color_pressed_night=0x7f07006f;
		public static final int subscribe_seperate_line=0x7f070084;
		public static final int subscribe_tip_text=0x7f070082;
		public static final int text_color=0x7f070033;
		public static final int text_hint=0x7f07009a;
		public static final int top_category_scroll_text_color_day=0x7f0700c7;
		public static final int trade_transer_title=0x7f0700c8;
		public static final int transparent=0x7f070034;
		public static final int transparent_helf=0x7f070088;
		public static final int transparent_skyblue=0x7f070097;
		public static final int viewfinder_frame=0x7f070019;
		public static final int viewfinder_laser=0x7f07001a;
		public static final int viewfinder_mask=0x7f07001b;
		public static final int vpi__background_holo_dark=0x7f070021;
		public static final int vpi__background_holo_light=0x7f070022;
		public static final int vpi__bright_foreground_disabled_holo_dark=0x7f070025;
		public static final int vpi__bright_foreground_disabled_holo_light=0x7f070026;
		public static final int vpi__bright_foreground_holo_dark=0x7f070023;
		public static final int vpi__bright_foreground_holo_light=0x7f070024;
		public static final int vpi__bright_foreground_inverse_holo_dark=0x7f070027;
		public static final int vpi__bright_foreground_inverse_holo_light=0x7f070028;
		public static final int vpi__dark_theme=0x7f0700c9;
		public static final int vpi__light_theme=0x7f0700ca;
		public static final int watch_list_item=0x7f070095;
		public static final int watch_rise=0x7f07009b;
		public static final int white=0x7f070035;
		public static final int white_half=0x7f070091;
		public static final int white_k=0x7f0700a9;
		public static final int white_title=0x7f07003d;

		public static final int yellow=0x7f070065;
		public static final int yellow_check=0x7f070049;
		public static final int yellow_color=0x7f07004a;
		public static final int yellow_k=0x7f0700a8;
		public static final int yellow_uncheck=0x7f070048;

	}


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
