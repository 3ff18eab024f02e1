/*
 * Each call starts a new plain Thread for the Geocoder lookup, so the caller never blocks on it.
 * The result reaches the caller only as a Message handled on the given Handler's looper. Nothing
 * is kept between calls, and each call builds its own Geocoder in the device's default locale.
 */
package models;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes a point off the main thread and hands the address line to a Handler: what 1
 * with it under "address", or what 0 when there is none.
 */
public class LocationAddress {

    public void getAddressFromLocation(final double latitude, final double longitude,
                                       final Context context, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                String result = null;
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                try {
                    // Asks for at most one match. A null or empty list, like an IOException,
                    // leaves result null and so gives what 0.
                    List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addressList != null && !addressList.isEmpty()) {
                        // Only the first address line of that match is used.
                        result = addressList.get(0).getAddressLine(0);
                    }
                } catch (IOException e) {
                    Log.e("LocationAddress", "No se pudo obtener la dirección", e);
                }
                // Message.obtain(handler) sets the target that sendToTarget delivers to, and a
                // message is sent whether or not an address was found.
                Message message = Message.obtain(handler);
                if (result != null) {
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("address", result);
                    message.setData(bundle);
                } else {
                    message.what = 0;
                }
                message.sendToTarget();
            }
        }.start();
    }
}
