// Stands in for the ad SDK's error codes.
package com.mirevo;

/**
 * Why an ad did not load. The stand-in reaches no ad server, so it has the one reason.
 */
public enum AdError
{
	NO_CONNECTION
}
