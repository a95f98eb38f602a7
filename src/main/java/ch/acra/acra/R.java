package ch.acra.acra;

public final class R {
    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x00000000;
        public static final int CoordinatorLayout_Layout_layout_anchor = 0x00000001;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0x00000002;
        public static final int CoordinatorLayout_Layout_layout_behavior = 0x00000003;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x00000004;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 0x00000005;
        public static final int CoordinatorLayout_Layout_layout_keyline = 0x00000006;
        public static final int CoordinatorLayout_keylines = 0x00000000;
        public static final int CoordinatorLayout_statusBarBackground = 0x00000001;
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_font = 0x00000003;
        public static final int FontFamilyFont_fontStyle = 0x00000004;
        public static final int FontFamilyFont_fontWeight = 0x00000005;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;

        public static final int[] CoordinatorLayout = new int[]{
                R.attr.keylines, R.attr.statusBarBackground
        };
        public static final int[] CoordinatorLayout_Layout = new int[]{
                android.R.attr.layout_gravity, R.attr.layout_anchor,
                R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges,
                R.attr.layout_insetEdge, R.attr.layout_keyline
        };
        public static final int[] FontFamily = new int[]{
                R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy,
                R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery
        };
        public static final int[] FontFamilyFont = new int[]{
                android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle,
                R.attr.font, R.attr.fontStyle, R.attr.fontWeight
        };
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0f00f6;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0f00f7;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f00f9;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0f00fc;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0f00fe;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0f0174;
        public static final int Widget_Compat_NotificationActionText = 0x7f0f0175;
        public static final int Widget_Support_CoordinatorLayout = 0x7f0f0181;
    }

    public static final class string {
        public static final int not_used = 0x7f0e005a;
        public static final int status_bar_notification_info_overflow = 0x7f0e006d;
    }

    public static final class layout {
        public static final int notification_action = 0x7f0a003a;
        public static final int notification_action_tombstone = 0x7f0a003b;
        public static final int notification_template_custom_big = 0x7f0a0042;
        public static final int notification_template_icon_group = 0x7f0a0043;
        public static final int notification_template_part_chronometer = 0x7f0a0047;
        public static final int notification_template_part_time = 0x7f0a0048;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f09000a;
    }

    public static final class id {
        public static final int action_container = 0x7f08000e;
        public static final int action_divider = 0x7f080010;
        public static final int action_image = 0x7f080011;
        public static final int action_text = 0x7f080019;
        public static final int actions = 0x7f08001a;
        public static final int async = 0x7f080022;
        public static final int blocking = 0x7f080026;
        public static final int bottom = 0x7f080027;
        public static final int chronometer = 0x7f080038;
        public static final int end = 0x7f08004e;

        public static final int forever = 0x7f08005c;
        public static final int icon = 0x7f080061;
        public static final int icon_group = 0x7f080062;
        public static final int info = 0x7f080067;
        public static final int italic = 0x7f080069;
        public static final int left = 0x7f08006f;
        public static final int line1 = 0x7f080071;
        public static final int line3 = 0x7f080072;
        public static final int none = 0x7f080087;
        public static final int normal = 0x7f080088;
        public static final int notification_background = 0x7f080089;
        public static final int notification_main_column = 0x7f08008a;
        public static final int notification_main_column_container = 0x7f08008b;
        public static final int right = 0x7f080099;
        public static final int right_icon = 0x7f08009a;
        public static final int right_side = 0x7f08009b;
        public static final int start = 0x7f0800cf;

        public static final int tag_transition_group = 0x7f0800d8;
        public static final int text = 0x7f0800d9;
        public static final int text2 = 0x7f0800da;
        public static final int time = 0x7f0800e5;
        public static final int title = 0x7f0800e6;
        public static final int top = 0x7f0800ea;
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f0700ae;
        public static final int notification_bg = 0x7f0700af;
        public static final int notification_bg_low = 0x7f0700b0;
        public static final int notification_bg_low_normal = 0x7f0700b1;
        public static final int notification_bg_low_pressed = 0x7f0700b2;
        public static final int notification_bg_normal = 0x7f0700b3;
        public static final int notification_bg_normal_pressed = 0x7f0700b4;
        public static final int notification_icon_background = 0x7f0700b5;
        public static final int notification_template_icon_bg = 0x7f0700b6;
        public static final int notification_template_icon_low_bg = 0x7f0700b7;
        public static final int notification_tile_bg = 0x7f0700b8;
        public static final int notify_panel_notification_icon_bg = 0x7f0700b9;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f06004f;
        public static final int compat_button_inset_vertical_material = 0x7f060050;
        public static final int compat_button_padding_horizontal_material = 0x7f060051;
        public static final int compat_button_padding_vertical_material = 0x7f060052;
        public static final int compat_control_corner_material = 0x7f060053;
        public static final int notification_action_icon_size = 0x7f06008d;
        public static final int notification_action_text_size = 0x7f06008e;
        public static final int notification_big_circle_margin = 0x7f06008f;
        public static final int notification_content_margin_start = 0x7f060090;
        public static final int notification_large_icon_height = 0x7f060091;
        public static final int notification_large_icon_width = 0x7f060092;
        public static final int notification_main_column_padding_top = 0x7f060093;
        public static final int notification_media_narrow_margin = 0x7f060094;
        public static final int notification_right_icon_size = 0x7f060095;
        public static final int notification_right_side_padding_top = 0x7f060096;
        public static final int notification_small_icon_background_padding = 0x7f060097;
        public static final int notification_small_icon_size_as_large = 0x7f060098;
        public static final int notification_subtext_size = 0x7f060099;
        public static final int notification_top_pad = 0x7f06009a;
        public static final int notification_top_pad_large_text = 0x7f06009b;
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f05006b;
        public static final int notification_icon_bg_color = 0x7f05006c;
        public static final int ripple_material_light = 0x7f050077;
        public static final int secondary_text_default_material_light = 0x7f050079;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 0x7f03007e;
        public static final int font = 0x7f0300a7;
        public static final int fontProviderAuthority = 0x7f0300aa;
        public static final int fontProviderCerts = 0x7f0300ab;
        public static final int fontProviderFetchStrategy = 0x7f0300ac;
        public static final int fontProviderFetchTimeout = 0x7f0300ad;
        public static final int fontProviderPackage = 0x7f0300ae;
        public static final int fontProviderQuery = 0x7f0300af;
        public static final int fontStyle = 0x7f0300b0;
        public static final int fontWeight = 0x7f0300b1;
        public static final int keylines = 0x7f0300cd;
        public static final int layout_anchor = 0x7f0300d0;
        public static final int layout_anchorGravity = 0x7f0300d1;
        public static final int layout_behavior = 0x7f0300d2;
        public static final int layout_dodgeInsetEdges = 0x7f0300fe;
        public static final int layout_insetEdge = 0x7f030107;
        public static final int layout_keyline = 0x7f030108;
        public static final int statusBarBackground = 0x7f030156;
    }
}
