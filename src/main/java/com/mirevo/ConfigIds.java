/*
 * Integer resource ids for configuration entries, including separate normal and debug keys.
 */
package com.mirevo;

public final class ConfigIds
{
    public static final int extensions = 0x7f050000;
    public static final int backup_files = 0x7f050001;
    public static final int mopub_keys = 0x7f050002;
    public static final int mopub_keys_debug = 0x7f050003;
}
