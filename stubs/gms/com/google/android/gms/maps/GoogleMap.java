/*
 * Stand-in for Google Play services' map (com.google.android.gms.maps), which no registry here
 * serves: only the type that the app names. The app shows places through a geo: intent.
 */
package com.google.android.gms.maps;

/**
 * Empty here; the library's map has camera, marker and listener methods.
 */
public final class GoogleMap {
}
