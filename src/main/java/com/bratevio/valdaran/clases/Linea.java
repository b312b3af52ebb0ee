/*
 * Immutable description of one line, fixed in the constructor. InfoLineas.filaLinea paints a row
 * from color and fontColor and builds its icon from label, and InfoLineasTrayectos selects stops
 * by matching idLinea against their correspondencias.
 */
package com.bratevio.valdaran.clases;

import java.util.ArrayList;

/**
 * Línea de la red: color de fondo y de letra en "#rrggbb".
 */
public class Linea {

    private String idLinea;
    private String label;
    private String nombre;
    private String color;
    private String fontColor;
    private String tipo;
    private ArrayList<Trayecto> trayectos;

    public Linea(String idLinea, String label, String nombre, String color, String fontColor, String tipo, ArrayList<Trayecto> trayectos) {
        this.idLinea = idLinea;
        this.label = label;
        this.nombre = nombre;
        this.color = color;
        this.fontColor = fontColor;
        this.tipo = tipo;
        this.trayectos = trayectos;
    }

    public String getIdLinea() {
        return idLinea;
    }

    public String getLabel() {
        return label;
    }

    public String getNombre() {
        return nombre;
    }

    public String getColor() {
        return color;
    }

    public String getFontColor() {
        return fontColor;
    }
}
