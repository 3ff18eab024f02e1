// Stand-in for the route web script that ListadoLineas asks (a hosted script that can't be had
// here). An HTTP server on the JDK alone that computes the routes between two points from the bus
// lines of lineas.csv (stubs/datos). Start it after `mvn test-compile` with
// `java -cp target/test-classes stubs.ScriptRecorridos 8765`; the port is the one in the app's
// setting url_script (src/main/res/values/strings.xml).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ScriptRecorridos implements HttpHandler {

    /** A point farther than this from every stop (km) is not found. */
    static final double DISTANCIA_MAXIMA_KM = 1.0;
    /** What the script answers for a point it can't place; ListadoLineas treats it as not found. */
    static final String LAT_NO_ENCONTRADO = "-31.6106578";
    static final String LON_NO_ENCONTRADO = "-60.697294";

    private static final class Parada {
        final int orden;
        final String lat, lon, descripcion;

        Parada(int orden, String lat, String lon, String descripcion) {
            this.orden = orden;
            this.lat = lat;
            this.lon = lon;
            this.descripcion = descripcion;
        }

        double distancia(double latitud, double longitud) {
            return distanciaKm(Double.parseDouble(lat), Double.parseDouble(lon), latitud, longitud);
        }
    }

    private static final class Opcion {
        final String lineaUno, lineaDos;
        final int lineaUnoParadas, lineaDosParadas;
        final Parada subida, bajada;
        final double distanciaSubida, distanciaBajada;

        Opcion(String lineaUno, int lineaUnoParadas, String lineaDos, int lineaDosParadas,
               Parada subida, double distanciaSubida, Parada bajada, double distanciaBajada) {
            this.lineaUno = lineaUno;
            this.lineaUnoParadas = lineaUnoParadas;
            this.lineaDos = lineaDos;
            this.lineaDosParadas = lineaDosParadas;
            this.subida = subida;
            this.distanciaSubida = distanciaSubida;
            this.bajada = bajada;
            this.distanciaBajada = distanciaBajada;
        }
    }

    /** Each line's stops in the order it runs. */
    private final Map<String, List<Parada>> lineas = new LinkedHashMap<>();

    private ScriptRecorridos() throws IOException {
        BufferedReader lector = new BufferedReader(new InputStreamReader(
                ScriptRecorridos.class.getResourceAsStream("/lineas.csv"), StandardCharsets.UTF_8));
        String fila;
        while ((fila = lector.readLine()) != null) {
            if (fila.startsWith("#") || fila.trim().isEmpty()) {
                continue;
            }
            String[] campos = fila.split(";");
            List<Parada> paradas = lineas.computeIfAbsent(campos[0], k -> new ArrayList<>());
            paradas.add(new Parada(paradas.size() + 1, campos[1], campos[2], campos[3]));
        }
        lector.close();
    }

    /** Starts the script on localhost at that port. */
    public static HttpServer iniciar(int puerto) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
        servidor.createContext("/", new ScriptRecorridos());
        servidor.start();
        return servidor;
    }

    public static void main(String[] args) throws IOException {
        iniciar(Integer.parseInt(args[0]));
    }

    @Override
    public void handle(HttpExchange intercambio) throws IOException {
        Map<String, String> parametros = new HashMap<>();
        String consulta = intercambio.getRequestURI().getRawQuery();
        for (String par : consulta == null ? new String[0] : consulta.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                parametros.put(par.substring(0, igual),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        int estado = 200;
        String respuesta;
        try {
            if (!"0".equals(parametros.get("opcion"))) {
                throw new IllegalArgumentException("opcion");
            }
            respuesta = recorridos(Double.parseDouble(parametros.get("latDondeEstoy")),
                    Double.parseDouble(parametros.get("lonDondeEstoy")),
                    Double.parseDouble(parametros.get("latDondeVoy")),
                    Double.parseDouble(parametros.get("lonDondeVoy")));
        } catch (RuntimeException e) {
            estado = 400;
            respuesta = "{\"error\":\"consulta no válida\"}";
        }
        byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        intercambio.sendResponseHeaders(estado, cuerpo.length);
        OutputStream salida = intercambio.getResponseBody();
        salida.write(cuerpo);
        salida.close();
    }

    /** The script's answer for a query from one point to the other. */
    String recorridos(double latOrigen, double lonOrigen, double latDestino, double lonDestino) {
        boolean origenEncontrado = cercaDeUnaParada(latOrigen, lonOrigen);
        boolean destinoEncontrado = cercaDeUnaParada(latDestino, lonDestino);
        List<Opcion> opciones = new ArrayList<>();
        if (origenEncontrado && destinoEncontrado) {
            opciones = opciones(latOrigen, lonOrigen, latDestino, lonDestino);
        }
        StringBuilder json = new StringBuilder("{\"origen\":");
        json.append(origenEncontrado ? geo(String.valueOf(latOrigen), String.valueOf(lonOrigen))
                : geo(LAT_NO_ENCONTRADO, LON_NO_ENCONTRADO));
        json.append(",\"destino\":");
        json.append(destinoEncontrado ? geo(String.valueOf(latDestino), String.valueOf(lonDestino))
                : geo(LAT_NO_ENCONTRADO, LON_NO_ENCONTRADO));
        json.append(",\"recorrido\":[");
        for (int i = 0; i < opciones.size(); i++) {
            Opcion opcion = opciones.get(i);
            json.append(i == 0 ? "" : ",")
                    .append("{\"linea\":{\"indice\":").append(i)
                    .append(",\"lineaUno\":\"").append(opcion.lineaUno)
                    .append("\",\"lineaUnoParadas\":").append(opcion.lineaUnoParadas)
                    .append(",\"lineaDos\":\"").append(opcion.lineaDos)
                    .append("\",\"lineaDosParadas\":").append(opcion.lineaDosParadas)
                    .append("},\"puntoOrigen\":").append(punto(opcion.subida, opcion.distanciaSubida))
                    .append(",\"puntoFin\":").append(punto(opcion.bajada, opcion.distanciaBajada))
                    .append('}');
        }
        return json.append("]}").toString();
    }

    /**
     * Every line whose stop nearest the origin comes before its stop nearest the destination, and
     * every two lines that join at a shared stop after the first line's boarding stop and before the
     * second line's alighting stop, ordered by the total walk.
     */
    private List<Opcion> opciones(double latOrigen, double lonOrigen, double latDestino, double lonDestino) {
        List<Opcion> opciones = new ArrayList<>();
        for (Map.Entry<String, List<Parada>> uno : lineas.entrySet()) {
            List<Parada> paradasUno = uno.getValue();
            int subida = masCercana(paradasUno, latOrigen, lonOrigen);
            double distanciaSubida = paradasUno.get(subida).distancia(latOrigen, lonOrigen);
            for (Map.Entry<String, List<Parada>> dos : lineas.entrySet()) {
                List<Parada> paradasDos = dos.getValue();
                int bajada = masCercana(paradasDos, latDestino, lonDestino);
                double distanciaBajada = paradasDos.get(bajada).distancia(latDestino, lonDestino);
                if (uno == dos) {
                    if (subida < bajada) {
                        opciones.add(new Opcion(uno.getKey(), bajada - subida, "", 0,
                                paradasUno.get(subida), distanciaSubida,
                                paradasUno.get(bajada), distanciaBajada));
                    }
                    continue;
                }
                int mejorUno = 0, mejorDos = 0;
                for (int s = subida + 1; s < paradasUno.size(); s++) {
                    for (int t = 0; t < bajada; t++) {
                        boolean compartida = paradasUno.get(s).lat.equals(paradasDos.get(t).lat)
                                && paradasUno.get(s).lon.equals(paradasDos.get(t).lon);
                        if (compartida && (mejorUno == 0
                                || s - subida + bajada - t < mejorUno + mejorDos)) {
                            mejorUno = s - subida;
                            mejorDos = bajada - t;
                        }
                    }
                }
                if (mejorUno > 0) {
                    opciones.add(new Opcion(uno.getKey(), mejorUno, dos.getKey(), mejorDos,
                            paradasUno.get(subida), distanciaSubida,
                            paradasDos.get(bajada), distanciaBajada));
                }
            }
        }
        opciones.sort(Comparator.comparingDouble(o -> o.distanciaSubida + o.distanciaBajada));
        return opciones;
    }

    private boolean cercaDeUnaParada(double latitud, double longitud) {
        for (List<Parada> paradas : lineas.values()) {
            for (Parada parada : paradas) {
                if (parada.distancia(latitud, longitud) <= DISTANCIA_MAXIMA_KM) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int masCercana(List<Parada> paradas, double latitud, double longitud) {
        int masCercana = 0;
        for (int i = 1; i < paradas.size(); i++) {
            if (paradas.get(i).distancia(latitud, longitud)
                    < paradas.get(masCercana).distancia(latitud, longitud)) {
                masCercana = i;
            }
        }
        return masCercana;
    }

    private static String geo(String lat, String lon) {
        return "{\"Lat\":\"" + lat + "\",\"Lon\":\"" + lon + "\"}";
    }

    private static String punto(Parada parada, double distancia) {
        return "{\"distancia\":\"" + String.format(Locale.ROOT, "%.3f", distancia)
                + "\",\"orden\":\"" + parada.orden + "\",\"geo\":" + geo(parada.lat, parada.lon)
                + ",\"desc\":\"" + parada.descripcion + "\"}";
    }

    /** Straight-line (great-circle) distance in km. */
    static double distanciaKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
