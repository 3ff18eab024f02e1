// Stand-in for the Google Maps Android API's BitmapDescriptor: the image of a marker, which the
// stand-in never draws.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
