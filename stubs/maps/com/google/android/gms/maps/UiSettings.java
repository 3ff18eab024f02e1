// Stand-in for the Google Maps Android API's UiSettings. The panel has no toolbar, so the setting
// changes nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
