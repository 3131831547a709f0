/*
 * Named int constants in a final class. The values equal those of the same names in StringIds, and
 * this class adds flurry_id, so either class gives the shared entries.
 */
package com.mirevo;

public final class FlurryIds
{
  public static final int app_class = 2131099653;
  public static final int app_name = 2131099652;
  public static final int application_abort = 2131099657;
  public static final int base64_public_key = 2131099658;
  public static final int flurry_id = 2131099663;
  public static final int googleanalytics_id = 2131099650;
  public static final int hockeyapp_dev_id = 2131099649;
  public static final int hockeyapp_id = 2131099648;
  public static final int more_games = 2131099655;
  public static final int needs_cellular_permission = 2131099659;
  public static final int publisher = 2131099654;
  public static final int question_image = 2131099656;
  public static final int short_app = 2131099651;
  public static final int wifi_resume = 2131099660;
}
