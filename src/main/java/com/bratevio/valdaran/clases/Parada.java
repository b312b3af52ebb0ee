/*
 * Holds one stop and converts it to bytes and back with Java serialization, so a whole stop can be
 * stored as one value and rebuilt later. serializeObject and deserializeObject only agree while
 * this class and its serialVersionUID stay compatible. The list fields are ArrayList, which
 * serialize with their contents, and a null list stays null.
 */
package com.bratevio.valdaran.clases;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Parada con sus coordenadas en grados y las líneas que pasan por ella (correspondencias).
 * Se serializa entera para guardarla en las preferencias (la parada del widget).
 */
public class Parada implements Serializable {

    /**
     * If this value changes, bytes saved under the old value no longer deserialize and fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String nombre;
    private double longitud;
    private double latitud;
    private double distancia;
    private ArrayList<String> correspondencias;
    private ArrayList<String> filtros;

    public Parada(int id, String nombre, double longitud, double latitud, double distancia, ArrayList<String> correspondencias, ArrayList<String> filtros) {
        this.id = id;
        this.nombre = nombre;
        this.longitud = longitud;
        this.latitud = latitud;
        this.distancia = distancia;
        this.correspondencias = correspondencias;
        this.filtros = filtros;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public double getLongitud() {
        return longitud;
    }

    public double getLatitud() {
        return latitud;
    }

    public ArrayList<String> getCorrespondencias() {
        return correspondencias;
    }

    public ArrayList<String> getFiltros() {
        return filtros;
    }

    public byte[] serializeObject() {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(salida);
            out.writeObject(this);
            out.close();
        } catch (IOException e) {
            // On failure, the bytes written so far, possibly none, are still returned.
            e.printStackTrace();
        }
        return salida.toByteArray();
    }

    public static Parada deserializeObject(byte[] bytes) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        // Throws ClassCastException if the bytes hold a different type.
        Parada parada = (Parada) in.readObject();
        in.close();
        return parada;
    }
}
