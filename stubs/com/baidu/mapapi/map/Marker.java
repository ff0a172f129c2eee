// Stand-in for the Baidu Map SDK (not served by any registry here): a marker on the map, kept in memory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private LatLng position;
    private float rotate;

    Marker(LatLng position, float rotate) {
        this.position = position;
        this.rotate = rotate;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }
}
