/*
 * Mapa takes four coordinate strings from its starting Intent and the chosen Linea from a static
 * getter on ListadoLineas, so that getter must already hold a route when this activity starts. It
 * shows the line's name, places four markers and animates the camera to the origin. The markers
 * are added in a fixed order: origin, destination, boarding stop, alighting stop.
 */
package tallerix.ar.com.quitilipisoft.tallerix;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import models.Linea;

/**
 * Shows the route chosen in ListadoLineas: the user's origin and destination as the script gave
 * them back, and the stops where to board and alight.
 */
public class Mapa extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapa);

        // Double.valueOf throws NumberFormatException on non-numeric text and NullPointerException
        // on a missing extra, so all four extras are required.
        Double latOrigen = Double.valueOf(getIntent().getStringExtra("latOrigen"));
        Double lonOrigen = Double.valueOf(getIntent().getStringExtra("lonOrigen"));
        Double latDestino = Double.valueOf(getIntent().getStringExtra("latDestino"));
        Double lonDestino = Double.valueOf(getIntent().getStringExtra("lonDestino"));
        // The route is not passed in the Intent, and linea must not be null here, since getNombre
        // is called on it below.
        Linea linea = ListadoLineas.getObjeto();

        TextView t = (TextView) findViewById(R.id.textViewLinea);
        t.setText(linea.getNombre());

        // The map is looked up through the platform fragment manager and cast to the platform
        // MapFragment, not through the support manager this FragmentActivity also has.
        GoogleMap mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapRecorrido))
                .getMap();
        mMap.setMyLocationEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);

        mMap.addMarker(new MarkerOptions().position(new LatLng(latOrigen, lonOrigen))
                .title("Punto De Origen"));
        mMap.addMarker(new MarkerOptions().position(new LatLng(latDestino, lonDestino))
                .title("Punto Destino"));
        // Stop coordinates are kept as strings in Punto and parsed here. The two drawable icons
        // mark the boarding and alighting stops, while the user's points keep the default pin.
        mMap.addMarker(new MarkerOptions()
                .position(new LatLng(Double.valueOf(linea.getPuntoOrigen().getGeoLat()),
                        Double.valueOf(linea.getPuntoOrigen().getGeoLon())))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pidiendo_cole))
                .title(linea.getPuntoOrigen().getDescripcion()));
        mMap.addMarker(new MarkerOptions()
                .position(new LatLng(Double.valueOf(linea.getPuntoFin().getGeoLat()),
                        Double.valueOf(linea.getPuntoFin().getGeoLon())))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.bajando_cole))
                .title(linea.getPuntoFin().getDescripcion()));

        // The camera is centred on the user's origin at zoom 13, not on the boarding stop.
        CameraPosition camPos = new CameraPosition.Builder()
                .target(new LatLng(latOrigen, lonOrigen))
                .zoom(13)
                .build();
        CameraUpdate camUp = CameraUpdateFactory.newCameraPosition(camPos);
        mMap.animateCamera(camUp);
    }
}
