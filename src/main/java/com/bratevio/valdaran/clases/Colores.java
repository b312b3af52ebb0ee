/*
 * Immutable colours for one line: all four values are fixed by the constructor and only read
 * afterwards, with idLinea tying them to a Linea.
 */
package com.bratevio.valdaran.clases;

/**
 * Colores con los que se pinta una línea. tipo lleva la etiqueta corta de la línea, por la que
 * busca ValdaranAplicacion.getColor2.
 */
public class Colores {

    private String idLinea;
    private String color;
    private String fontColor;
    private String tipo;

    public Colores(String idLinea, String color, String fontColor, String tipo) {
        this.idLinea = idLinea;
        this.color = color;
        this.fontColor = fontColor;
        this.tipo = tipo;
    }

    public String getIdLinea() {
        return idLinea;
    }

    public String getColor() {
        return color;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getTipo() {
        return tipo;
    }
}
