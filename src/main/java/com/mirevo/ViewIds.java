/*
 * Integer view ids written as literals. The browser ids, from relativeLayout1 through
 * progress_indicator, take consecutive values. The placeholder, modal container and ad container
 * ids form a second consecutive run, lower in the same range.
 */
package com.mirevo;

public final class ViewIds {
	public static final int relativeLayout1 = 2131361800;

	public static final int linearLayout1 = 2131361801;
	public static final int browserBackButton = 2131361802;
	public static final int browserForwardButton = 2131361803;
	public static final int browserRefreshButton = 2131361804;
	public static final int browserCloseButton = 2131361805;
	public static final int webView = 2131361806;
	public static final int progress_indicator = 2131361807;

	public static final int placeholder_view_id = 2131361792;

	public static final int ad_container_layout_id = 2131361794;

	public static final int modal_container_layout_id = 2131361793;
}
