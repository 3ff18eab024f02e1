// Stand-in for the Google Maps Android API's MapFragment: its view is a plain solid panel, with no
// tiles and no markers drawn. A tap at a pixel becomes the LatLng that pixel stands for around the
// camera's target at the camera's zoom (Web Mercator, 256 dp wide world at zoom 0), handed to the
// map's click listener.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View panel = new View(getActivity());
        panel.setBackgroundColor(Color.rgb(0xE0, 0xEB, 0xD5));
        panel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that ends counts as a tap, even after a drag, which on the real map
                // pans instead.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float density = v.getResources().getDisplayMetrics().density;
                    map.onMapClick(latLngAt((event.getX() - v.getWidth() / 2f) / density,
                            (event.getY() - v.getHeight() / 2f) / density));
                }
                return true;
            }
        });
        return panel;
    }

    /** The point dx, dy dp away from the centre of the camera. */
    private LatLng latLngAt(double dx, double dy) {
        CameraPosition camera = map.getCameraPosition();
        double world = 256 * Math.pow(2, camera.zoom);
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double x = (camera.target.longitude + 180) / 360 * world + dx;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world + dy;
        double longitude = x / world * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(latitude, longitude);
    }
}
