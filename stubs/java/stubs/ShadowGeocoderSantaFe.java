// Stand-in for the platform geocoder (a network service that no machine here reaches): a
// Robolectric shadow of android.location.Geocoder, registered in
// src/test/resources/robolectric.properties, that geocodes from the streets of Santa Fe in
// calles.csv (stubs/datos), each a straight stretch between two numbered ends.
package stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoderSantaFe {

    private static final class Calle {
        final String nombre;
        final int desde, hasta;
        final double latDesde, lonDesde, latHasta, lonHasta;

        Calle(String[] campos) {
            nombre = campos[0];
            desde = Integer.parseInt(campos[1]);
            latDesde = Double.parseDouble(campos[2]);
            lonDesde = Double.parseDouble(campos[3]);
            hasta = Integer.parseInt(campos[4]);
            latHasta = Double.parseDouble(campos[5]);
            lonHasta = Double.parseDouble(campos[6]);
        }

        /** The address at fraction f (0 to 1) of the stretch. */
        Address direccion(double f) {
            Address address = new Address(new Locale("es", "AR"));
            address.setAddressLine(0, nombre + " " + Math.round(desde + f * (hasta - desde)));
            address.setLatitude(latDesde + f * (latHasta - latDesde));
            address.setLongitude(lonDesde + f * (lonHasta - lonDesde));
            return address;
        }
    }

    private static final List<Calle> CALLES = leerCalles();

    private static List<Calle> leerCalles() {
        List<Calle> calles = new ArrayList<>();
        try (BufferedReader lector = new BufferedReader(new InputStreamReader(
                ShadowGeocoderSantaFe.class.getResourceAsStream("/calles.csv"), StandardCharsets.UTF_8))) {
            String fila;
            while ((fila = lector.readLine()) != null) {
                if (!fila.startsWith("#") && !fila.trim().isEmpty()) {
                    calles.add(new Calle(fila.split(";")));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return calles;
    }

    /** "Street number" before the first comma; an unknown street or number gives no address. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        // The maxResults argument is ignored and at most one address comes back, unlike Android's
        // Geocoder, which may return up to maxResults addresses.
        List<Address> resultado = new ArrayList<>();
        String calleYNumero = locationName.split(",")[0].trim();
        int espacio = calleYNumero.lastIndexOf(' ');
        int numero;
        try {
            numero = Integer.parseInt(calleYNumero.substring(espacio + 1));
        } catch (NumberFormatException e) {
            return resultado;
        }
        String nombre = normalizar(calleYNumero.substring(0, Math.max(espacio, 0)));
        for (Calle calle : CALLES) {
            if (normalizar(calle.nombre).equals(nombre)
                    && numero >= Math.min(calle.desde, calle.hasta)
                    && numero <= Math.max(calle.desde, calle.hasta)) {
                resultado.add(calle.direccion((numero - calle.desde) / (double) (calle.hasta - calle.desde)));
                break;
            }
        }
        return resultado;
    }

    /** The nearest street, with the number that its stretch gives the nearest point. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Android's Geocoder throws IllegalArgumentException for a latitude outside -90 to 90 or a
        // longitude outside -180 to 180; this stub checks neither, and it ignores maxResults.
        double escala = Math.cos(Math.toRadians(latitude));
        Calle masCercana = null;
        double fraccion = 0, distancia = Double.MAX_VALUE;
        for (Calle calle : CALLES) {
            double dx = (calle.lonHasta - calle.lonDesde) * escala;
            double dy = calle.latHasta - calle.latDesde;
            double px = (longitude - calle.lonDesde) * escala;
            double py = latitude - calle.latDesde;
            double f = Math.max(0, Math.min(1, (px * dx + py * dy) / (dx * dx + dy * dy)));
            double d = Math.hypot(px - f * dx, py - f * dy);
            if (d < distancia) {
                masCercana = calle;
                fraccion = f;
                distancia = d;
            }
        }
        List<Address> resultado = new ArrayList<>();
        // An address always comes back, for the nearest street however far away, where Android's
        // Geocoder may return an empty list.
        resultado.add(masCercana.direccion(fraccion));
        return resultado;
    }

    private static String normalizar(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT).trim();
    }
}
