package tallerix.ar.com.quitilipisoft.tallerix;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.ScriptRecorridos;

/** What the tests share: the route script stand-in, waiting, and the app's screens as a user goes. */
final class Pruebas {

    /**
     * One server for the whole JVM. null means none is running.
     */
    private static HttpServer script;

    private Pruebas() {
    }

    /** Starts the script stand-in at the port of the app's setting, once for all tests. */
    static void iniciarScript() throws IOException {
        if (script == null) {
            // The port is read from url_script, so the app and the server always use the same one.
            script = ScriptRecorridos.iniciar(puertoDelScript());
        }
    }

    /** The port of the app's url_script setting. */
    private static int puertoDelScript() {
        String url = RuntimeEnvironment.getApplication().getString(R.string.url_script);
        // getPort gives -1 when the url has no explicit port, and InetSocketAddress then throws
        // IllegalArgumentException.
        return URI.create(url).getPort();
    }

    /**
     * A server must be running: with none, script is null and stop throws. Passing 0 means open
     * exchanges are not waited for.
     */
    static void detenerScript() {
        script.stop(0);
        script = null;
    }

    /** In the script's place, a server that gives every query this answer. */
    static void responder(final String respuesta) throws IOException {
        // The running server has to stop first, because this one binds the same port.
        detenerScript();
        script = HttpServer.create(new InetSocketAddress("localhost", puertoDelScript()), 0);
        script.createContext("/", intercambio -> {
            byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
            // The length is in bytes, not characters: accented text takes more bytes than
            // characters in UTF-8.
            intercambio.sendResponseHeaders(200, cuerpo.length);
            intercambio.getResponseBody().write(cuerpo);
            intercambio.close();
        });
        script.start();
    }

    /** Runs the main looper until the condition holds, for ten seconds at the most. */
    static void esperar(BooleanSupplier condicion) {
        // A wall-clock limit, because the answer comes from a server thread that the looper can't
        // fast-forward.
        long limite = System.currentTimeMillis() + 10000;
        // Idles once first, so a condition that already holds returns without sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condicion.getAsBoolean() && System.currentTimeMillis() < limite) {
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A main screen as the launcher opens it, no point picked from a map pending. */
    static ActivityController<MainActivity> pantallaPrincipal() {
        // The pending pick is static and outlives activities, so a previous test may have left one
        // set.
        MainActivity.setSeleccionarPunto(0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().limpiarPantalla(null);
        return controller;
    }

    static void escribir(MainActivity main, String origen, String destino) {
        ((EditText) main.findViewById(R.id.editTextDondeEstoy)).setText(origen);
        ((EditText) main.findViewById(R.id.editTextDondeVoy)).setText(destino);
    }

    /** Consultar on that screen, and the route list that it opens, once it has its answer. */
    static ListadoLineas consultar(MainActivity main) {
        main.findViewById(R.id.buttonConsultar).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // When no intent started, the failure message is the latest toast, which says why the
        // query was refused.
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), intent);
        final ListadoLineas listado = Robolectric.buildActivity(ListadoLineas.class, intent).setup().get();
        final ListView lista = (ListView) listado.findViewById(R.id.list_view);
        esperar(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Done when the listing gave up or has an adapter. An empty result still has an
                // adapter, as ConsultarTest shows.
                return listado.isFinishing() || lista.getAdapter() != null;
            }
        });
        return listado;
    }

    /** Opens the map from a map button and starts it, the main screen paused as it is on a device. */
    static SeleccionarPuntoMapa abrirMapa(ActivityController<MainActivity> main, int boton) {
        main.get().findViewById(boton).performClick();
        // Pausing the main screen lets a later resume run as it would on a device.
        main.pause();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        SeleccionarPuntoMapa mapa = Robolectric.buildActivity(SeleccionarPuntoMapa.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return mapa;
    }

    /** A tap on the map panel, dx and dy pixels from its centre. */
    static void tocarMapa(SeleccionarPuntoMapa mapa, float dx, float dy) {
        View panel = mapa.getFragmentManager().findFragmentById(R.id.mapSeleccionarPunto).getView();
        float x = panel.getWidth() / 2f + dx;
        // dy grows downward, as in screen coordinates, so -100 is north of the centre.
        float y = panel.getHeight() / 2f + dy;
        long ahora = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and then UP 50 ms later at the same point makes a tap, not a drag.
        panel.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Aceptar on the map, and the new main screen once it has the picked point's address. */
    static MainActivity aceptar(SeleccionarPuntoMapa mapa, final int campo) {
        mapa.findViewById(R.id.buttonAceptar).performClick();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(mapa).getNextStartedActivity()).setup().get();
        esperar(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The address arrives from the geocoder's thread, so the field fills only after a
                // wait.
                return ((EditText) main.findViewById(campo)).getText().length() > 0;
            }
        });
        return main;
    }
}
