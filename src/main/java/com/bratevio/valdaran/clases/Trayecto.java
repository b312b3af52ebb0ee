package com.bratevio.valdaran.clases;

/**
 * Trayecto de una línea. La aplicación guarda listas y una selección de ellos.
 */
public class Trayecto {
}
