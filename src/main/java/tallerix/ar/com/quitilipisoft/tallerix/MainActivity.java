/*
 * Main screen where the user sets an origin and a destination, either by typing a street with
 * autocomplete or by picking a point on the map screen, and then asks for the list of lines
 * between them. Coordinates, the selection flag, the saved label visibilities and the other
 * field's text are static, so they outlive the new MainActivity instance that the map screen
 * starts when a point is accepted. On that return, onCreate hands the picked point to
 * LocationAddress with a GeocoderHandler, which writes the address into the fields.
 * actividadListadoLineas geocodes any typed address, checks both points against four reference
 * points, and then starts ListadoLineas with the coordinates or shows a toast.
 */
package tallerix.ar.com.quitilipisoft.tallerix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import models.ErrorConsulta;
import models.LocationAddress;

@SuppressLint("HandlerLeak") public class MainActivity extends Activity {

    public static final int VERSION = 1;

    /**
     * Set by the map screen through setSeleccionarPunto and cleared in onPause and
     * limpiarPantalla; onCreate and GeocoderHandler branch on it, and with 0 neither of them
     * touches the fields or labels.
     */
    private static int seleccionarPunto = 0;  //0 No seleccionó ningun punto. 1 Seleccionó punto origen.
                                              //2 Seleccionó punto destino
    private static int visibleDondeEstoy = View.INVISIBLE;
    /**
     * Visibility of the label that is not being picked, saved just before the map opens
     * (visibleDondeEstoy for the origin label, this one for the destination label), so that
     * onCreate on the new instance can restore it.
     */
    private static int visibleDondeVoy = View.INVISIBLE;

    /**
     * Text of the field that is not being picked; it goes to the map screen and comes back through
     * setDireccion, and GeocoderHandler writes it back so the new instance keeps what had been
     * typed there.
     */
    private static String direccion = null;

    /**
     * Both points start at the default position, and actividadListadoLineas refuses to query while
     * any coordinate still equals it exactly.
     */
    private static double latitudDondeEstoy = -31.647869;    //Punto por defecto
    private static double longitudDondeEstoy = -60.709876;

    private static double latitudDondeVoy = -31.647869;     //Punto por defecto
    private static double longitudDondeVoy = -60.709876;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FrameLayout l = (FrameLayout) findViewById(R.id.frameLayoutPropaganda);
        l.setVisibility(View.INVISIBLE);

        // Both labels start hidden; a visible label marks a point that was chosen on the map, so
        // the switch below shows only the label for the point just picked and restores the other
        // from its saved state.
        TextView t = (TextView) findViewById(R.id.textViewDondeEstoy);
        t.setVisibility(View.INVISIBLE);
        t = (TextView) findViewById(R.id.textViewDondeVoy);
        t.setVisibility(View.INVISIBLE);


        // Case 1 is a return from picking the origin and case 2 a return from picking the
        // destination; with 0 (a normal launch, or after onPause) nothing is geocoded. The address
        // for the picked point reaches the fields through the GeocoderHandler passed here.
        switch (seleccionarPunto) {
            case 1: {
                LocationAddress locationAddress = new LocationAddress();
                locationAddress.getAddressFromLocation(latitudDondeEstoy, longitudDondeEstoy,
                        getApplicationContext(), new GeocoderHandler());

                t = (TextView) findViewById(R.id.textViewDondeEstoy);
                t.setVisibility(View.VISIBLE);
                t = (TextView) findViewById(R.id.textViewDondeVoy);
                t.setVisibility(visibleDondeVoy);
                // The soft keyboard stays hidden when coming back from the map, because the field
                // is filled from the picked point.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                break;
            }
            case 2:{

                LocationAddress locationAddress = new LocationAddress();
                locationAddress.getAddressFromLocation(latitudDondeVoy, longitudDondeVoy,
                        getApplicationContext(), new GeocoderHandler());

                t = (TextView) findViewById(R.id.textViewDondeVoy);
                t.setVisibility(View.VISIBLE);
                t =  (TextView) findViewById(R.id.textViewDondeEstoy);
                t.setVisibility(visibleDondeEstoy);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                break;
            }
        }


        //RELLENAMOS EN LAS LISTAS DE AUTOCOMPLETADO CON LAS CALLES DE SANTA FE

        AutoCompleteTextView autoCompleteTextViewOrigen = (AutoCompleteTextView) findViewById(R.id.editTextDondeEstoy);
        final String[] calles = getResources().getStringArray(R.array.calles_array);  //CARGA INICIAL DE LAS CALLES
        ArrayAdapter<String> autoCompleteAdapterOrigen = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, calles);
        autoCompleteTextViewOrigen.setAdapter(autoCompleteAdapterOrigen);

        final AutoCompleteTextView autoCompleteTextViewDestino = (AutoCompleteTextView) findViewById(R.id.editTextDondeVoy);
        // Reuses the origin adapter, so both fields suggest from the same street list.
        autoCompleteTextViewDestino.setAdapter(autoCompleteAdapterOrigen);



        // Enter on the origin field moves focus to the destination. Returning true only for the
        // Enter key-down lets every other key, and the Enter key-up, reach the field as usual.
        autoCompleteTextViewOrigen.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    AutoCompleteTextView autoCompleteTextViewDestino = (AutoCompleteTextView) findViewById(R.id.editTextDondeVoy);
                    autoCompleteTextViewDestino.setFocusableInTouchMode(true);
                    autoCompleteTextViewDestino.requestFocus();
                    flag = true;
                }
                return flag;
            }
        });

        // Enter on the destination field closes the soft keyboard and moves focus to the query
        // button.
        autoCompleteTextViewDestino.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(autoCompleteTextViewDestino.getWindowToken(), 0);

                    Button b = (Button) findViewById(R.id.buttonConsultar);
                    b.setFocusableInTouchMode(true);
                    b.requestFocus();
                    flag = true;
                }
                return flag;
            }
        });


    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here means it only holds a value that the map screen sets after this
        // pause, so a later onCreate or a late GeocoderHandler message sees 0 and changes no
        // field.
        seleccionarPunto = 0;
    }

    /**
     * Button handler that empties both fields, hides both labels and restores the default
     * coordinates, so the next query has to geocode whatever is typed.
     */
    public void limpiarPantalla(View arg0){
        EditText e = (EditText) findViewById(R.id.editTextDondeEstoy);
        e.setText("");
        e = (EditText) findViewById(R.id.editTextDondeVoy);
        e.setText("");
        TextView t = (TextView) findViewById(R.id.textViewDondeEstoy);
        t.setVisibility(View.INVISIBLE);
        t = (TextView) findViewById(R.id.textViewDondeVoy);
        t.setVisibility(View.INVISIBLE);

        seleccionarPunto = 0;
        latitudDondeEstoy = -31.647869;    //Punto por defecto
        longitudDondeEstoy = -60.709876;

        latitudDondeVoy = -31.647869;     //Punto por defecto
        longitudDondeVoy = -60.709876;

    }

    /**
     * Returns an ErrorConsulta set by the last check that fails: empty fields, then origin outside
     * the area, then destination outside. Each later failure overwrites the description, so if
     * both points are outside, only the destination message is left. It tests the stored static
     * coordinates, not the typed text, so before geocoding it checks whatever point is stored.
     */
    private ErrorConsulta pasarControlDeCampos(){
        ErrorConsulta error = new ErrorConsulta(false,"");

        //Controlar que los campos esten completos y que pertenezcan a Santa Fe
        EditText editTextOrigen = (EditText) findViewById(R.id.editTextDondeEstoy);
        String direccionDondeEstoy = editTextOrigen.getText().toString();
        EditText editTextDestino = (EditText) findViewById(R.id.editTextDondeVoy);
        String direccionDondeVoy = editTextDestino.getText().toString();

        if (direccionDondeEstoy.isEmpty() || direccionDondeVoy.isEmpty()){
            error.setError(true);
            error.setDescripcion("Controle los datos cargados y vuelva a realizar la consulta");
        }

        //Puntos de referencia dentro de Santa Fe
        double lat1 = -31.579920, lon1 = -60.731130,
                lat2 = -31.597470, lon2 = -60.695940,
                lat3 = -31.633790, lon3 = -60.689670,
                lat4 = -31.645920, lon4 = -60.720230;

        //Validamos que la direccion de partida sea en Santa Fe, comparando con 4 puntos de referencia.
        double a, b, c, d;

        // A point is rejected only when all four distances are above 3500 m; being within 3500 m
        // of any one reference point is enough. For example, the default point lies about 1 km
        // from the fourth reference point and passes.
        a = calcularDistancia(lat1, lon1, latitudDondeEstoy, longitudDondeEstoy);
        b = calcularDistancia(lat2, lon2, latitudDondeEstoy, longitudDondeEstoy);
        c = calcularDistancia(lat3, lon3, latitudDondeEstoy, longitudDondeEstoy);
        d = calcularDistancia(lat4, lon4, latitudDondeEstoy, longitudDondeEstoy);

        if ((a>3500) && (b>3500) && (c>3500) && (d>3500))
        {
            error.setError(true);
            error.setDescripcion("La dirección de origen no pertenece a Santa Fe");
        }

        //Lo mismo para la direccion de destino
        a = calcularDistancia(lat1, lon1, latitudDondeVoy, longitudDondeVoy);
        b = calcularDistancia(lat2, lon2, latitudDondeVoy, longitudDondeVoy);
        c = calcularDistancia(lat3, lon3, latitudDondeVoy, longitudDondeVoy);
        d = calcularDistancia(lat4, lon4, latitudDondeVoy, longitudDondeVoy);

        if ((a>3500) && (b>3500) && (c>3500) && (d>3500))
        {
            error.setError(true);
            error.setDescripcion("La dirección de destino no pertenece a Santa Fe");
        }


        return error;
    }

    /**
     * Builds two Location objects with an empty provider name and returns distanceTo, which is in
     * meters, widened from float to double. Callers only use the size of the result, so the order
     * of the arguments does not matter.
     */
    private double calcularDistancia(double lat_a, double lng_a,
                                     double lat_b, double lon_b){

        final Location destino = new Location("");
        destino.setLatitude(lat_a);
        destino.setLongitude(lng_a);
        final Location origen = new Location("");
        origen.setLatitude(lat_b);
        origen.setLongitude(lon_b);

        float distancia = destino.distanceTo(origen);

        return distancia;
    }

    /**
     * Query button handler. It checks the stored coordinates once, geocodes each field whose label
     * is hidden (typed rather than picked), checks the new coordinates again, and starts
     * ListadoLineas only if every check passes.
     */
    public void actividadListadoLineas(View arg0){

        ErrorConsulta error = pasarControlDeCampos();

        if (!error.isError()) {

            TextView textViewAux = (TextView) findViewById(R.id.textViewDondeEstoy);//Origen
            // A visible label means the point came from the map and its coordinates are already
            // set; otherwise the typed text has to be geocoded.
            if (textViewAux.getVisibility() != View.VISIBLE){
                EditText editTextDireccion1 = (EditText) findViewById(R.id.editTextDondeEstoy);
                String direccionDondeEstoy = editTextDireccion1.getText().toString();
                // Appends the city and country for the geocoder. For example, "San Martin 2000"
                // becomes "San Martin 2000,Santa Fe,Argentina". The field is updated to show the
                // appended text, so a second query does not append it again.
                if (!direccionDondeEstoy.contains("Santa Fe,Argentina")){
                    direccionDondeEstoy += ",Santa Fe,Argentina";
                    editTextDireccion1.setText(direccionDondeEstoy);
                }
                Geocoder coder = new Geocoder(this.getApplicationContext());
                List<Address> address;

                try {
                    // Asks for at most one match. An empty result makes get(0) throw
                    // IndexOutOfBoundsException and a failed lookup throws IOException; both leave
                    // the default point, which the launch condition below rejects.
                    address = coder.getFromLocationName(direccionDondeEstoy,1);
                    Address adress = address.get(0);
                    latitudDondeEstoy = adress.getLatitude();
                    longitudDondeEstoy = adress.getLongitude();
                }catch (IOException e){
                    e.printStackTrace();
                    latitudDondeEstoy = -31.647869;    //Punto por defecto
                    longitudDondeEstoy = -60.709876;
                } catch (IndexOutOfBoundsException e) {
                    latitudDondeEstoy = -31.647869;    //Punto por defecto
                    longitudDondeEstoy = -60.709876;
                    e.printStackTrace();
                }
            }

            // Same steps for the destination field.
            textViewAux = (TextView) findViewById(R.id.textViewDondeVoy);//Destino
            if (textViewAux.getVisibility() != View.VISIBLE){
                EditText editTextDireccion2 = (EditText) findViewById(R.id.editTextDondeVoy);
                String direccionDondeVoy = editTextDireccion2.getText().toString();
                if (!direccionDondeVoy.contains("Santa Fe,Argentina")){
                    direccionDondeVoy += ",Santa Fe,Argentina";
                    editTextDireccion2.setText(direccionDondeVoy);
                }
                Geocoder coder = new Geocoder(this.getApplicationContext());
                List<Address> address;

                try {
                    address = coder.getFromLocationName(direccionDondeVoy,1);
                    Address adress = address.get(0);
                    latitudDondeVoy = adress.getLatitude();
                    longitudDondeVoy = adress.getLongitude();
                }catch (IOException e){
                    latitudDondeVoy = -31.647869;     //Punto por defecto
                    longitudDondeVoy = -60.709876;
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e){
                    latitudDondeVoy = -31.647869;     //Punto por defecto
                    longitudDondeVoy = -60.709876;
                    e.printStackTrace();
                }
            }

            //volvemos a sobreescribir error por las dudas que aun no se halla realizado el geodecodin correctamente
            error = pasarControlDeCampos();
            // Launches only when the checks pass and no coordinate equals its default value
            // exactly. That exact match is how a geocode that failed or found nothing is detected,
            // because both catch blocks restore the default point.
            if (!error.isError() && latitudDondeEstoy != -31.647869 && longitudDondeEstoy != -60.709876 && latitudDondeVoy != -31.647869 && longitudDondeVoy != -60.709876) {
                Intent i = new Intent(this, ListadoLineas.class);

                // The address strings are sent empty; only the four coordinates describe the
                // query.
                i.putExtra("direccionDondeEstoy", "");
                i.putExtra("direccionDondeVoy", "");

                i.putExtra("latitudDondeEstoy", latitudDondeEstoy);
                i.putExtra("longitudDondeEstoy", longitudDondeEstoy);
                i.putExtra("latitudDondeVoy", latitudDondeVoy);
                i.putExtra("longitudDondeVoy", longitudDondeVoy);
                startActivity(i);
            } else {
                Context context = getApplicationContext();
                CharSequence text;
                // The destination at its default is reported before the origin; only when neither
                // point is at its default does the validation message appear.
                if (latitudDondeVoy == -31.647869 || longitudDondeVoy == -60.709876){
                    text = "Modifique la dirección de destino por defecto";   //Se paso por defecto una direccion que no va a ser aceptada
                } else {
                    if (latitudDondeEstoy == -31.647869 || longitudDondeEstoy == -60.709876){
                        text = "Modifique la dirección de origen por defecto";     //Se paso por defecto una direccion que no va a ser aceptada
                    } else {
                        text = error.getDescripcion();
                    }
                }

                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            // The first check failed (an empty field, or a stored point outside the area), so
            // nothing is geocoded.
            Context context = getApplicationContext();
            CharSequence text = error.getDescripcion();
            int duration = Toast.LENGTH_LONG;

            Toast toast = Toast.makeText(context, text, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * Called by the map screen. The values are static, so the MainActivity instance that the map
     * screen starts next reads them in onCreate.
     */
    public static void setSeleccionarPunto(int opcion){
        seleccionarPunto = opcion;
    }

    public static void setDireccion(String dir){
        direccion = dir;
    }

    public static void setLatLonDestino(Double latitud, Double longitud){
        latitudDondeVoy = latitud;
        longitudDondeVoy = longitud;
    }

    public static void setLatLonOrigen(Double latitud, Double longitud){
        latitudDondeEstoy = latitud;
        longitudDondeEstoy = longitud;
    }



    /**
     * Receives the reverse-geocode result. What code 1 carries the address under "address" in the
     * message data, and any other code gives null. The handler writes the address into the picked
     * field and puts direccion back into the other one. It then adds watchers that hide a label
     * once its field is edited, so an edited field is geocoded again instead of using the map
     * point.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }

            // With the flag already back at 0, neither field is written.
            switch (seleccionarPunto) {
                case 1: {
                    EditText e = (EditText) findViewById(R.id.editTextDondeEstoy);
                    e.setText(locationAddress);
                    e = (EditText) findViewById(R.id.editTextDondeVoy);
                    e.setText(direccion);
                    break;
                }
                case 2: {
                    EditText e = (EditText) findViewById(R.id.editTextDondeVoy);
                    e.setText(locationAddress);
                    e = (EditText) findViewById(R.id.editTextDondeEstoy);
                    e.setText(direccion);
                    break;
                }
            }
            // The watcher is added after the setText calls above, so filling the field here does
            // not hide the label; only a later edit does.
            TextView textViewAux = (TextView) findViewById(R.id.textViewDondeEstoy);//Origen
            if (textViewAux.getVisibility() == View.VISIBLE){
                AutoCompleteTextView textDondeEstoy = (AutoCompleteTextView) findViewById(R.id.editTextDondeEstoy);
                textDondeEstoy.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        TextView t = (TextView) findViewById(R.id.textViewDondeEstoy);
                        t.setVisibility(View.INVISIBLE);

                    }
                });
            }

            textViewAux = (TextView) findViewById(R.id.textViewDondeVoy);//Destino
            if (textViewAux.getVisibility() == View.VISIBLE) {
                AutoCompleteTextView textDondeVoy = (AutoCompleteTextView) findViewById(R.id.editTextDondeVoy);
                textDondeVoy.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        TextView t =  (TextView) findViewById(R.id.textViewDondeVoy);
                        t.setVisibility(View.INVISIBLE);

                    }
                });
            }
            // Moves focus to the origin map button, away from both text fields.
            ImageButton b = (ImageButton) findViewById(R.id.imageButtonPuntoPartida);
            b.setFocusableInTouchMode(true);
            b.requestFocus();
        }
    }




    /**
     * Saves the destination label state, then opens the map centred on the stored origin. It sends
     * opcion "1" as a string, which the map parses back to an int, and sends the destination text
     * as direccion, so both survive the new MainActivity instance.
     */
    public void seleccionarPuntoPartida(View arg0){

        TextView t = (TextView) findViewById(R.id.textViewDondeVoy);
        visibleDondeVoy = t.getVisibility();
        Intent i = new Intent(this,SeleccionarPuntoMapa.class);
        i.putExtra("lat",latitudDondeEstoy);
        i.putExtra("lng",longitudDondeEstoy);
        i.putExtra("opcion", "1");
        i.putExtra("direccion", ((EditText)findViewById(R.id.editTextDondeVoy)).getText().toString());
        startActivity(i);

    }

    /**
     * Mirror of seleccionarPuntoPartida for the destination: it saves the origin label state and
     * sends opcion "2" and the origin text.
     */
    public void seleccionarPuntoDestino(View arg0){

        TextView t = (TextView) findViewById(R.id.textViewDondeEstoy);
        visibleDondeEstoy = t.getVisibility();
        Intent i = new Intent(this,SeleccionarPuntoMapa.class);
        Log.e("Latitud y Longitud: ",latitudDondeVoy + " " +longitudDondeVoy);
        i.putExtra("lat",latitudDondeVoy);
        i.putExtra("lng",longitudDondeVoy);
        i.putExtra("opcion", "2");
        i.putExtra("direccion", ((EditText)findViewById(R.id.editTextDondeEstoy)).getText().toString());
        startActivity(i);

    }


    public void actividadQuitilipiSoft(View arg0){
        Intent i = new Intent(this,QuitilipiSoft.class);
        startActivity(i);
    }

    public void actividadAyuda(View arg0){
        Intent i = new Intent(this,Ayuda.class);
        startActivity(i);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
