// Stand-in for the Baidu Map SDK (not served by any registry here): describes a line through points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

    private List<LatLng> points = new ArrayList<>();

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions colorsValues(List<Integer> colors) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polyline(new ArrayList<>(points));
    }
}
