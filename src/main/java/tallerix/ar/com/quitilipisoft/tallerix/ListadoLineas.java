/*
 * Reads two pairs of coordinates from the launching Intent, sends them as a query string in a
 * Volley request, and turns the JSON reply into Linea rows shown through CustomAdapter. onCreate
 * starts the request through iniciarListado. The response listener either closes the activity with
 * a toast or fills the list, using parser to convert each "recorrido" entry. Tapping a row stores
 * that Linea in a static field, readable through getObjeto, and then starts Mapa with the origin
 * and destination coordinates from the reply.
 */
package tallerix.ar.com.quitilipisoft.tallerix;

import adapters.CustomAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.Normalizer;
import java.util.ArrayList;

import models.Linea;
import models.Punto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListadoLineas extends FragmentActivity {
    /**
     * Holds the list last built by parser, which is the same instance handed to the adapter, so a
     * tapped row's position indexes it directly.
     */
    private ArrayList<Linea> lineasAux = new ArrayList<>();
    private int lineaSeleccionada;
    /**
     * This field is static, so other code can read the chosen line through getObjeto without an
     * Intent, and the value outlives any single instance of this activity.
     */
    private static Linea lineaMostrarRecorrido = null;
    /**
     * These four are filled from the reply's "origen" and "destino" objects and passed to Mapa as
     * extras; any that the reply lacks stay null.
     */
    private String latOrigen = null;
    private String lonOrigen = null;
    private String latDestino = null;
    private String lonDestino = null;
    /**
     * Created in iniciarListado and stopped in onDestroy.
     */
    private RequestQueue queue;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listado_lineas);
        iniciarListado();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so that no further queued requests are processed once the
        // activity is gone.
        queue.stop();
        super.onDestroy();
    }

    /**
     * Builds one Linea per array element; each element needs a "linea" object plus "puntoOrigen"
     * and "puntoFin" objects, each with "distancia", "orden", "desc" and a "geo" object holding
     * "Lat" and "Lon". A null array yields an empty list.
     */
    public ArrayList<Linea> parser(JSONArray respuesta) {

        lineasAux = new ArrayList<>();
        for(int i=0; respuesta != null && i<respuesta.length(); i++) {
            Linea linea = new Linea();
            Punto puntoOrigen = new Punto();
            Punto puntoFin = new Punto();
            // The try wraps a single element, so a JSONException from a missing key drops only
            // that element: three elements where the second lacks "puntoFin" give a list of two.
            try {
                linea.setIndice(((JSONObject)respuesta.getJSONObject(i).get("linea")).getInt("indice"));
                linea.setLineaUnoNombre(((JSONObject)respuesta.getJSONObject(i).get("linea")).getString("lineaUno"));
                linea.setLineaUnoParadas(((JSONObject)respuesta.getJSONObject(i).get("linea")).getInt("lineaUnoParadas"));
                linea.setLineaDosNombre(((JSONObject)respuesta.getJSONObject(i).get("linea")).getString("lineaDos"));
                linea.setLineaDosParadas(((JSONObject)respuesta.getJSONObject(i).get("linea")).getInt("lineaDosParadas"));

                // The "distancia" and "orden" values arrive as strings and are converted to
                // numbers here.
                float origenDistancia = Float.valueOf(((JSONObject)respuesta.getJSONObject(i).get("puntoOrigen")).getString("distancia"));
                linea.setPuntoOrigenDistancia(origenDistancia);
                puntoOrigen.setOrden(Integer.parseInt(((JSONObject)respuesta.getJSONObject(i).get("puntoOrigen")).getString("orden")));
                puntoOrigen.setGeoLat(((JSONObject)((JSONObject)respuesta.getJSONObject(i).get("puntoOrigen")).get("geo")).getString("Lat"));
                puntoOrigen.setGeoLon(((JSONObject)((JSONObject)respuesta.getJSONObject(i).get("puntoOrigen")).get("geo")).getString("Lon"));
                puntoOrigen.setDescripcion(((JSONObject)respuesta.getJSONObject(i).get("puntoOrigen")).getString("desc"));
                linea.setPuntoOrigen(puntoOrigen);

                float finDistancia = Float.valueOf(((JSONObject)respuesta.getJSONObject(i).get("puntoFin")).getString("distancia"));
                linea.setPuntoFinDistancia(finDistancia);
                puntoFin.setOrden(Integer.parseInt(((JSONObject)respuesta.getJSONObject(i).get("puntoFin")).getString("orden")));
                puntoFin.setGeoLat(((JSONObject)((JSONObject)respuesta.getJSONObject(i).get("puntoFin")).get("geo")).getString("Lat"));
                puntoFin.setGeoLon(((JSONObject)((JSONObject)respuesta.getJSONObject(i).get("puntoFin")).get("geo")).getString("Lon"));
                puntoFin.setDescripcion(((JSONObject)respuesta.getJSONObject(i).get("puntoFin")).getString("desc"));
                linea.setPuntoFin(puntoFin);

                lineasAux.add(linea);
            } catch (JSONException e) {
                Log.e("peticion", "Error al parsear");
            }
        }
        return lineasAux;
    }

    public void iniciarListado() {
        // Missing double extras default to 0, so absent coordinates are sent as 0.0.
        String direccionDondeEstoy = getIntent().getStringExtra("direccionDondeEstoy");
        String direccionDondeVoy = getIntent().getStringExtra("direccionDondeVoy");
        Double latitudDondeEstoy = getIntent().getDoubleExtra("latitudDondeEstoy", 0);
        Double longitudDondeEstoy = getIntent().getDoubleExtra("longitudDondeEstoy", 0);
        Double latitudDondeVoy = getIntent().getDoubleExtra("latitudDondeVoy", 0);
        Double longitudDondeVoy = getIntent().getDoubleExtra("longitudDondeVoy", 0);

        direccionDondeEstoy.replace(" ", "%20");
        direccionDondeVoy.replace(" ", "%20");

        // Only the four coordinates and opcion=0 go into the query; each Double is appended
        // through its toString, so -31.5 becomes "-31.5".
        String URL = getString(R.string.url_script) +
                "opcion=0&" +
                "latDondeEstoy=" + latitudDondeEstoy + "&" +
                "lonDondeEstoy=" + longitudDondeEstoy + "&" +
                "latDondeVoy=" + latitudDondeVoy + "&" +
                "lonDondeVoy=" + longitudDondeVoy;

        // A new queue is created on each call, and onCreate calls this method once.
        queue = Volley.newRequestQueue(this);
        // The indeterminate dialog is dismissed on every outcome: in both branches of the response
        // listener and in the error listener.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Por favor Espere ...", "Descargando Datos ...", true);

        // NFD normalization splits accented characters into a base letter plus a combining mark
        // before the URL is requested.
        JsonObjectRequest req = new JsonObjectRequest(Normalizer.normalize(URL, Normalizer.Form.NFD), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ListView list = (ListView) findViewById(R.id.list_view);

                // If a key is missing, the fields read before the exception keep their values and
                // the rest stay null, so the check below rejects the reply.
                try {
                    latOrigen = response.getJSONObject("origen").getString("Lat");
                    lonOrigen = response.getJSONObject("origen").getString("Lon");
                    latDestino = response.getJSONObject("destino").getString("Lat");
                    lonDestino = response.getJSONObject("destino").getString("Lon");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // If any returned coordinate is missing or contains these fixed values, the query is
                // treated as unusable. The user gets a centered toast and the activity closes
                // instead of showing a list.
                if( latOrigen == null || lonOrigen == null || latDestino == null || lonDestino == null ||
                    latOrigen.contains("-31.6106578") ||
                    lonOrigen.contains("-60.697294") ||
                    latDestino.contains("-31.6106578") ||
                    lonDestino.contains("-60.697294")
                ) {
                    Context context = getApplicationContext();
                    CharSequence text = "Controle los datos cargados y vuelva a realizar la consulta";
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(context, text, duration);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    progressDialog.dismiss();
                    finish();
                } else {
                    // A missing "recorrido" array gives null to parser, which returns an empty list.
                    CustomAdapter adapter = new CustomAdapter(getApplicationContext(), parser(response.optJSONArray("recorrido")));
                    // The adapter and lineasAux are the same list instance, so the row positions
                    // match it.
                    list.setAdapter(adapter);
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> pariente, View view, int posicion, long id) {
                            // The position is saved in lineaSeleccionada, which is then used to
                            // fetch the tapped Linea from lineasAux.
                            lineaSeleccionada = posicion;
                            // setObjeto runs before consultarMaps, so the Linea is already stored
                            // when Mapa is started.
                            setObjeto(lineasAux.get(lineaSeleccionada));
                            consultarMaps(view);
                        }
                    });
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error or timeout ends the same way as a rejected reply: the dialog is
                // dismissed, the same centered toast is shown and the activity closes.
                VolleyLog.e("Error", error.getMessage());
                progressDialog.dismiss();
                Context context = getApplicationContext();
                CharSequence text = "Controle los datos cargados y vuelva a realizar la consulta";
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(context, text, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                finish();
            }
        });

        // Each attempt gets a 10000 ms initial timeout, with Volley's default retry count and
        // backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(req);
    }

    /**
     * Replaces the shared static selection; the row click handler calls it.
     */
    public static void setObjeto(Linea linea) {
        lineaMostrarRecorrido = linea;
    }

    /**
     * Returns null until a row has been tapped.
     */
    public static Linea getObjeto() {
        return lineaMostrarRecorrido;
    }

    /**
     * The coordinates are passed as the strings taken from the reply, not as numbers.
     */
    public void consultarMaps(View view) {
        Intent i = new Intent(this, Mapa.class);
        i.putExtra("latOrigen", latOrigen);
        i.putExtra("lonOrigen", lonOrigen);
        i.putExtra("latDestino", latDestino);
        i.putExtra("lonDestino", lonDestino);
        startActivity(i);
    }

}
