// Stand-in for Baidu Map's DistanceUtil: great-circle distance (haversine, earth radius 6378137 m).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

	/** Distance between a and b in metres. */
	public static double getDistance(LatLng a, LatLng b) {
		double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
		double sLa = Math.sin((la2 - la1) / 2), sLo = Math.sin(Math.toRadians(b.longitude - a.longitude) / 2);
		double h = sLa * sLa + Math.cos(la1) * Math.cos(la2) * sLo * sLo;
		return 2 * 6378137 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
