/*
 * Stand-in for Google Play services' map callback (com.google.android.gms.maps), which no
 * registry here serves: only the member that the app implements.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap map);
}
