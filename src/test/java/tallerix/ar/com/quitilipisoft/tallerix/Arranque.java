/*
 * The launcher activity is found through the package manager instead of a named class, so this
 * follows whichever activity the manifest marks as the launcher. After setup, pending main-looper
 * work runs before the screen is captured. Native graphics mode gives real pixels when the view is
 * drawn.
 */
package tallerix.ar.com.quitilipisoft.tallerix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part in starting the app, not a test: resolves the launcher activity from the
 * manifest, starts it and saves its screen to target/arranque.png. Run it with
 * mvn -B test -Dtest=Arranque -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and
        // getComponent then fails.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // Runs the work the activity posted while starting, so the captured screen includes it.
        shadowOf(Looper.getMainLooper()).idle();

        View pantalla = activity.getWindow().getDecorView();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The decor view is measured and laid out with EXACTLY specs at the display size, so it
        // matches the bitmap it is drawn into.
        pantalla.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        pantalla.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the quality of 100 is
        // ignored for PNG, which is lossless.
        try (FileOutputStream salida = new FileOutputStream("target/arranque.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
    }
}
