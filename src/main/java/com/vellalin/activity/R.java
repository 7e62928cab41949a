package com.vellalin.activity;

public final class R {
    public static final class anim {
        public static final int mg_loading=0x7f040000;
    }
    public static final class color {
        public static final int descript_color=0x7f05000f;
        public static final int driver_color=0x7f05000e;
        public static final int float_control_color=0x7f050015;
        /** 浮点默认边框绿色 */
        public static final int float_green_color=0x7f050016;
        public static final int float_light_color=0x7f050019;
        /** 浮点默认边框红色 */
        public static final int float_red_color=0x7f050018;
        /** 浮点默认透明边框 */
        public static final int float_transparent=0x7f05001a;
        /** 浮点默认边框黄色 */
        public static final int float_yellow_color=0x7f050017;
        public static final int gift_item_count=0x7f050011;
        /** 礼包描述颜色 */
        public static final int gift_item_descript=0x7f050013;
        /** 礼包获取颜色 */
        public static final int gift_item_get=0x7f050014;
        /** 礼包时间颜色 */
        public static final int gift_item_time=0x7f050012;
        /** 礼包游戏名称颜色 */
        public static final int gift_item_title=0x7f050010;
        /** mg color 透明 */
        public static final int mg_transparent=0x7f050000;
        /** mg color 白色 */
        public static final int mg_color_white=0x7f050001;
        /** mg color 标题文字颜色 */
        public static final int mg_color_title=0x7f050002;
        public static final int mg_color_333333=0x7f050003;
        public static final int mg_color_999999=0x7f050004;
        public static final int mg_color_666666=0x7f050005;
        /** mg color 蓝色 */
        public static final int mg_color_2764af=0x7f050006;
        public static final int mg_color_5c5c5c=0x7f050007;
        public static final int mg_color_cecbce=0x7f050008;
        public static final int mg_color_orange=0x7f050009;
        public static final int mg_color_back=0x7f05000a;
        public static final int mg_color_gray=0x7f05000b;
        /** mg color 标题文字颜色 */
        public static final int title_color=0x7f05000d;
        public static final int window_bg=0x7f05000c;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060008;
        public static final int activity_vertical_margin=0x7f060009;
        /** 浮点按钮高度 */
        public static final int float_btn_height=0x7f06000d;
        /** 浮点边框顶部padding */
        public static final int float_btn_up_padding=0x7f06000b;
        /** 浮点列表分割线高度 */
        public static final int float_list_line_height=0x7f060015;
        /** 最顶部边框padding */
        public static final int float_marin_padding=0x7f06000e;
        public static final int float_max_font=0x7f060011;
        public static final int float_min_font=0x7f060014;
        public static final int float_normal_font=0x7f060012;
        public static final int float_normal_two_font=0x7f060013;
        public static final int float_version_padding_top_bottom=0x7f06000c;
        public static final int float_view_height=0x7f06000a;
        public static final int mg_btn_height=0x7f060003;
        public static final int mg_login_dialog_width=0x7f060000;
        public static final int mg_logo_max_height=0x7f060002;
        public static final int mg_logo_max_width=0x7f060001;
        public static final int text_list_control_font=0x7f060010;
        public static final int text_list_font=0x7f06000f;
        public static final int text_max=0x7f060004;
        public static final int text_min=0x7f060007;
        public static final int text_normal=0x7f060005;
        public static final int text_normal_two=0x7f060006;
    }
    public static final class drawable {
        public static final int float_bbs_bg=0x7f020000;
        public static final int float_bg=0x7f020001;
        public static final int float_body_bg=0x7f020002;
        public static final int float_btn_blue_bg=0x7f020003;
        public static final int float_btn_blue_normal=0x7f020004;
        public static final int float_btn_blue_pressed=0x7f020005;
        public static final int float_btn_green_bg=0x7f020006;
        public static final int float_btn_green_normal=0x7f020007;
        public static final int float_btn_green_pressed=0x7f020008;
        public static final int float_corner_bg=0x7f020009;
        public static final int float_edit_text_bg=0x7f02000a;
        public static final int float_flip_bg=0x7f02000b;
        public static final int float_foot_bg=0x7f02000c;
        public static final int float_gift_bg=0x7f02000d;
        public static final int float_header_diver=0x7f02000e;
        public static final int float_ic_action_cancel=0x7f02000f;
        public static final int float_more_bg=0x7f020010;
        public static final int float_server_bg=0x7f020011;
        public static final int float_textfield_activated_holo_light=0x7f020012;
        public static final int float_textfield_default_holo_light=0x7f020013;
        public static final int float_textfield_disabled_focused_holo_light=0x7f020014;
        public static final int float_textfield_disabled_holo_light=0x7f020015;
        public static final int float_textfield_focused_holo_light=0x7f020016;
        public static final int float_textfield_multiline_activated_holo_light=0x7f020017;
        public static final int float_textfield_multiline_default_holo_light=0x7f020018;
        public static final int float_textfield_multiline_disabled_focused_holo_light=0x7f020019;
        public static final int float_textfield_multiline_disabled_holo_light=0x7f02001a;
        public static final int float_textfield_multiline_focused_holo_light=0x7f02001b;
        public static final int float_user_bg=0x7f02001c;
        public static final int floating_view_back_left=0x7f02001d;
        public static final int floating_view_back_right=0x7f02001e;
        public static final int floating_view_icon_normal=0x7f02001f;
        public static final int floating_view_icon_pressed=0x7f020020;
        public static final int floating_view_toolbar_bg_left=0x7f020021;
        public static final int ic_launcher=0x7f020022;
        public static final int mg_bg_ab=0x7f020025;
        public static final int mg_bottom_dialog_new=0x7f020026;
        public static final int mg_btn_01_normal=0x7f020027;
        public static final int mg_btn_01_pressed=0x7f020028;
        public static final int mg_btn_02_normal=0x7f020029;
        public static final int mg_btn_02_pressed=0x7f02002a;
        public static final int mg_changeuser=0x7f02002b;
        /** 默认头像图片 */
        public static final int mg_default_pic=0x7f02002c;
        /**  编辑控件背景  */
        public static final int mg_edittext_selector=0x7f02002d;
        /**  编辑控件获得焦点  */
        public static final int mg_editview_focused=0x7f02002e;
        /**  编辑控件失去焦点  */
        public static final int mg_editview_normal=0x7f02002f;
        public static final int mg_ic_check_off=0x7f020030;
        public static final int mg_ic_check_on=0x7f020031;
        /** 折叠图标 */
        public static final int mg_ic_fold_normal=0x7f020032;
        /** 折叠图标 */
        public static final int mg_ic_fold_pressed=0x7f020033;
        public static final int mg_ic_list_unfold_off_normal=0x7f020034;
        public static final int mg_ic_list_unfold_off_pressed=0x7f020035;
        /** 展开图标 */
        public static final int mg_ic_unfold_normal=0x7f020036;
        /** 展开图标 */
        public static final int mg_ic_unfold_pressed=0x7f020037;
        public static final int mg_image_btn_fold=0x7f020038;
        public static final int mg_image_btn_unfold=0x7f020039;
        public static final int mg_img_1=0x7f02003a;
        public static final int mg_img_2=0x7f02003b;
        public static final int mg_img_3=0x7f02003c;
        public static final int mg_img_4=0x7f02003d;
        public static final int mg_img_5=0x7f02003e;
        public static final int mg_img_6=0x7f02003f;
        public static final int mg_img_7=0x7f020040;
        public static final int mg_img_8=0x7f020041;
        public static final int mg_img_9=0x7f020042;
        public static final int mg_img_loading=0x7f020043;
        /** mg 登录列表按钮状态 */
        public static final int mg_list_unfold_selector=0x7f020044;
        /**  loading 01  */
        public static final int mg_loading_01=0x7f020045;
        /**  loading 02  */
        public static final int mg_loading_02=0x7f020046;
        /**  loading 03  */
        public static final int mg_loading_03=0x7f020047;
        /**  loading 04  */
        public static final int mg_loading_04=0x7f020048;
        /**  loading 05  */
        public static final int mg_loading_05=0x7f020049;
        /**  loading 06  */
        public static final int mg_loading_06=0x7f02004a;
        /**  loading 07  */
        public static final int mg_loading_07=0x7f02004b;
        public static final int mg_login_bg=0x7f02004c;
        public static final int mg_login_btn_selector=0x7f02004d;
        public static final int mg_login_checkbox_selector=0x7f02004e;
        /** 登录图标 */
        public static final int mg_logining=0x7f02004f;
        public static final int mg_logining_bg=0x7f020050;
        public static final int mg_logo=0x7f020051;
        public static final int mg_message_laba=0x7f020052;
        public static final int mg_phone=0x7f020053;
        public static final int mg_pop_bg=0x7f020054;
        /** mg 登录窗口三方登录按钮 QQ */
        public static final int mg_qq=0x7f020055;
        /** 注册按钮背景选择器 */
        public static final int mg_register_btn_selector=0x7f020056;
        /** mg 滚动列表颜色 */
        public static final int mg_scrollbar_gray=0x7f020057;
        public static final int mg_start=0x7f020058;
        public static final int mg_start_land=0x7f020059;
        public static final int mg_title_ic_back=0x7f02005a;
        public static final int mg_top_dialog_new=0x7f02005b;
        public static final int mg_transparent=0x7f02005c;
    }
    public static final class id {
        public static final int body_lay=0x7f080000;
        public static final int close_btn=0x7f08000c;
        public static final int download_game_list=0x7f08001c;
        public static final int float_btn_agree_comm=0x7f08005e;
        public static final int float_btn_check_code_comm=0x7f080007;
        public static final int float_btn_mobile_comm=0x7f080031;
        public static final int float_btn_qq_comm=0x7f080030;
        public static final int float_btn_return_comm=0x7f08000a;
        public static final int float_btn_submit=0x7f080037;
        public static final int float_check_input_edit_update_pwd=0x7f080036;
        public static final int float_code_input_edit=0x7f080004;
        public static final int float_code_tv=0x7f080005;
        public static final int float_game_descript_tv=0x7f080021;
        public static final int float_game_download_tv=0x7f080023;
        public static final int float_game_icon=0x7f08001d;
        public static final int float_game_name_tv=0x7f08001e;
        public static final int float_game_size_tv=0x7f080020;
        public static final int float_game_type_tv=0x7f08001f;
        public static final int float_game_url_tv=0x7f080022;
        public static final int float_gift_code_tv=0x7f080026;
        public static final int float_gift_copy_tv=0x7f080029;
        public static final int float_gift_count_tv=0x7f08002d;
        public static final int float_gift_descript_tv=0x7f080028;
        public static final int float_gift_get_tv=0x7f08002f;
        public static final int float_gift_id_tv=0x7f08002e;
        public static final int float_gift_name_tv=0x7f080025;
        public static final int float_gift_time_tv=0x7f08002c;
        public static final int float_gift_use_time_tv=0x7f080027;
        public static final int float_head=0x7f080001;
        public static final int float_id=0x7f080013;
        public static final int float_item_bbs_lay=0x7f08001a;
        public static final int float_item_gift_lay=0x7f080018;
        public static final int float_item_id=0x7f080015;
        public static final int float_item_more_lay=0x7f08001b;
        public static final int float_item_server_lay=0x7f080019;
        public static final int float_item_user_lay=0x7f080017;
        public static final int float_mobile_input_edit=0x7f080003;
        public static final int float_new_input_edit_update_pwd=0x7f080035;
        public static final int float_old_input_edit_update_pwd=0x7f080034;
        public static final int float_time_tv=0x7f080006;
        public static final int game_descript_tv=0x7f08000d;
        public static final int gift_descript_tv=0x7f080010;
        public static final int gift_use_date_tv=0x7f08000f;
        public static final int gift_user_mode_tv=0x7f080011;
        public static final int item_lay=0x7f080014;
        public static final int menu_item=0x7f080016;
        public static final int mg_account_input_edit=0x7f08004a;
        public static final int mg_account_input_edit_register=0x7f080058;
        public static final int mg_account_pop_fold_error=0x7f08004c;
        public static final int mg_account_pop_fold_unfold=0x7f08004b;
        public static final int mg_account_pop_fold_unfold_container=0x7f080042;
        public static final int mg_account_unremain=0x7f08004f;
        public static final int mg_account_unremain_container=0x7f08004e;
        public static final int mg_adaper_item_delete=0x7f080049;
        public static final int mg_adaper_item_delete_container=0x7f080048;
        public static final int mg_adapter_item_textview=0x7f080047;
        /** 协议 */
        public static final int mg_btn_agreement_licence=0x7f08005b;
        public static final int mg_btn_check_account_comm=0x7f08003e;
        public static final int mg_btn_check_code_comm=0x7f080045;
        public static final int mg_btn_login=0x7f080051;
        public static final int mg_btn_mobile_comm=0x7f080066;
        public static final int mg_btn_qq_comm=0x7f080065;
        public static final int mg_btn_register=0x7f080050;
        public static final int mg_btn_register_comm=0x7f08005d;
        public static final int mg_btn_update_pwd_comm=0x7f080063;
        public static final int mg_changeuser=0x7f080055;
        public static final int mg_check_code_edit=0x7f080041;
        public static final int mg_check_code_passord=0x7f080043;
        public static final int mg_check_mobile_edit=0x7f08003d;
        public static final int mg_check_pwd_input_edit=0x7f080062;
        public static final int mg_head=0x7f08003c;
        public static final int mg_listview=0x7f080067;
        public static final int mg_loading_process_dialog_progressBar=0x7f080057;
        public static final int mg_loading_process_dialog_textView=0x7f08003f;
        public static final int mg_logining_tv=0x7f080056;
        public static final int mg_logo=0x7f080046;
        public static final int mg_message_img=0x7f080053;
        public static final int mg_message_lay=0x7f080052;
        public static final int mg_message_tv=0x7f080054;
        public static final int mg_mobile_tv=0x7f080040;
        public static final int mg_new_pwd_input_edit=0x7f080061;
        public static final int mg_pwd_input_edit=0x7f08004d;
        public static final int mg_pwd_input_edit_register=0x7f080059;
        public static final int mg_start_iv=0x7f08005f;
        public static final int mg_time_task_tv=0x7f080044;
        /** 协议选择按钮 */
        public static final int mg_user_checkbox_register=0x7f08005a;
        public static final int mg_user_show_passord=0x7f08005c;
        public static final int my_get_gift_list=0x7f080024;
        public static final int my_gift_list=0x7f08002b;
        public static final int title_game=0x7f08000b;
        public static final int title_gift=0x7f08000e;
        public static final int tv_back_game=0x7f08003b;
        public static final int tv_bind_mobile=0x7f080039;
        public static final int tv_is_bind=0x7f08003a;
        public static final int tv_mobile_code=0x7f080008;
        public static final int tv_my_gift=0x7f08002a;
        public static final int tv_title_back=0x7f080012;
        public static final int tv_update_password=0x7f080038;
        public static final int tv_url=0x7f080009;
        public static final int tv_user_account=0x7f080002;
        public static final int ui_custom_bg_close_btn=0x7f080033;
        public static final int ui_custom_bg_dialog_ll=0x7f080032;
        public static final int update_password_lay=0x7f080060;
        public static final int update_password_other_lay=0x7f080064;
    }
    public static final class layout {
        public static final int float_bind_mobile_at=0x7f030000;
        public static final int float_bind_mobile_success_at=0x7f030001;
        public static final int float_game_detail_dialog=0x7f030002;
        public static final int float_gift_detail_dialog=0x7f030003;
        public static final int float_header=0x7f030004;
        public static final int float_layout=0x7f030005;
        public static final int float_more_game_at=0x7f030006;
        public static final int float_more_game_item=0x7f030007;
        public static final int float_my_get_gift_at=0x7f030008;
        public static final int float_my_get_gift_item=0x7f030009;
        public static final int float_my_gift_at=0x7f03000a;
        public static final int float_my_gift_item=0x7f03000b;
        public static final int float_server_at=0x7f03000c;
        public static final int float_ui_custom_bg_dialog=0x7f03000d;
        public static final int float_update_password_at=0x7f03000e;
        public static final int float_user_at=0x7f03000f;
        public static final int mg_check_mobile=0x7f030010;
        public static final int mg_dialog=0x7f030011;
        public static final int mg_find_password_for_mobile=0x7f030012;
        public static final int mg_header=0x7f030013;
        public static final int mg_item=0x7f030014;
        public static final int mg_login=0x7f030015;
        public static final int mg_logining=0x7f030016;
        public static final int mg_register=0x7f030017;
        public static final int mg_register_explain_at=0x7f030018;
        public static final int mg_splashscreen=0x7f030019;
        public static final int mg_update_password=0x7f03001a;
        public static final int mg_window=0x7f03001b;
    }
    public static final class string {
        public static final int app_name=0x7f07002e;
        public static final int btn_bbs=0x7f070003;
        public static final int btn_bind_mobile=0x7f070012;
        public static final int btn_gift=0x7f070001;
        public static final int btn_more=0x7f070004;
        public static final int btn_my_gift=0x7f070013;
        public static final int btn_server=0x7f070002;
        public static final int btn_update_password=0x7f070011;
        public static final int btn_user=0x7f070000;
        public static final int channel_code=0x7f07002f;
        public static final int float_agree=0x7f070015;
        public static final int float_back_game=0x7f070014;
        public static final int float_bind_mobile_false_msg=0x7f07002a;
        public static final int float_change_tv=0x7f07001b;
        public static final int float_check_code_send_success_msg=0x7f07002b;
        public static final int float_check_pwd_hint=0x7f070025;
        public static final int float_code_tv=0x7f07001d;
        public static final int float_copy_tv=0x7f070019;
        public static final int float_countdown_tv=0x7f07001e;
        public static final int float_download_tv=0x7f07001a;
        public static final int float_gift_change_success_msg=0x7f07002c;
        public static final int float_mobile_code_hint=0x7f070027;
        public static final int float_mobile_hint=0x7f070026;
        public static final int float_new_pwd_hint=0x7f070024;
        public static final int float_old_pwd_hint=0x7f070023;
        public static final int float_register_explain_descript=0x7f07002d;
        public static final int float_server_phone_tv=0x7f070018;
        public static final int float_server_qq_tv=0x7f070017;
        public static final int float_submit_btn=0x7f07001c;
        public static final int float_update_password_digits=0x7f070022;
        public static final int float_update_pwd_false_msg=0x7f070029;
        public static final int float_update_pwd_success_msg=0x7f070028;
        public static final int mg_account_hint=0x7f070031;
        public static final int mg_check_account_hint=0x7f07003d;
        public static final int mg_check_account_next=0x7f070043;
        public static final int mg_check_mobile_code_hint=0x7f07003c;
        public static final int mg_debug_mode=0x7f070030;
        public static final int mg_forget_pwd_text=0x7f070035;
        public static final int mg_free_register=0x7f070037;
        public static final int mg_login=0x7f070036;
        public static final int mg_login_doing=0x7f070045;
        public static final int mg_message_laba=0x7f07004f;
        public static final int mg_message_register_check_false=0x7f070050;
        public static final int mg_mobile_next=0x7f070042;
        public static final int mg_pwd_login_hint=0x7f070032;
        public static final int mg_random_account=0x7f070044;
        public static final int mg_register_agreement_hint=0x7f07003e;
        public static final int mg_register_licence=0x7f07003f;
        public static final int mg_register_name_digits=0x7f070033;
        public static final int mg_register_now=0x7f070041;
        public static final int mg_register_pwd_hint=0x7f07003b;
        public static final int mg_register_username_hint=0x7f07003a;
        public static final int mg_remain_pwd=0x7f07004e;
        public static final int mg_remember_login_state=0x7f070034;
        public static final int mg_show_passord=0x7f070040;
        public static final int mg_switch_account=0x7f07004d;
        public static final int mg_thirdparty_login_failure=0x7f070039;
        public static final int mg_update_check_password_hint=0x7f070047;
        public static final int mg_update_finish_password_hint=0x7f070048;
        public static final int mg_update_new_password_hint=0x7f070046;
        public static final int mg_update_password_decript_one_tv=0x7f070049;
        public static final int mg_update_password_decript_two_tv=0x7f07004a;
        public static final int mg_update_password_mobile_tv=0x7f07004c;
        public static final int mg_update_password_qq_tv=0x7f07004b;
        public static final int mg_user_thirdparty_login_failure=0x7f070038;
        public static final int vellalin_version=0x7f070016;
        public static final int title_user=0x7f070005;
        public static final int tv_account=0x7f070006;
        public static final int tv_bind_mobile=0x7f070009;
        public static final int tv_bind_mobile_descript=0x7f07001f;
        public static final int tv_bind_mobile_pre=0x7f07000c;
        public static final int tv_bind_mobile_success_descript=0x7f070020;
        public static final int tv_decript_alert=0x7f07000b;
        public static final int tv_gift=0x7f070008;
        public static final int tv_more_game=0x7f07000e;
        public static final int tv_my_gift=0x7f07000f;
        public static final int tv_net_url=0x7f070021;
        public static final int tv_register_explain=0x7f07000a;
        public static final int tv_server=0x7f07000d;
        public static final int tv_update_password=0x7f070010;
        public static final int tv_welcome=0x7f070007;
    }
    public static final class style {
        
        public static final int AppBaseTheme=0x7f090000;
  
        public static final int AppTheme=0x7f090001;
        public static final int FloatCustomBGDialogTheme=0x7f090003;
        public static final int FloatTheme=0x7f090002;
        public static final int MG_Theme_NoBackGround=0x7f090006;
        public static final int MG_Theme_NoBackGround_NoAnimation=0x7f090007;
        public static final int MG_style_user_edittext=0x7f090008;
        public static final int myDialogTheme=0x7f090004;
        public static final int tabbar_top_style=0x7f090005;
    }
}
