package tallerix.ar.com.quitilipisoft.tallerix;

import android.app.Activity;
import android.os.Bundle;

/**
 * Short help on entering the two points, querying and opening a route on the map.
 */
public class Ayuda extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only shows the layout. The help text is the string resource texto_ayuda.
        setContentView(R.layout.ayuda);
    }
}
