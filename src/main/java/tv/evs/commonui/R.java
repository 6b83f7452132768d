package tv.evs.commonui;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 0x7f030000;
        public static final int font = 0x7f030003;
        public static final int fontProviderAuthority = 0x7f030004;
        public static final int fontProviderCerts = 0x7f030005;
        public static final int fontProviderFetchStrategy = 0x7f030006;
        public static final int fontProviderFetchTimeout = 0x7f030007;
        public static final int fontProviderPackage = 0x7f030008;
        public static final int fontProviderQuery = 0x7f030009;
        public static final int fontStyle = 0x7f03000a;
        public static final int fontWeight = 0x7f03000b;
        public static final int keylines = 0x7f03000c;
        /**
         * The name of an anchor view Id
         */
        public static final int layout_anchor = 0x7f03000d;
        /**
         * Describes how the child view is positioned relative to its anchor.
         */
        public static final int layout_anchorGravity = 0x7f03000e;
        /**
         * The default Behavior for a child of this view.
         */
        public static final int layout_behavior = 0x7f03000f;
        public static final int layout_dodgeInsetEdges = 0x7f030010;
        public static final int layout_insetEdge = 0x7f030011;
        public static final int layout_keyline = 0x7f030012;
        /**
         * The EVS Remote View is selected.
         */
        public static final int state_item_selected = 0x7f03001b;
        public static final int statusBarBackground = 0x7f03001f;
        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
        private bool() {
        }
    }

    public static final class color {
        public static final int blue = 0x7f050001;
        public static final int drop_target_bottom = 0x7f050003;
        public static final int drop_target_center = 0x7f050004;
        public static final int drop_target_top = 0x7f050005;
        public static final int evs_action_mode_separator = 0x7f050006;
        /**
         * Use to draw the bottom part of the actionbar
         */
        public static final int evs_actionbar_bottom = 0x7f050007;
        /**
         * Use to draw the top part of the actionbar
         */
        public static final int evs_actionbar_top = 0x7f050008;
        public static final int evs_app_background = 0x7f050009;
        public static final int evs_blue_01 = 0x7f05000a;
        public static final int evs_blue_02 = 0x7f05000b;
        public static final int evs_blue_03 = 0x7f05000c;
        public static final int evs_error = 0x7f05000d;
        public static final int evs_gray_00 = 0x7f05000e;
        public static final int evs_gray_01 = 0x7f05000f;
        public static final int evs_gray_02 = 0x7f050010;
        public static final int evs_gray_03 = 0x7f050011;
        public static final int evs_gray_03_transp = 0x7f050012;
        public static final int evs_gray_04 = 0x7f050013;
        public static final int evs_gray_05 = 0x7f050014;
        public static final int evs_gray_06 = 0x7f050015;
        public static final int evs_gray_07 = 0x7f050016;
        public static final int evs_ltcTC = 0x7f050017;
        public static final int evs_network = 0x7f050018;
        public static final int evs_ok = 0x7f050019;
        public static final int evs_red_01 = 0x7f05001a;
        public static final int evs_red_02 = 0x7f05001b;
        public static final int evs_usrTC = 0x7f05001c;
        public static final int evs_warning = 0x7f05001d;
        public static final int evs_white = 0x7f05001e;
        /**
         * Representing a completely transparent white
         */
        public static final int evs_white_transparent = 0x7f05001f;
        public static final int green = 0x7f050020;
        public static final int notification_action_color_filter = 0x7f050021;
        public static final int notification_icon_bg_color = 0x7f050022;
        public static final int notification_material_background_media_default_color = 0x7f050023;
        public static final int on_air_border = 0x7f050024;
        public static final int orange = 0x7f050025;
        public static final int pink = 0x7f050026;
        public static final int primary_text_default_material_dark = 0x7f050027;
        public static final int purple = 0x7f050028;
        public static final int red = 0x7f050029;
        public static final int remote_item_connected = 0x7f05002a;
        public static final int remote_item_focused = 0x7f05002b;
        public static final int remote_item_pressed = 0x7f05002c;
        public static final int ripple_material_light = 0x7f05002d;
        public static final int secondary_text_default_material_dark = 0x7f05002e;
        public static final int secondary_text_default_material_light = 0x7f05002f;
        public static final int white = 0x7f050031;
        public static final int yellow = 0x7f050032;
        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f06000e;
        public static final int compat_button_inset_vertical_material = 0x7f06000f;
        public static final int compat_button_padding_horizontal_material = 0x7f060010;
        public static final int compat_button_padding_vertical_material = 0x7f060011;
        public static final int compat_control_corner_material = 0x7f060012;
        public static final int notification_action_icon_size = 0x7f06001d;
        public static final int notification_action_text_size = 0x7f06001e;
        public static final int notification_big_circle_margin = 0x7f06001f;
        public static final int notification_content_margin_start = 0x7f060020;
        public static final int notification_large_icon_height = 0x7f060021;
        public static final int notification_large_icon_width = 0x7f060022;
        public static final int notification_main_column_padding_top = 0x7f060023;
        public static final int notification_media_narrow_margin = 0x7f060024;
        public static final int notification_right_icon_size = 0x7f060025;
        public static final int notification_right_side_padding_top = 0x7f060026;
        public static final int notification_small_icon_background_padding = 0x7f060027;
        public static final int notification_small_icon_size_as_large = 0x7f060028;
        public static final int notification_subtext_size = 0x7f060029;
        public static final int notification_top_pad = 0x7f06002a;
        public static final int notification_top_pad_large_text = 0x7f06002b;
        /**
         * Defines the text size for the remaining capacity
         */
        public static final int remainingCapacityTextSize = 0x7f06003d;
        private dimen() {
        }
    }

    public static final class drawable {
        public static final int app_ic_list_ordering_asc = 0x7f0700b4;
        public static final int app_ic_list_ordering_desc = 0x7f0700b5;
        public static final int app_none = 0x7f0700f0;
        public static final int app_radio_btn_listheader_asc_sort_selector = 0x7f0700fe;
        public static final int app_radio_btn_listheader_desc_sort_selector = 0x7f0700ff;
        public static final int ic_launcher = 0x7f070122;
        public static final int notification_action_background = 0x7f070124;
        public static final int notification_bg = 0x7f070125;
        public static final int notification_bg_low = 0x7f070126;
        public static final int notification_bg_low_normal = 0x7f070127;
        public static final int notification_bg_low_pressed = 0x7f070128;
        public static final int notification_bg_normal = 0x7f070129;
        public static final int notification_bg_normal_pressed = 0x7f07012a;
        public static final int notification_icon_background = 0x7f07012b;
        public static final int notification_template_icon_bg = 0x7f07012c;
        public static final int notification_template_icon_low_bg = 0x7f07012d;
        public static final int notification_tile_bg = 0x7f07012e;
        /**
         * Background of the notification icon in the notification panel.
         */
        public static final int notify_panel_notification_icon_bg = 0x7f07012f;
        /**
         * Background of an On air equipment item.
         */
        public static final int on_air_item_background = 0x7f070130;
        /**
         * Background of the Remaining capacity rectangle item.
         */
        public static final int remaining_capacity = 0x7f070131;
        public static final int remaining_capacity_critical = 0x7f070132;
        public static final int remaining_capacity_warning = 0x7f070133;
        /**
         * Background of an EVS Remote View item.
         */
        public static final int remote_item = 0x7f070134;
        public static final int remote_item_connected = 0x7f070135;
        public static final int remote_item_connected_focused = 0x7f070136;
        public static final int remote_item_focused = 0x7f070137;
        public static final int remote_item_idle = 0x7f070138;
        public static final int remote_item_pressed = 0x7f070139;
        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 0x7f080000;
        public static final int action_container = 0x7f080001;
        public static final int action_divider = 0x7f080002;
        public static final int action_image = 0x7f080003;
        public static final int action_text = 0x7f080004;
        public static final int actions = 0x7f080005;
        public static final int async = 0x7f08000d;
        public static final int blocking = 0x7f080010;
        public static final int bottom = 0x7f080011;
        public static final int cancel_action = 0x7f08001a;
        public static final int chronometer = 0x7f080025;
        public static final int content_dialog = 0x7f0800c3;
        public static final int custom = 0x7f0800c5;
        public static final int description = 0x7f0800c6;
        public static final int editor = 0x7f0800d6;
        public static final int end = 0x7f0800d9;
        public static final int end_padder = 0x7f0800da;
        public static final int forever = 0x7f0800ea;
        public static final int header = 0x7f0800ee;
        public static final int icon = 0x7f0800ef;
        public static final int icon_group = 0x7f0800f0;
        public static final int info = 0x7f0800f5;
        public static final int italic = 0x7f0800f6;
        public static final int left = 0x7f080102;
        public static final int line1 = 0x7f080104;
        public static final int line3 = 0x7f080105;
        public static final int media_actions = 0x7f08011c;
        public static final int message_dialog = 0x7f080124;
        public static final int negative_button = 0x7f080133;
        public static final int neutral_button = 0x7f080136;
        public static final int none = 0x7f080139;
        public static final int normal = 0x7f08013a;
        public static final int notification_background = 0x7f08013b;
        public static final int notification_main_column = 0x7f08013c;
        public static final int notification_main_column_container = 0x7f08013d;
        public static final int positive_button = 0x7f08019f;
        public static final int progress = 0x7f0801a7;
        public static final int right = 0x7f0801b2;
        public static final int right_icon = 0x7f0801b4;
        public static final int right_side = 0x7f0801b5;
        public static final int start = 0x7f08020c;
        public static final int status_bar_latest_event_content = 0x7f08020d;
        public static final int tag_transition_group = 0x7f080210;
        public static final int text = 0x7f080211;
        public static final int text2 = 0x7f080212;
        public static final int time = 0x7f080215;
        public static final int title = 0x7f080216;
        public static final int title_zone = 0x7f080217;
        public static final int top = 0x7f080218;
        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f090000;
        public static final int status_bar_notification_info_maxnum = 0x7f090007;
        private integer() {
        }
    }

    public static final class layout {
        public static final int app_dialog = 0x7f0a000b;
        public static final int app_dialog_title = 0x7f0a000c;
        public static final int app_text_picker = 0x7f0a0043;
        public static final int main = 0x7f0a004d;
        public static final int notification_action = 0x7f0a004e;
        public static final int notification_action_tombstone = 0x7f0a004f;
        public static final int notification_media_action = 0x7f0a0050;
        public static final int notification_media_cancel_action = 0x7f0a0051;
        public static final int notification_template_big_media = 0x7f0a0052;
        public static final int notification_template_big_media_custom = 0x7f0a0053;
        public static final int notification_template_big_media_narrow = 0x7f0a0054;
        public static final int notification_template_big_media_narrow_custom = 0x7f0a0055;
        public static final int notification_template_custom_big = 0x7f0a0056;
        public static final int notification_template_icon_group = 0x7f0a0057;
        public static final int notification_template_lines_media = 0x7f0a0058;
        public static final int notification_template_media = 0x7f0a0059;
        public static final int notification_template_media_custom = 0x7f0a005a;
        public static final int notification_template_part_chronometer = 0x7f0a005b;
        public static final int notification_template_part_time = 0x7f0a005c;
        /**
         * Layout for an On Air item
         */
        public static final int on_air_item = 0x7f0a005d;
        /**
         * Layout for the remaining capacity
         */
        public static final int remaining_capacity = 0x7f0a005f;
        private layout() {
        }
    }

    public static final class string {
        public static final int cancel = 0x7f0c003e;
        public static final int ok = 0x7f0c0121;
        public static final int status_bar_notification_info_overflow = 0x7f0c01bf;
        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0d0000;
        public static final int AppTheme = 0x7f0d0001;
        public static final int TextAppearance_Compat_Notification = 0x7f0d004a;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d004b;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0d004c;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d004d;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0d004e;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0d004f;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d0050;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0d0051;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d0052;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0d0053;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d0063;
        public static final int Widget_Compat_NotificationActionText = 0x7f0d0064;
        public static final int Widget_Support_CoordinatorLayout = 0x7f0d0069;
        private style() {
        }
    }

    public static final class styleable {
        /**
         * @see #CoordinatorLayout_keylines
         * @see #CoordinatorLayout_statusBarBackground
         */
        public static final int[] CoordinatorLayout = { 0x7f03000c, 0x7f03001f };
        /**
         * @see #CoordinatorLayout_Layout_android_layout_gravity
         * @see #CoordinatorLayout_Layout_layout_anchor
         * @see #CoordinatorLayout_Layout_layout_anchorGravity
         * @see #CoordinatorLayout_Layout_layout_behavior
         * @see #CoordinatorLayout_Layout_layout_dodgeInsetEdges
         * @see #CoordinatorLayout_Layout_layout_insetEdge
         * @see #CoordinatorLayout_Layout_layout_keyline
         */
        public static final int[] CoordinatorLayout_Layout = { 0x010100b3, 0x7f03000d, 0x7f03000e, 0x7f03000f, 0x7f030010, 0x7f030011, 0x7f030012 };
        /**
         * @attr name android:layout_gravity
         */
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x00000000;
        /**
         * @attr name tv.evs.commonui:layout_anchor
         */
        public static final int CoordinatorLayout_Layout_layout_anchor = 0x00000001;
        /**
         * @attr name tv.evs.commonui:layout_anchorGravity
         */
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0x00000002;
        /**
         * @attr name tv.evs.commonui:layout_behavior
         */
        public static final int CoordinatorLayout_Layout_layout_behavior = 0x00000003;
        /**
         * @attr name tv.evs.commonui:layout_dodgeInsetEdges
         */
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x00000004;
        /**
         * @attr name tv.evs.commonui:layout_insetEdge
         */
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 0x00000005;
        /**
         * @attr name tv.evs.commonui:layout_keyline
         */
        public static final int CoordinatorLayout_Layout_layout_keyline = 0x00000006;
        /**
         * @attr name tv.evs.commonui:keylines
         */
        public static final int CoordinatorLayout_keylines = 0x00000000;
        /**
         * @attr name tv.evs.commonui:statusBarBackground
         */
        public static final int CoordinatorLayout_statusBarBackground = 0x00000001;
        /**
         * @see #FontFamily_fontProviderAuthority
         * @see #FontFamily_fontProviderCerts
         * @see #FontFamily_fontProviderFetchStrategy
         * @see #FontFamily_fontProviderFetchTimeout
         * @see #FontFamily_fontProviderPackage
         * @see #FontFamily_fontProviderQuery
         */
        public static final int[] FontFamily = { 0x7f030004, 0x7f030005, 0x7f030006, 0x7f030007, 0x7f030008, 0x7f030009 };
        /**
         * @see #FontFamilyFont_android_font
         * @see #FontFamilyFont_android_fontWeight
         * @see #FontFamilyFont_android_fontStyle
         * @see #FontFamilyFont_font
         * @see #FontFamilyFont_fontStyle
         * @see #FontFamilyFont_fontWeight
         */
        public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x7f030003, 0x7f03000a, 0x7f03000b };
        /**
         * @see #RemoteView_state_item_selected
         */
        public static final int[] RemoteView = { 0x7f03001b };
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        /**
         * @attr name tv.evs.commonui:font
         */
        public static final int FontFamilyFont_font = 0x00000003;
        /**
         * @attr name tv.evs.commonui:fontStyle
         */
        public static final int FontFamilyFont_fontStyle = 0x00000004;
        /**
         * @attr name tv.evs.commonui:fontWeight
         */
        public static final int FontFamilyFont_fontWeight = 0x00000005;
        /**
         * @attr name tv.evs.commonui:fontProviderAuthority
         */
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        /**
         * @attr name tv.evs.commonui:fontProviderCerts
         */
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        /**
         * @attr name tv.evs.commonui:fontProviderFetchStrategy
         */
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        /**
         * @attr name tv.evs.commonui:fontProviderFetchTimeout
         */
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        /**
         * @attr name tv.evs.commonui:fontProviderPackage
         */
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        /**
         * @attr name tv.evs.commonui:fontProviderQuery
         */
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        /**
         * @attr name tv.evs.commonui:state_item_selected
         */
        public static final int RemoteView_state_item_selected = 0x00000000;
        private styleable() {
        }
    }
}
