/*
 * The listing comes from a real query. The test taps row 1 and builds Mapa from the Intent the
 * listing started, so Mapa reads the route ListadoLineas holds for that tap. The four checked
 * markers follow the order in which Mapa adds them, and the camera check matches the origin.
 */
package tallerix.ar.com.quitilipisoft.tallerix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tapped route opens on a map. */
@RunWith(RobolectricTestRunner.class)
public class MapaTest {

    @Before
    public void iniciarScript() throws Exception {
        Pruebas.iniciarScript();
    }

    /**
     * Positions must match to 1e-9 degrees; titles must match exactly.
     */
    private static void assertMarcador(Marker marcador, double lat, double lon, String titulo) {
        assertEquals(lat, marcador.getPosition().latitude, 1e-9);
        assertEquals(lon, marcador.getPosition().longitude, 1e-9);
        assertEquals(titulo, marcador.getTitle());
    }

    @Test
    public void unaCombinacionTocadaSeAbreEnElMapaConSusParadas() {
        MainActivity main = Pruebas.pantallaPrincipal().get();
        Pruebas.escribir(main, "San Martín 1550", "San Martín 3450");
        ListadoLineas listado = Pruebas.consultar(main);
        ListView lista = (ListView) listado.findViewById(R.id.list_view);

        // Clicks position 1 with id 1 on a freshly built row, which calls the list's item click
        // listener as a tap would.
        lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 1);
        Mapa mapa = Robolectric.buildActivity(Mapa.class, shadowOf(listado).getNextStartedActivity())
                .setup().get();

        assertEquals("COMBINACION: 5 y 16", ((TextView) mapa.findViewById(R.id.textViewLinea)).getText().toString());
        GoogleMap map = ((MapFragment) mapa.getFragmentManager().findFragmentById(R.id.mapRecorrido)).getMap();
        List<Marker> marcadores = map.getMarkers();
        assertEquals(4, marcadores.size());
        // The user's origin and destination are the points the script echoed for the typed
        // addresses, -31.64745 and -31.63035, not the coordinates of any stop.
        assertMarcador(marcadores.get(0), -31.64745, -60.706, "Punto De Origen");
        assertMarcador(marcadores.get(1), -31.63035, -60.706, "Punto Destino");
        assertMarcador(marcadores.get(2), -31.6479, -60.7010, "Rivadavia 1500");
        assertMarcador(marcadores.get(3), -31.6344, -60.7060, "San Martín y Bulevar Pellegrini");
        // The camera target has the origin marker's latitude, at Mapa's zoom of 13.
        assertEquals(-31.64745, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(13, map.getCameraPosition().zoom, 0);
    }
}
