/*
 * Stand-in for Google Maps (Play services), which no package registry serves and which needs the
 * Play services app: only the members this app calls. It draws no map.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
