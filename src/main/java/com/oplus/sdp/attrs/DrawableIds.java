/*
 * Holds int constants: a block of Drawable_ values given as plain literals, then a block of names
 * copied from the dimension resource ids in com.oplus.owork.R. There are no methods and no mutable
 * state; callers only read these fields by name.
 */
package com.oplus.sdp.attrs;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance carries
 * nothing, because every member is static.
 */
public final class DrawableIds {

    /**
     * Each Drawable_ field is static final with a literal initializer, so it is a compile-time
     * constant. Java copies its value into every class that reads it. If a value here changes,
     * classes compiled earlier keep the old number until they are recompiled. The order of
     * declaration is not sorted and has no effect on lookups, which go by field name.
     */
    public static final int Drawable_0x7f0700ca = 2131165386;
    public static final int Drawable_0x7f0701f3 = 2131165683;
    public static final int Drawable_0x7f0703a7 = 2131166119;
    public static final int Drawable_0x7f07088e = 2131167374;
    public static final int Drawable_0x7f0700d3 = 2131165395;
    public static final int Drawable_0x7f0701f5 = 2131165685;
    public static final int Drawable_0x7f0703a8 = 2131166120;
    public static final int Drawable_0x7f07088f = 2131167375;
    public static final int Drawable_0x7f0700d4 = 2131165396;
    public static final int Drawable_0x7f070203 = 2131165699;
    public static final int Drawable_0x7f0703a9 = 2131166121;
    public static final int Drawable_0x7f070893 = 2131167379;
    public static final int Drawable_0x7f0700d5 = 2131165397;
    public static final int Drawable_0x7f070207 = 2131165703;
    public static final int Drawable_0x7f0703aa = 2131166122;
    public static final int Drawable_0x7f070894 = 2131167380;
    public static final int Drawable_0x7f0700d6 = 2131165398;
    public static final int Drawable_0x7f070208 = 2131165704;
    public static final int Drawable_0x7f0703ab = 2131166123;
    public static final int Drawable_0x7f070895 = 2131167381;
    public static final int Drawable_0x7f0700d9 = 2131165401;
    public static final int Drawable_0x7f070211 = 2131165713;
    public static final int Drawable_0x7f0703c7 = 2131166151;
    public static final int Drawable_0x7f070896 = 2131167382;
    public static final int Drawable_0x7f0700e0 = 2131165408;
    public static final int Drawable_0x7f070213 = 2131165715;
    public static final int Drawable_0x7f07044e = 2131166286;
    public static final int Drawable_0x7f070897 = 2131167383;
    public static final int Drawable_0x7f0700e1 = 2131165409;
    public static final int Drawable_0x7f070217 = 2131165719;
    public static final int Drawable_0x7f070451 = 2131166289;
    public static final int Drawable_0x7f070898 = 2131167384;
    public static final int Drawable_0x7f0700e2 = 2131165410;
    public static final int Drawable_0x7f070218 = 2131165720;
    public static final int Drawable_0x7f07045c = 2131166300;
    public static final int Drawable_0x7f070899 = 2131167385;
    public static final int Drawable_0x7f0700e3 = 2131165411;
    public static final int Drawable_0x7f07025d = 2131165789;
    public static final int Drawable_0x7f07045d = 2131166301;
    public static final int Drawable_0x7f07089a = 2131167386;
    public static final int Drawable_0x7f0700e4 = 2131165412;
    public static final int Drawable_0x7f070286 = 2131165830;
    public static final int Drawable_0x7f070464 = 2131166308;
    public static final int Drawable_0x7f07089b = 2131167387;
    public static final int Drawable_0x7f0700e5 = 2131165413;
    public static final int Drawable_0x7f070294 = 2131165844;
    public static final int Drawable_0x7f070465 = 2131166309;
    public static final int Drawable_0x7f07089c = 2131167388;
    public static final int Drawable_0x7f0700e6 = 2131165414;
    public static final int Drawable_0x7f070295 = 2131165845;
    public static final int Drawable_0x7f070466 = 2131166310;
    public static final int Drawable_0x7f07089d = 2131167389;
    public static final int Drawable_0x7f0700e7 = 2131165415;
    public static final int Drawable_0x7f07029e = 2131165854;
    public static final int Drawable_0x7f070467 = 2131166311;
    public static final int Drawable_0x7f07089e = 2131167390;
    public static final int Drawable_0x7f0700e8 = 2131165416;
    public static final int Drawable_0x7f0702a2 = 2131165858;
    public static final int Drawable_0x7f070472 = 2131166322;
    public static final int Drawable_0x7f07089f = 2131167391;
    public static final int Drawable_0x7f0700f2 = 2131165426;
    public static final int Drawable_0x7f0702a6 = 2131165862;
    public static final int Drawable_0x7f070482 = 2131166338;
    public static final int Drawable_0x7f0708a0 = 2131167392;
    public static final int Drawable_0x7f0700f3 = 2131165427;
    public static final int Drawable_0x7f0702a9 = 2131165865;
    public static final int Drawable_0x7f070483 = 2131166339;
    public static final int Drawable_0x7f0700f4 = 2131165428;
    public static final int Drawable_0x7f0702aa = 2131165866;
    public static final int Drawable_0x7f070484 = 2131166340;
    public static final int Drawable_0x7f0700f5 = 2131165429;
    public static final int Drawable_0x7f0702ab = 2131165867;
    public static final int Drawable_0x7f070485 = 2131166341;
    public static final int Drawable_0x7f0700f6 = 2131165430;
    public static final int Drawable_0x7f0702ac = 2131165868;
    public static final int Drawable_0x7f070486 = 2131166342;
    public static final int Drawable_0x7f0700f7 = 2131165431;
    public static final int Drawable_0x7f0702c4 = 2131165892;
    public static final int Drawable_0x7f070487 = 2131166343;
    public static final int Drawable_0x7f0700f8 = 2131165432;
    public static final int Drawable_0x7f0702c6 = 2131165894;
    public static final int Drawable_0x7f070489 = 2131166345;
    public static final int Drawable_0x7f0700f9 = 2131165433;
    public static final int Drawable_0x7f0702d9 = 2131165913;
    public static final int Drawable_0x7f07048a = 2131166346;
    public static final int Drawable_0x7f07010b = 2131165451;
    public static final int Drawable_0x7f0702de = 2131165918;
    public static final int Drawable_0x7f07048b = 2131166347;
    public static final int Drawable_0x7f07010c = 2131165452;
    public static final int Drawable_0x7f0702ea = 2131165930;
    public static final int Drawable_0x7f07048c = 2131166348;
    public static final int Drawable_0x7f07010d = 2131165453;
    public static final int Drawable_0x7f0702eb = 2131165931;
    public static final int Drawable_0x7f07048d = 2131166349;
    /**
     * The literal block continues in the same form down to the last Drawable_ field; two fields
     * that share a value would not be caught by the compiler.
     */
    public static final int Drawable_0x7f070057 = 2131165271;
    public static final int Drawable_0x7f07010e = 2131165454;
    public static final int Drawable_0x7f07030b = 2131165963;
    public static final int Drawable_0x7f07048e = 2131166350;
    public static final int Drawable_0x7f070058 = 2131165272;
    public static final int Drawable_0x7f07010f = 2131165455;
    public static final int Drawable_0x7f07030c = 2131165964;
    public static final int Drawable_0x7f07048f = 2131166351;
    public static final int Drawable_0x7f07005a = 2131165274;
    public static final int Drawable_0x7f070110 = 2131165456;
    public static final int Drawable_0x7f07030d = 2131165965;
    public static final int Drawable_0x7f070492 = 2131166354;
    public static final int Drawable_0x7f07005b = 2131165275;
    public static final int Drawable_0x7f070111 = 2131165457;
    public static final int Drawable_0x7f07030e = 2131165966;
    public static final int Drawable_0x7f070493 = 2131166355;
    public static final int Drawable_0x7f07006e = 2131165294;
    public static final int Drawable_0x7f070112 = 2131165458;
    public static final int Drawable_0x7f070311 = 2131165969;
    public static final int Drawable_0x7f070494 = 2131166356;
    public static final int Drawable_0x7f07006f = 2131165295;
    public static final int Drawable_0x7f070113 = 2131165459;
    public static final int Drawable_0x7f070312 = 2131165970;
    public static final int Drawable_0x7f070533 = 2131166515;
    public static final int Drawable_0x7f070072 = 2131165298;
    public static final int Drawable_0x7f070115 = 2131165461;
    public static final int Drawable_0x7f070313 = 2131165971;
    public static final int Drawable_0x7f070535 = 2131166517;
    public static final int Drawable_0x7f0700a4 = 2131165348;
    public static final int Drawable_0x7f070116 = 2131165462;
    public static final int Drawable_0x7f07035b = 2131166043;
    public static final int Drawable_0x7f070537 = 2131166519;
    public static final int Drawable_0x7f0700a6 = 2131165350;
    public static final int Drawable_0x7f070117 = 2131165463;
    public static final int Drawable_0x7f07035d = 2131166045;
    public static final int Drawable_0x7f070538 = 2131166520;
    public static final int Drawable_0x7f0700a7 = 2131165351;
    public static final int Drawable_0x7f070118 = 2131165464;
    public static final int Drawable_0x7f07035f = 2131166047;
    public static final int Drawable_0x7f070539 = 2131166521;
    public static final int Drawable_0x7f0700a9 = 2131165353;
    public static final int Drawable_0x7f070119 = 2131165465;
    public static final int Drawable_0x7f070365 = 2131166053;
    public static final int Drawable_0x7f0707d4 = 2131167188;
    public static final int Drawable_0x7f0700af = 2131165359;
    public static final int Drawable_0x7f07011a = 2131165466;
    public static final int Drawable_0x7f070368 = 2131166056;
    public static final int Drawable_0x7f07086f = 2131167343;
    public static final int Drawable_0x7f0700b1 = 2131165361;
    public static final int Drawable_0x7f07011b = 2131165467;
    public static final int Drawable_0x7f07036b = 2131166059;
    public static final int Drawable_0x7f070870 = 2131167344;
    public static final int Drawable_0x7f0700b4 = 2131165364;
    public static final int Drawable_0x7f07011c = 2131165468;
    public static final int Drawable_0x7f07036c = 2131166060;
    public static final int Drawable_0x7f070872 = 2131167346;
    public static final int Drawable_0x7f0700b5 = 2131165365;
    public static final int Drawable_0x7f07011d = 2131165469;
    public static final int Drawable_0x7f07036d = 2131166061;
    public static final int Drawable_0x7f070873 = 2131167347;
    public static final int Drawable_0x7f0700b8 = 2131165368;
    public static final int Drawable_0x7f07011e = 2131165470;
    public static final int Drawable_0x7f07036e = 2131166062;
    public static final int Drawable_0x7f070874 = 2131167348;
    public static final int Drawable_0x7f0700bb = 2131165371;
    public static final int Drawable_0x7f07011f = 2131165471;
    public static final int Drawable_0x7f070371 = 2131166065;
    public static final int Drawable_0x7f070875 = 2131167349;
    public static final int Drawable_0x7f0700bc = 2131165372;
    public static final int Drawable_0x7f070120 = 2131165472;
    public static final int Drawable_0x7f070372 = 2131166066;
    public static final int Drawable_0x7f070877 = 2131167351;
    public static final int Drawable_0x7f0700bd = 2131165373;
    public static final int Drawable_0x7f070125 = 2131165477;
    public static final int Drawable_0x7f070373 = 2131166067;
    public static final int Drawable_0x7f070878 = 2131167352;
    public static final int Drawable_0x7f0700be = 2131165374;
    public static final int Drawable_0x7f070126 = 2131165478;
    public static final int Drawable_0x7f070374 = 2131166068;
    public static final int Drawable_0x7f070884 = 2131167364;
    public static final int Drawable_0x7f0700bf = 2131165375;
    public static final int Drawable_0x7f070127 = 2131165479;
    public static final int Drawable_0x7f070375 = 2131166069;
    public static final int Drawable_0x7f070885 = 2131167365;
    public static final int Drawable_0x7f0700c1 = 2131165377;
    public static final int Drawable_0x7f07013e = 2131165502;
    public static final int Drawable_0x7f070377 = 2131166071;
    public static final int Drawable_0x7f070886 = 2131167366;
    public static final int Drawable_0x7f0700c2 = 2131165378;
    public static final int Drawable_0x7f07013f = 2131165503;
    public static final int Drawable_0x7f07037a = 2131166074;
    public static final int Drawable_0x7f070887 = 2131167367;
    public static final int Drawable_0x7f0700c3 = 2131165379;
    public static final int Drawable_0x7f070142 = 2131165506;
    public static final int Drawable_0x7f07037b = 2131166075;
    public static final int Drawable_0x7f070888 = 2131167368;
    public static final int Drawable_0x7f0700c4 = 2131165380;
    public static final int Drawable_0x7f070143 = 2131165507;
    public static final int Drawable_0x7f0703a4 = 2131166116;
    public static final int Drawable_0x7f070889 = 2131167369;
    public static final int Drawable_0x7f0700c7 = 2131165383;
    public static final int Drawable_0x7f070144 = 2131165508;
    public static final int Drawable_0x7f0703a6 = 2131166118;
    public static final int Drawable_0x7f07088a = 2131167370;

    /**
     * Spacing that dialog/ResponsiveAlertDialogBuilder reads, in the app's dimen resources.
     */
    public static final int CustomPanelPaddingTop = com.oplus.owork.R.dimen.alert_custom_panel_padding_top;
    /**
     * Like every dimension field in this block, this copies an id from com.oplus.owork.R.dimen
     * rather than a size. The pixel size has to be resolved at run time through Android Resources,
     * for example getDimensionPixelSize, and can differ by device configuration.
     */
    public static final int CustomPanelPaddingTopWithTitle = com.oplus.owork.R.dimen.alert_custom_panel_padding_top_with_title;
    /**
     * Holds an id; a padding in pixels comes only from resolving it against a Context's Resources.
     */
    public static final int CustomPanelPaddingBottom = com.oplus.owork.R.dimen.alert_custom_panel_padding_bottom;
    public static final int MessagePaddingBottom = com.oplus.owork.R.dimen.alert_message_padding_bottom;
    public static final int MinHeightResetPadding = com.oplus.owork.R.dimen.alert_min_height_reset_padding;
    /**
     * This is a resource id, not a height, so comparing it with a measured view height is
     * meaningless until the dimension is resolved through Resources.
     */
    public static final int MessageScrollMaxHeight = com.oplus.owork.R.dimen.alert_message_scroll_max_height;
    public static final int MessageScrollPaddingTop = com.oplus.owork.R.dimen.alert_message_scroll_padding_top;
    public static final int MessageScrollPaddingBottom = com.oplus.owork.R.dimen.alert_message_scroll_padding_bottom;
    public static final int ButtonBarPaddingTop = com.oplus.owork.R.dimen.alert_button_bar_padding_top;
    /**
     * Holds a resource id; any minimum height comes from resolving the id, not from this int.
     */
    public static final int ButtonBarMinHeight = com.oplus.owork.R.dimen.alert_button_bar_min_height;
    public static final int ButtonBarScrollMinHeight = com.oplus.owork.R.dimen.alert_button_bar_scroll_min_height;
    public static final int VerticalButtonPadding = com.oplus.owork.R.dimen.alert_vertical_button_padding;
    /**
     * Margin ids are resolved the same way as the padding ids; this value alone says nothing about
     * the margin's size.
     */
    public static final int ContentPanelMarginTop = com.oplus.owork.R.dimen.alert_content_panel_margin_top;
    public static final int ContentPanelMarginBottom = com.oplus.owork.R.dimen.alert_content_panel_margin_bottom;
    public static final int ScrollViewMinHeight = com.oplus.owork.R.dimen.alert_scroll_view_min_height;
    /**
     * Last of the dimension ids copied from com.oplus.owork.R.dimen; each one here points at its
     * own R.dimen field.
     */
    public static final int ContentLayoutMinHeight = com.oplus.owork.R.dimen.alert_content_layout_min_height;
}
