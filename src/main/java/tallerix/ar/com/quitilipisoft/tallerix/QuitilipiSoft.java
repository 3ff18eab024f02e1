/*
 * Shows an image that tilts back and forth around its horizontal axis. A ValueAnimator runs from
 * 10 to 30 and back forever, decelerating each way, and each update sets the image's X rotation to
 * that value in degrees.
 */
package tallerix.ar.com.quitilipisoft.tallerix;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class QuitilipiSoft extends Activity implements ValueAnimator.AnimatorUpdateListener {

    private ImageView quitilipi;
    private ValueAnimator animacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quitilipi_soft);

        //Configuración de las Animaciones


        quitilipi = (ImageView) findViewById(R.id.iVQuitilipiSoft);


        //*****************************************************************************************
        //Animacion de rotacion de la imagen

        animacion = ValueAnimator.ofFloat(10f, 30f);
        animacion.setCurrentPlayTime(1000);
        animacion.setInterpolator(new DecelerateInterpolator());
        animacion.setRepeatCount(ValueAnimator.INFINITE);
        animacion.setRepeatMode(ValueAnimator.REVERSE);
        animacion.addUpdateListener(this);
        animacion.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the endless animator so it no longer calls onAnimationUpdate after the activity is
        // gone.
        animacion.cancel();
        super.onDestroy();
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animacion) {
        float value = (Float) animacion.getAnimatedValue();
        quitilipi.setRotationX(value);

    }
}
