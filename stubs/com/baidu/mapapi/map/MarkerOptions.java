// Stand-in for the Baidu Map SDK (not served by any registry here): describes a marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * The icon, anchor and flat values are ignored here; only the position and rotation reach the
 * built marker.
 */
public class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private float rotate;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Marker(position, rotate);
    }
}
