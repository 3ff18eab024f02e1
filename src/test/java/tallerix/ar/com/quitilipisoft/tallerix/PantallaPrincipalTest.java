/*
 * Each test starts from the main screen Pruebas builds and presses one button. Where the button
 * opens another screen, the test builds that activity from the Intent MainActivity recorded. The
 * about test pauses the choreographer and advances the clock in steps to sample the animation. The
 * clearing test first fills the origin from the map, so it can check that Limpiar hides the label
 * that choice made visible.
 */
package tallerix.ar.com.quitilipisoft.tallerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Help, about, and clearing the form. */
@RunWith(RobolectricTestRunner.class)
public class PantallaPrincipalTest {

    @Test
    public void ayudaMuestraElTextoDeAyuda() {
        MainActivity main = Pruebas.pantallaPrincipal().get();
        main.findViewById(R.id.buttonAyuda).performClick();

        Ayuda ayuda = Robolectric.buildActivity(Ayuda.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        TextView texto = (TextView) ayuda.findViewById(R.id.textViewAyuda);
        // The shown text must equal the texto_ayuda resource and be visible.
        assertEquals(ayuda.getString(R.string.texto_ayuda), texto.getText().toString());
        assertEquals(View.VISIBLE, texto.getVisibility());
    }

    @Test
    public void acercaDeInclinaLaImagenHaciaUnLadoYElOtro() {
        // Frames run only as the test advances the clock, so the animation is seen as it runs.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Pruebas.pantallaPrincipal().get();
        main.findViewById(R.id.buttonQuitilipiSoft).performClick();

        ActivityController<QuitilipiSoft> controller = Robolectric.buildActivity(QuitilipiSoft.class,
                shadowOf(main).getNextStartedActivity()).setup();
        QuitilipiSoft acercaDe = controller.get();
        View imagen = acercaDe.findViewById(R.id.iVQuitilipiSoft);
        // Ten samples 50 ms apart cover 500 ms. Each sample must stay between 10 and 30 degrees,
        // and at least one rise and one fall must occur in that time.
        float anterior = imagen.getRotationX();
        boolean sube = false, baja = false;
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            float ahora = imagen.getRotationX();
            assertTrue(ahora >= 10 && ahora <= 30);
            // With |= each flag stays true once any step has set it.
            sube |= ahora > anterior;
            baja |= ahora < anterior;
            anterior = ahora;
        }
        assertTrue(sube && baja);

        // Once the screen is gone, the animation stops.
        controller.pause().stop().destroy();
        // The baseline is taken after destroy. If rotation is unchanged 50 ms later, the animation
        // no longer runs.
        anterior = imagen.getRotationX();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(anterior, imagen.getRotationX(), 0);
    }

    @Test
    public void limpiarVaciaElFormularioYConsultarLoRechaza() {
        // Accepting a point from the map is what makes textViewDondeEstoy visible, so the check
        // after Limpiar can show it goes back to INVISIBLE.
        SeleccionarPuntoMapa mapa = Pruebas.abrirMapa(Pruebas.pantallaPrincipal(), R.id.imageButtonPuntoPartida);
        Pruebas.tocarMapa(mapa, 20, 0);
        MainActivity main = Pruebas.aceptar(mapa, R.id.editTextDondeEstoy);
        ((TextView) main.findViewById(R.id.editTextDondeVoy)).setText("San Martín 3450");
        assertEquals(View.VISIBLE, main.findViewById(R.id.textViewDondeEstoy).getVisibility());

        main.findViewById(R.id.buttonLimpiar).performClick();

        assertEquals("", ((TextView) main.findViewById(R.id.editTextDondeEstoy)).getText().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.editTextDondeVoy)).getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.textViewDondeEstoy).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.textViewDondeVoy).getVisibility());
        // An emptied form is rejected with the general toast.
        main.findViewById(R.id.buttonConsultar).performClick();
        assertEquals("Controle los datos cargados y vuelva a realizar la consulta",
                ShadowToast.getTextOfLatestToast());
    }
}
