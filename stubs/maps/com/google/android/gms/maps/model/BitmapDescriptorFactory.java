// Stand-in for the Google Maps Android API's BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // The id is ignored; the library's descriptor holds that resource's image.
        return new BitmapDescriptor();
    }
}
