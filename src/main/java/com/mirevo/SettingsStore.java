package com.mirevo;

/**
 * The settings that a SettingsEditor edits.
 */
public class SettingsStore
{
}
