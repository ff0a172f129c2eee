/*
 * Holds a location as text; both fields start empty, meaning unknown.
 */
package com.jalsavan.analytics.objects;

public class LatitudeAndLongitude {

	public String lat = "";
	public String lon = "";

}
