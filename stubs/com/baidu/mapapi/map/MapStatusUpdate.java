// Stand-in for the Baidu Map SDK (not served by any registry here): a change of centre and zoom that BaiduMap applies.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;

    MapStatusUpdate(LatLng target, Float zoom, LatLngBounds bounds, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    /** The status after this update; bounds are fitted into width x height pixels at 256 px per 360 degrees at zoom 0. */
    MapStatus applyTo(MapStatus current) {
        if (bounds != null) {
            double lonSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
            double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
            double scale = Math.min(Math.max(width, 1) / lonSpan, Math.max(height, 1) / latSpan);
            float fitted = (float) (Math.log(scale * 360 / 256) / Math.log(2));
            return new MapStatus(bounds.getCenter(), Math.max(3f, Math.min(21f, fitted)));
        }
        return new MapStatus(target != null ? target : current.target, zoom != null ? zoom : current.zoom);
    }
}
