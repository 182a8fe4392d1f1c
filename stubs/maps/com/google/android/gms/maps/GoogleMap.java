/*
 * Stand-in for Google Maps (Play services): takes the markers and camera moves the app makes;
 * it draws no map, so it keeps none of them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public void addMarker(MarkerOptions options) {
    }

    public void moveCamera(CameraUpdate update) {
    }
}
