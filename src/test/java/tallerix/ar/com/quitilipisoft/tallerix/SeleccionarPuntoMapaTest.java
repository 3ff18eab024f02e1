/*
 * Each test opens SeleccionarPuntoMapa from one of the two image buttons, with the main screen
 * paused. It taps the map at an offset from its centre, then either accepts, building a new
 * MainActivity from the returned Intent, or cancels. On accept, the picked address fills only the
 * field of the button pressed, and only that field's label becomes visible. The other field comes
 * back with what was typed.
 */
package tallerix.ar.com.quitilipisoft.tallerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Picking the origin or the destination on a map. */
@RunWith(RobolectricTestRunner.class)
public class SeleccionarPuntoMapaTest {

    @Before
    public void iniciarScript() throws Exception {
        Pruebas.iniciarScript();
    }

    private static String texto(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void elOrigenTocadoEnElMapaLlenaSuCampo() {
        ActivityController<MainActivity> inicio = Pruebas.pantallaPrincipal();
        // The origin starts empty, so once accepted its text can only have come from the map.
        Pruebas.escribir(inicio.get(), "", "San Martín 3450");

        SeleccionarPuntoMapa mapa = Pruebas.abrirMapa(inicio, R.id.imageButtonPuntoPartida);
        // 20 px east of the starting point, the default one: on San Martín, at zoom 13.
        Pruebas.tocarMapa(mapa, 20, 0);
        MainActivity main = Pruebas.aceptar(mapa, R.id.editTextDondeEstoy);

        // Only the field filled from the map shows its label; the typed destination keeps its
        // label hidden.
        assertEquals("San Martín 1503", texto(main, R.id.editTextDondeEstoy));
        assertEquals(View.VISIBLE, main.findViewById(R.id.textViewDondeEstoy).getVisibility());
        assertEquals("San Martín 3450", texto(main, R.id.editTextDondeVoy));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.textViewDondeVoy).getVisibility());

        ListView lista = (ListView) Pruebas.consultar(main).findViewById(R.id.list_view);
        View fila = lista.getAdapter().getView(0, null, lista);
        assertEquals("LINEA: 9", ((TextView) fila.findViewById(R.id.textViewNombre)).getText().toString());
    }

    @Test
    public void elDestinoTocadoEnElMapaLlenaSuCampoYDevuelveElOrigen() {
        ActivityController<MainActivity> inicio = Pruebas.pantallaPrincipal();
        Pruebas.escribir(inicio.get(), "San Martín 1550", "");

        SeleccionarPuntoMapa mapa = Pruebas.abrirMapa(inicio, R.id.imageButtonPuntoDestino);
        // 100 px north: 0.01461° at zoom 13 and this latitude, number 3127 of San Martín.
        Pruebas.tocarMapa(mapa, 20, -100);
        MainActivity main = Pruebas.aceptar(mapa, R.id.editTextDondeVoy);

        assertEquals("San Martín 3127", texto(main, R.id.editTextDondeVoy));
        assertEquals(View.VISIBLE, main.findViewById(R.id.textViewDondeVoy).getVisibility());
        assertEquals("San Martín 1550", texto(main, R.id.editTextDondeEstoy));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.textViewDondeEstoy).getVisibility());
    }

    @Test
    public void cancelarVuelveSinCambiarElPunto() {
        ActivityController<MainActivity> inicio = Pruebas.pantallaPrincipal();
        Pruebas.escribir(inicio.get(), "San Martín 1550", "");

        SeleccionarPuntoMapa mapa = Pruebas.abrirMapa(inicio, R.id.imageButtonPuntoPartida);
        Pruebas.tocarMapa(mapa, 20, 0);
        // Cancelar finishes the map without starting any activity.
        mapa.findViewById(R.id.buttonCancelar).performClick();
        assertTrue(mapa.isFinishing());
        assertNull(shadowOf(mapa).getNextStartedActivity());

        // Resuming the paused main screen stands for returning to it from the finished map.
        inicio.resume();
        inicio.get().findViewById(R.id.imageButtonPuntoPartida).performClick();
        // Reopening the map passes -31.647869 as the extra lat, and the field still holds the
        // typed text, so the cancelled tap changed neither.
        assertEquals(-31.647869, shadowOf(inicio.get()).getNextStartedActivity()
                .getDoubleExtra("lat", 0), 0);
        assertEquals("San Martín 1550", texto(inicio.get(), R.id.editTextDondeEstoy));
        assertEquals(View.INVISIBLE, inicio.get().findViewById(R.id.textViewDondeEstoy).getVisibility());
    }
}
