/*
 * Static entry point for HTTP clients: getClient delegates to one shared instance, whose
 * createClient returns a new DefaultHttpClient on every call.
 */
package com.mirevo;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientFactory {
	private static HttpClientFactory instance = new HttpClientFactory();

	public static DefaultHttpClient getClient() {
		return instance.createClient();
	}

	protected DefaultHttpClient createClient() {
		return new DefaultHttpClient();
	}

}
