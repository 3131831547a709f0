/*
 * Constant integer ids for two layout resources, written as literal values.
 */
package com.mirevo;

public final class LayoutIds {	
	public static final int video_loading_progress = 2130903052;

	public static final int mraid_browser = 2130903048;
}
