/*
 * Six named int constants in a final class; main_view here holds a different value from
 * LayoutIds2.main_view.
 */
package com.mirevo;

public final class MainViewIds
{
  public static final int debug_button = 0x7f0a0011;
  public static final int main_surface = 0x7f0a0005;
  public static final int main_view = 2131361796;
  public static final int pref_list = 2131361799;
  public static final int pref_view = 2131361798;
  public static final int webview = 0x7f0a0010;
}
