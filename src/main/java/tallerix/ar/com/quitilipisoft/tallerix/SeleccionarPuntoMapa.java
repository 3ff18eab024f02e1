/*
 * Map screen where the user taps to choose the origin (opcion "1") or the destination (any other
 * value). It starts at the point from the intent, falling back to the default point, at zoom 13
 * with one marker; each tap replaces the marker and recentres the camera at the current zoom.
 * onCreate writes opcion and direccion into MainActivity's static fields, and botonAceptar writes
 * the chosen coordinates there before starting MainActivity, whose onCreate reads them.
 * botonCancelar only finishes, and leaves the stored coordinates unchanged.
 */
package tallerix.ar.com.quitilipisoft.tallerix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class SeleccionarPuntoMapa extends FragmentActivity {

    private GoogleMap mMap;
    private Double latitud;
    private Double longitud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seleccionar_punto);

        Double lat = getIntent().getDoubleExtra("lat",-31.647869);
        Double lng = getIntent().getDoubleExtra("lng", -60.709876);

        // Holds the current choice. It starts at the given point, so accepting without a tap
        // returns that point unchanged.
        latitud = lat;
        longitud = lng;

        mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapSeleccionarPunto))
                .getMap();
        //Se desactiva la opcion para conocer la posicion actual sobre el mapa.
        mMap.setMyLocationEnabled(false);
        //Se obtienen los componentes de la interfaz grafica del map
        UiSettings uiSettings = mMap.getUiSettings();
        //Se deja sin funcionalidad, los botones de googlesMap
        uiSettings.setMapToolbarEnabled(false);

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Clearing first keeps a single marker on the map.
                mMap.clear();
                latitud = latLng.latitude;
                longitud = latLng.longitude;
                if (Integer.valueOf(getIntent().getStringExtra("opcion")) == 1) {
                    mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latitud, longitud))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pidiendo_cole))
                            .title("Punto De Origen"));
                } else {
                    mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latitud, longitud))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.bajando_cole))
                            .title("Punto Destino"));
                }

                //centramos la camara en el punto seleccionado
                CameraPosition camPos = new CameraPosition.Builder()
                        .target(new LatLng(latitud, longitud))
                        .zoom(mMap.getCameraPosition().zoom)
                        .build();
                CameraUpdate camUp = CameraUpdateFactory.newCameraPosition(camPos);
                mMap.animateCamera(camUp);
            }
        });

        CameraPosition camPos = new CameraPosition.Builder()
                .target(new LatLng(lat, lng))
                .zoom(13)   //Establecemos el zoom en 13 Google Maps es de 2 a 21 zoom.
                .build();

        CameraUpdate camUp = CameraUpdateFactory.newCameraPosition(camPos);
        mMap.animateCamera(camUp);

        TextView t = (TextView) findViewById(R.id.textViewLinea);

        if (Integer.valueOf(getIntent().getStringExtra("opcion")) == 1){
            t.setText("Seleccione el punto de Origen");
            mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pidiendo_cole))
                    .title("Punto De Origen"));
        } else {
            t.setText("Seleccione el punto de Destino");
            mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bajando_cole))
                    .title("Punto Destino"));
        }
        // Set here so that the MainActivity started by botonAceptar knows which point came back
        // and which text to restore in the other field.
        MainActivity.setSeleccionarPunto(Integer.valueOf(getIntent().getStringExtra("opcion")));
        MainActivity.setDireccion(getIntent().getStringExtra("direccion"));
    }


    public void botonAceptar(View arg0){
        Log.e("Latitud y Longitud: ",latitud + " " + longitud);

        // Only the chosen point's coordinates are written; the other point keeps its stored value.
        if (Integer.valueOf(getIntent().getStringExtra("opcion")) == 1){
            MainActivity.setLatLonOrigen(latitud, longitud);
        } else {
            MainActivity.setLatLonDestino(latitud, longitud);
        }

        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("latitud",String.valueOf(latitud));
        i.putExtra("longitud",String.valueOf(longitud));
        startActivity(i);

    }


    public void botonCancelar(View arg0){

        finish();

    }

}
