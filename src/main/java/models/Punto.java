package models;

/**
 * A stop of a route as the web script gives it: its order along the line, its coordinates as
 * strings and its description.
 */
public class Punto {
    private int orden;
    /**
     * The coordinates stay as text. A value that is not a number fails only where it is parsed, as
     * in Mapa's Double.valueOf.
     */
    private String geoLat, geoLon, descripcion;

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public String getGeoLat() {
        return geoLat;
    }

    public void setGeoLat(String geoLat) {
        this.geoLat = geoLat;
    }

    public String getGeoLon() {
        return geoLon;
    }

    public void setGeoLon(String geoLon) {
        this.geoLon = geoLon;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
