/*
 * Interface with no methods, so implementing it requires nothing.
 */
package com.mirevo;

public interface UrbanAirshipManager
{
}
