/*
 * Eleven named int constants in a final class, read by name without an instance.
 */
package com.mirevo;

public final class LayoutIds2
{
  public static final int bool_pref = 0x7f030001;
  public static final int choice_button = 0x7f030002;
  public static final int dropdown_list = 0x7f030003;
  public static final int edit_dialog = 0x7f030004;
  public static final int float_pref = 0x7f030005;
  /**
   * This main_view has a different value from MainViewIds.main_view, so the two constants are not
   * interchangeable.
   */
  public static final int main_view = 2130903046;
  public static final int message_dialog = 0x7f030007;
  /**
   * The category header that CategoryHeaderTask inflates.
   */
  public static final int pref_category = 2130903049;
  public static final int string_pref = 0x7f03000a;
  public static final int trigger_pref = 0x7f03000b;
  public static final int web_main = 2130903053;
}
