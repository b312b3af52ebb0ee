/*
 * A callback with no arguments: the listener reads the result from its LlamadaPost.
 */
package com.bratevio.valdaran.clases;

/**
 * Lo que LlamadaPost llama en el hilo principal cuando acaba la petición.
 */
public interface AsyncListener {
    void onComplete();
}
