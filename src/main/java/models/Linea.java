/*
 * Holds the data for one route option: origin and end points with their distances, the list of
 * route points, an index, and the names and stop counts of one or two lines. getNombre builds the
 * label from those line fields. The route list is shared by reference: getRecorrido returns the
 * live list, and agregarPuntoRecorrido appends to whichever list was last stored.
 */
package models;

import java.util.ArrayList;

public class Linea {
    private String nombre, lineaUnoNombre, lineaDosNombre;

    private float puntoOrigenDistancia, puntoFinDistancia;
    private int indice, lineaUnoParadas, lineaDosParadas;
    private Punto puntoOrigen, puntoFin;
    /**
     * Starts empty, so agregarPuntoRecorrido works without calling setRecorrido first.
     */
    private ArrayList<Punto> recorrido = new ArrayList<>();

    public String getNombre(){
        // This local shadows the field nombre, which nothing reads.
        String nombre;

        // Only exactly zero picks a single line; any other count, negative included, gives the
        // combined label. For example, with names "A" and "B", zero yields "LINEA: A" and 3 yields
        // "COMBINACION: A y B".
        if(lineaDosParadas==0){ // sin paradas en la segunda linea se usa una sola linea
            nombre = "LINEA: " + lineaUnoNombre;
        }else{
            nombre = "COMBINACION: " + lineaUnoNombre + " y " + lineaDosNombre; // combinando dos lineas
        }
        return nombre;
    }

    public float getPuntoOrigenDistancia() {
        return puntoOrigenDistancia;
    }

    public void setPuntoOrigenDistancia(float puntoOrigenDistancia) {
        this.puntoOrigenDistancia = puntoOrigenDistancia;
    }

    public Punto getPuntoOrigen() {
        return puntoOrigen;
    }

    public void setPuntoOrigen(Punto puntoOrigen) {
        this.puntoOrigen = puntoOrigen;
    }

    public float getPuntoFinDistancia() {
        return puntoFinDistancia;
    }

    public void setPuntoFinDistancia(float puntoFinDistancia) {
        this.puntoFinDistancia = puntoFinDistancia;
    }

    public Punto getPuntoFin() {
        return puntoFin;
    }

    public void setPuntoFin(Punto puntoFin) {
        this.puntoFin = puntoFin;
    }

    public ArrayList<Punto> getRecorrido() {
        return recorrido;
    }

    public String getDireccionOrigen(){
        // setPuntoOrigen must be called first, otherwise dereferencing the null puntoOrigen throws
        // NullPointerException.
        return "DireccionOrigen: " + puntoOrigen.getDescripcion();
    }

    public String getDireccionFin(){
        // Needs setPuntoFin first, for the same reason as getDireccionOrigen.
        return "DireccionFin: " + puntoFin.getDescripcion();
    }

    public void agregarPuntoRecorrido(Punto puntoRecorrido){
        this.recorrido.add(puntoRecorrido);
    }

    public void setRecorrido(ArrayList<Punto> recorrido) {
        // Stores the caller's list itself, so later additions through agregarPuntoRecorrido also
        // appear in that list.
        this.recorrido = recorrido;
    }

    public int getIndice() {
        return indice;
    }

    public void setIndice(int indice) {
        this.indice = indice;
    }

    public int getLineaUnoParadas() {
        return lineaUnoParadas;
    }

    public void setLineaUnoParadas(int lineaUnoParadas) {
        this.lineaUnoParadas = lineaUnoParadas;
    }

    public int getLineaDosParadas() {
        return lineaDosParadas;
    }

    public void setLineaDosParadas(int lineaDosParadas) {
        this.lineaDosParadas = lineaDosParadas;
    }

    public String getLineaUnoNombre() {
        return lineaUnoNombre;
    }

    public void setLineaUnoNombre(String lineaUnoNombre) {
        this.lineaUnoNombre = lineaUnoNombre;
    }

    public String getLineaDosNombre() {
        return lineaDosNombre;
    }

    public void setLineaDosNombre(String lineaDosNombre) {
        this.lineaDosNombre = lineaDosNombre;
    }
}
