/*
 * Computes the straight-line distance between two coordinate pairs given as strings. getDistance
 * uses the map library and returns kilometres rounded to two decimals, or an empty string when
 * parsing fails. getDistance_Android only logs the platform's result in metres. formatDistance
 * does the rounding.
 */
package com.quarefen.android.insurance.client.utils;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.util.LogUtils;

import java.math.BigDecimal;

/**
 * Android和百度地图求两点间距离工具类
 */
public class MyDistanceUtil {
    //计算了两点间的距离
    public static String getDistance(String alat, String alng, String blat, String blng) {
        double aLatitude, aLongitude, bLatitude, bLongitude;
        try {
            // Any unparsable coordinate returns an empty string. Only NumberFormatException is
            // caught, so a null argument throws.
            aLatitude = Double.valueOf(alat);
            aLongitude = Double.valueOf(alng);
            bLatitude = Double.valueOf(blat);
            bLongitude = Double.valueOf(blng);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        LatLng p1LL = new LatLng(aLatitude, aLongitude);
        LatLng p2LL = new LatLng(bLatitude, bLongitude);
        // The library returns metres, so 1234.5 m becomes 1.2345 here and 1.23 after formatting.
        double lineDistance = DistanceUtil.getDistance(p1LL, p2LL) / 1000;
        String res = "" + lineDistance;
        return formatDistance(res);
    }

    //系统计算类
    public static void getDistance_Android(String alat, String alng, String blat, String blng) {
        double aLatitude, aLongitude, bLatitude, bLongitude;
        try {
            aLatitude = Double.valueOf(alat);
            aLongitude = Double.valueOf(alng);
            bLatitude = Double.valueOf(blat);
            bLongitude = Double.valueOf(blng);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        LatLng p1LL = new LatLng(aLatitude, aLongitude);
        LatLng p2LL = new LatLng(bLatitude, bLongitude);
        double distanceKm = DistanceUtil.getDistance(p1LL, p2LL) / 1000;

        // With an array of length one, distanceBetween fills only results[0], the distance in
        // metres.
        float[] results = new float[1];
        // 维度、经度
        Location.distanceBetween(aLatitude, aLongitude, bLatitude, bLongitude, results);
        for (int i = 0; i < results.length; i++)
            LogUtils.i(i + "--->" + results[i]);

    }

    /**
     * 保留小数点
     *
     * @param distance
     * @return
     */
    public static String formatDistance(String distance) {

        String resultDistance;
        try {
            // Rounding is done on the decimal string, so 2.005 gives 2.01 and 3.14159 gives 3.14.
            // Scientific notation such as 1.0E-4 parses and gives 0.00, while empty or null input
            // returns an empty string.
            resultDistance = new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            e.printStackTrace();
            resultDistance = "";
        }

        return resultDistance;
    }
}
