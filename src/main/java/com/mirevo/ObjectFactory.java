/*
 * Static entry point for SettingsEditor creation: create delegates to one shared instance, whose
 * newEditor builds an editor for the given store and file name.
 */
package com.mirevo;

public class ObjectFactory {

	private static ObjectFactory instance = new ObjectFactory();

	public static SettingsEditor create(SettingsStore settings, String fname) {
		return instance.newEditor(settings, fname);
	}

	public SettingsEditor newEditor(SettingsStore settings, String fname) {
		return new SettingsEditor(settings, fname);
	}
}
