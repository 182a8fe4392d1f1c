/*
 * Stand-in for Google Maps (Play services): a marker's place and title, which the stand-in map
 * does not draw.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }
}
