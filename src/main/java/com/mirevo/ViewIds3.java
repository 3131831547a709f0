/*
 * Integer view ids. adview and main_view share names with LayoutIds3 entries but hold different
 * values, and webView and webview are two separate constants that differ only in letter case.
 */
package com.mirevo;

public final class ViewIds3
{
    public static final int placeholder_view_id = 0x7f0a0000;
    public static final int modal_container_layout_id = 0x7f0a0001;
    public static final int ad_container_layout_id = 0x7f0a0002;
    public static final int adview = 0x7f0a0003;
    public static final int main_view = 0x7f0a0004;
    public static final int main_surface = 0x7f0a0005;
    public static final int pref_view = 0x7f0a0006;
    public static final int pref_list = 0x7f0a0007;
    public static final int relativeLayout1 = 0x7f0a0008;
    public static final int linearLayout1 = 0x7f0a0009;
    public static final int browserBackButton = 0x7f0a000a;
    public static final int browserForwardButton = 0x7f0a000b;
    public static final int browserRefreshButton = 0x7f0a000c;
    public static final int browserCloseButton = 0x7f0a000d;
    public static final int webView = 0x7f0a000e;
    public static final int progress_indicator = 0x7f0a000f;
    public static final int webview = 0x7f0a0010;
    public static final int debug_button = 0x7f0a0011;
}
