/*
 * String resource ids read through getString. publisher and short_app supply the banner keywords
 * built in BannerPlacementTask; the banner key has a separate debug constant.
 */
package com.mirevo;

public final class MoPubStringIds
{
    public static final int hockeyapp_id = 0x7f060000;
    public static final int hockeyapp_dev_id = 0x7f060001;
    public static final int googleanalytics_id = 0x7f060002;
    public static final int short_app = 0x7f060003;
    public static final int app_name = 0x7f060004;
    public static final int app_class = 0x7f060005;
    public static final int publisher = 0x7f060006;
    public static final int more_games = 0x7f060007;
    public static final int question_image = 0x7f060008;
    public static final int application_abort = 0x7f060009;
    public static final int base64_public_key = 0x7f06000a;
    public static final int needs_cellular_permission = 0x7f06000b;
    public static final int wifi_resume = 0x7f06000c;
    public static final int mopub_banner_key = 0x7f060010;
    public static final int mopub_banner_key_debug = 0x7f060011;
}
