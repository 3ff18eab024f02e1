/*
 * Each test drives MainActivity through Pruebas. It types two addresses, presses Consultar, then
 * checks either the toast plus the fact that no activity started, or the ListadoLineas that opened
 * and its rows. The route server is shared across tests. Tests that stop it or swap in a fixed
 * answer bring it back in finally blocks, so later tests get the normal script. One test calls
 * ListadoLineas.parser directly, with no request at all.
 */
package tallerix.ar.com.quitilipisoft.tallerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import models.Linea;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Consultar: from two typed addresses to the list of bus routes. */
@RunWith(RobolectricTestRunner.class)
public class ConsultarTest {

    /**
     * The same toast covers a rejected form, a point too far from any stop, a server that does not
     * answer and an answer without a destination, as the tests below show.
     */
    private static final String CONTROLE = "Controle los datos cargados y vuelva a realizar la consulta";

    /**
     * Pruebas starts the server only while none is held, so calling this before every test costs
     * nothing once it runs. It also restarts the server if a test left it stopped.
     */
    @Before
    public void iniciarScript() throws Exception {
        Pruebas.iniciarScript();
    }

    /**
     * Builds the row with a null convertView, so the adapter inflates a fresh one. Then it checks
     * the name and the two minutes-and-address pairs.
     */
    private static void assertFila(ListView lista, int posicion, String nombre, String minutosSubida,
                                   String subida, String minutosBajada, String bajada) {
        View fila = lista.getAdapter().getView(posicion, null, lista);
        assertEquals(nombre, ((TextView) fila.findViewById(R.id.textViewNombre)).getText().toString());
        assertEquals(minutosSubida, ((TextView) fila.findViewById(R.id.textViewDondeTomarlo)).getText().toString());
        assertEquals(subida, ((TextView) fila.findViewById(R.id.textViewDirDondeTomarlo)).getText().toString());
        assertEquals(minutosBajada, ((TextView) fila.findViewById(R.id.textViewDondeBarjarme)).getText().toString());
        assertEquals(bajada, ((TextView) fila.findViewById(R.id.textViewDirDondeBajarme)).getText().toString());
    }

    @Test
    public void consultarListaLosRecorridosEntreDosDirecciones() {
        MainActivity main = Pruebas.pantallaPrincipal().get();
        Pruebas.escribir(main, "San Martín 1550", "san martin 3450");

        ListView lista = (ListView) Pruebas.consultar(main).findViewById(R.id.list_view);

        // From lineas.csv: line 9 runs along San Martín 50 m from both points; line 5 runs along
        // Rivadavia, 476 m away, and joins line 16 at Rivadavia y Bulevar Pellegrini, 450 m from
        // the destination; then line 5 alone, and line 14 to line 5.
        assertEquals(4, lista.getAdapter().getCount());
        assertFila(lista, 0, "LINEA: 9", "1 Minutos a: ", "San Martín 1500", "1 Minutos a: ", "San Martín 3500");
        // A combination's alighting stop is the second line's stop nearest the destination, not
        // the stop where the two lines join.
        assertFila(lista, 1, "COMBINACION: 5 y 16", "7 Minutos a: ", "Rivadavia 1500",
                "7 Minutos a: ", "San Martín y Bulevar Pellegrini");
    }

    /**
     * Each case builds a fresh main screen, so its toast and started-activity checks are not
     * affected by the case before it.
     */
    @Test
    public void consultarRechazaUnCampoVacioUnPuntoFueraDeSantaFeYUnaDireccionDesconocida() {
        MainActivity main = Pruebas.pantallaPrincipal().get();
        Pruebas.escribir(main, "San Martín 1550", "");
        main.findViewById(R.id.buttonConsultar).performClick();
        assertEquals(CONTROLE, ShadowToast.getTextOfLatestToast());

        // No Intent was recorded, so the form is rejected before ListadoLineas is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        main = Pruebas.pantallaPrincipal().get();
        Pruebas.escribir(main, "Avenida Blas Parera 12000", "San Martín 3450");
        main.findViewById(R.id.buttonConsultar).performClick();
        // A point outside the city gives a message that names the origin, not the general toast.
        assertEquals("La dirección de origen no pertenece a Santa Fe", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        main = Pruebas.pantallaPrincipal().get();
        Pruebas.escribir(main, "San Martín 1550", "Calle Inventada 100");
        main.findViewById(R.id.buttonConsultar).performClick();
        // An address that cannot be found gives its own message, naming the destination.
        assertEquals("Modifique la dirección de destino por defecto", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * In both cases the query passes the form check and ListadoLineas opens. The listing then
     * finishes by itself with the general toast once the answer, or the failed connection,
     * arrives.
     */
    @Test
    public void unPuntoLejosDeTodaParadaOUnScriptQueNoRespondeCierranElListado() throws Exception {
        MainActivity main = Pruebas.pantallaPrincipal().get();
        Pruebas.escribir(main, "Avenida Blas Parera 8000", "San Martín 3450");
        ListadoLineas listado = Pruebas.consultar(main);
        assertTrue(listado.isFinishing());
        assertEquals(CONTROLE, ShadowToast.getTextOfLatestToast());

        // Clearing the first toast means the next assertion can only pass on a newly shown one.
        ShadowToast.reset();
        // With the server stopped the request fails. The finally block starts the server again
        // even if an assertion fails.
        Pruebas.detenerScript();
        try {
            Pruebas.escribir(main, "San Martín 1550", "San Martín 3450");
            listado = Pruebas.consultar(main);
            assertTrue(listado.isFinishing());
            assertEquals(CONTROLE, ShadowToast.getTextOfLatestToast());
        } finally {
            Pruebas.iniciarScript();
        }
    }

    /**
     * The first answer has no destino, and the second has both points but no recorrido. The first
     * closes the listing, while the second leaves it open with an empty adapter.
     */
    @Test
    public void unaRespuestaSinPuntosCierraElListadoYUnaSinRecorridosLoDejaVacio() throws Exception {
        MainActivity main = Pruebas.pantallaPrincipal().get();
        Pruebas.escribir(main, "San Martín 1550", "San Martín 3450");
        try {
            Pruebas.responder("{\"origen\":{\"Lat\":\"-31.6479\",\"Lon\":\"-60.7060\"}}");
            ListadoLineas listado = Pruebas.consultar(main);
            assertTrue(listado.isFinishing());
            assertEquals(CONTROLE, ShadowToast.getTextOfLatestToast());

            Pruebas.responder("{\"origen\":{\"Lat\":\"-31.6479\",\"Lon\":\"-60.7060\"},"
                    + "\"destino\":{\"Lat\":\"-31.6299\",\"Lon\":\"-60.7060\"}}");
            listado = Pruebas.consultar(main);
            assertFalse(listado.isFinishing());
            assertEquals(0, ((ListView) listado.findViewById(R.id.list_view)).getAdapter().getCount());
        } finally {
            // responder replaced the shared server with its own, so that one has to be stopped
            // first. If it were not, iniciarScript would find a server held and start nothing.
            Pruebas.detenerScript();
            Pruebas.iniciarScript();
        }
    }

    /**
     * The activity is only built, not set up, because parser needs no view. The first array entry
     * lacks puntoFin, and only the complete second entry comes back, which shows the incomplete
     * one is skipped rather than failing the whole array.
     */
    @Test
    public void parserSaltaUnaEntradaIncompleta() throws Exception {
        String entrada = "{\"linea\":{\"indice\":0,\"lineaUno\":\"9\",\"lineaUnoParadas\":4,"
                + "\"lineaDos\":\"\",\"lineaDosParadas\":0},"
                + "\"puntoOrigen\":{\"distancia\":\"0.050\",\"orden\":\"2\","
                + "\"geo\":{\"Lat\":\"-31.6479\",\"Lon\":\"-60.7060\"},\"desc\":\"San Martín 1500\"},"
                + "\"puntoFin\":{\"distancia\":\"0.050\",\"orden\":\"6\","
                + "\"geo\":{\"Lat\":\"-31.6299\",\"Lon\":\"-60.7060\"},\"desc\":\"San Martín 3500\"}}";
        // Cuts the text just before puntoFin and closes the outer object, so the shortened entry
        // is still valid JSON.
        String sinFin = entrada.substring(0, entrada.indexOf(",\"puntoFin\"")) + "}";
        ListadoLineas listado = Robolectric.buildActivity(ListadoLineas.class).get();

        List<Linea> lineas = listado.parser(new JSONArray("[" + sinFin + "," + entrada + "]"));
        assertEquals(1, lineas.size());
        assertEquals("San Martín 3500", lineas.get(0).getPuntoFin().getDescripcion());
    }

    /**
     * Enter moves focus from the origin to the destination, and from there to the Consultar
     * button; it does not press the button.
     */
    @Test
    public void enterPasaDelOrigenAlDestinoYDelDestinoAConsultar() {
        MainActivity main = Pruebas.pantallaPrincipal().get();
        View origen = main.findViewById(R.id.editTextDondeEstoy);
        View destino = main.findViewById(R.id.editTextDondeVoy);

        origen.requestFocus();
        origen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(destino.isFocused());

        destino.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(main.findViewById(R.id.buttonConsultar).isFocused());
    }
}
