// Stand-in for the Baidu Map SDK (not served by any registry here): turns a point into view pixels around the map's centre (256 px per 360 degrees at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng point) {
        MapStatus status = map.status;
        double pxPerDegree = 256 * Math.pow(2, status.zoom) / 360;
        int x = map.view.getWidth() / 2 + (int) Math.round((point.longitude - status.target.longitude) * pxPerDegree);
        int y = map.view.getHeight() / 2 - (int) Math.round((point.latitude - status.target.latitude) * pxPerDegree);
        return new Point(x, y);
    }
}
