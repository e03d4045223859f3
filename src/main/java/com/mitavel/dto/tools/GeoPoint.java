/*
 * Checks that a latitude and longitude lie within their inclusive ranges; NaN fails every
 * comparison.
 */
package com.mitavel.dto.tools;

/**
 * 经纬度工具
 */
public class GeoPoint {

	public static boolean isValid(double lat, double lng) {
		return lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180;
	}
}
