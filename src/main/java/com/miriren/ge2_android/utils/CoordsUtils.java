/*
 * Converts a latitude/longitude pair given as strings into another coordinate system. Each method
 * returns a two-element array holding latitude and then longitude, or two empty strings when
 * either input is missing.
 */
package com.miriren.ge2_android.utils;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class CoordsUtils {

    private static double pi = 3.141592653589793;

    public static String[] getBaiduCoords(String latitude, String longitude) {
        String[] strarr = new String[2];
        // The literal text "null" counts as missing here, as do null and empty. Any other
        // non-numeric text makes parseDouble throw.
        if (longitude != null && !"".equals(longitude) && !"null".equals(longitude) && latitude != null
                && !"".equals(latitude) && !"null".equals(latitude)) {
            CoordinateConverter converter = new CoordinateConverter();
            LatLng point = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            // Baidu's CoordinateConverter converts the point from the SDK's COMMON coordinate
            // type.
            point = converter.coord(point).from(CoordinateConverter.CoordType.COMMON).convert();
            double lat = point.latitude;
            double lon = point.longitude;
            strarr[0] = lat + "";
            strarr[1] = lon + "";
        } else {
            strarr[0] = "";
            strarr[1] = "";
        }
        return strarr;
    }

    public static String[] getGaodeCoords(String latitude, String longitude) {
        String[] strarr = new String[2];
        // Only null and empty are screened here, so "null" or other non-numeric text throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            // Shifts the point and takes its polar radius and angle, then adds a small sine or
            // cosine term to each. It rebuilds latitude from the sine and longitude from the
            // cosine.
            double y = Double.parseDouble(latitude) - 0.006;
            double x = Double.parseDouble(longitude) - 0.0065;
            double z = java.lang.StrictMath.sqrt(x * x + y * y) - 0.00002 * Math.sin(pi * 3000.0 / 180.0 * y);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(pi * 3000.0 / 180.0 * x);
            strarr[0] = (Math.sin(theta) * z) + "";
            strarr[1] = (Math.cos(theta) * z) + "";
        } else {
            strarr[0] = "";
            strarr[1] = "";
        }
        return strarr;
    }

}
