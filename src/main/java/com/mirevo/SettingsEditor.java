package com.mirevo;

/**
 * Edits a SettingsStore kept in the named file.
 */
public class SettingsEditor
{
  final SettingsStore settings;
  final String fname;

  public SettingsEditor(SettingsStore settings, String fname)
  {
    this.settings = settings;
    this.fname = fname;
  }
}
