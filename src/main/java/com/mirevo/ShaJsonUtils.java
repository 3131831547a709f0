/*
 * Two independent helpers: one hashes a string to lowercase hexadecimal SHA-1, and the other
 * copies a JSON object's top-level fields into a map of string values.
 */
package com.mirevo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShaJsonUtils {
	public static String sha1(String str) {
		String sha1 = "";
		try{
			MessageDigest crypt = MessageDigest.getInstance("SHA-1");
			crypt.update(str.getBytes());
			byte[] shabytes = crypt.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < shabytes.length; i++) {
				// Adding 0x100 forces three hex digits, and dropping the first keeps two; for byte
				// 0x0A, 0x10A gives "10a", then "0a".
				hexString.append( Integer.toHexString(0x0100 + (shabytes[i] & 0x00FF)).substring(1) );
			}
			sha1 = hexString.toString();
		}
		catch(NoSuchAlgorithmException ex){
			// If SHA-1 is unavailable, the empty string is returned instead of a digest.
			return sha1;
		}
		return sha1;
	}
	
	//TODO: Determine if nested properties could be a problem
	public static Map parseJsonToMap(String settings) throws JSONException {
		Map map = new HashMap();
		
		if (settings == null || settings.equals("")) {
			return map;
		}
		
		JSONTokener tokener = new JSONTokener(settings);
		// The cast throws ClassCastException when the text is a JSON array or a scalar rather than
		// an object.
		JSONObject json = (JSONObject) tokener.nextValue();
		Iterator<String> iter = json.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = json.getString(key);
			map.put(key, value);
		}
		
		return map;
	}
}
