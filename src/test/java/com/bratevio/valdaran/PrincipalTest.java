/*
 * Drives Principal, the home screen, against ServidorApi. A normal start logs in, loads the lines
 * and rotates the notices. A rejected login with no notices, or a stopped server, ends in the
 * connection alert and the no-notice text. Choosing Catalan stores the language, stops the notice
 * timer and restarts the screen. Each test changes the server's data before abrir, because startup
 * sends all of its requests.
 */
package com.bratevio.valdaran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PrincipalTest extends ConServidorApi {

    private static String texto(Principal principal, int id) {
        return ((TextView) principal.findViewById(id)).getText().toString();
    }

    /** Starts the app, waits for the notices timer's first tick. */
    private static Principal abrir() throws InterruptedException {
        // The requests already ran inside setup(), because ConServidorApi runs AsyncTasks inline.
        // The pause and the idle deliver their callbacks and the timer's first tick.
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return principal;
    }

    @Test
    public void iniciaSesionCargaLineasYRotaAvisos() throws Exception {
        Principal principal = abrir();
        ValdaranAplicacion aplicacion = (ValdaranAplicacion) principal.getApplication();

        // Spanish is the language when no preference is saved.
        assertEquals("es", aplicacion.getResources().getConfiguration().locale.getLanguage());
        // The key ServidorApi issues at login, stored under sessionKey, is 36 characters long.
        assertEquals(36, BratevioUtils.getPreferencias("sessionKey", "", aplicacion).length());
        assertEquals("10", aplicacion.getLineas().get(1).getIdLinea());
        assertEquals("#43b616", aplicacion.getLineas().get(0).getColor());
        // getColor2 looks up the line by its short label L1 and returns the same colour the line
        // itself carries.
        assertEquals("#43b616", aplicacion.getColor2("L1").get("color"));
        // With no location permission granted, startup asks for fine location.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(principal).getLastRequestedPermission().requestedPermissions);

        assertEquals("Obras en la Plaza Mayor", texto(principal, R.id.titulo_incidencia));
        assertEquals("1/2", texto(principal, R.id.orden));
        // Each timer message moves on to the next notice: 1/2 becomes 2/2, and the next one wraps
        // back to 1/2.
        principal.handlerCambiar.handleMessage(null);
        assertEquals("Horario de verano", texto(principal, R.id.titulo_incidencia));
        assertEquals("2/2", texto(principal, R.id.orden));
        principal.handlerCambiar.handleMessage(null);
        assertEquals("1/2", texto(principal, R.id.orden));

        // Leer más opens the current notice's link through an ACTION_VIEW intent.
        pulsar(principal, "Leer más");
        Intent enlace = shadowOf(principal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, enlace.getAction());
        assertEquals("https://transit-api.example/avisos/obras-plaza-mayor", enlace.getDataString());
    }

    @Test
    public void conUbicacionAproximadaNoPidePermiso() {
        // Coarse location already granted is enough, so no permission request appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        assertNull(shadowOf(principal).getLastRequestedPermission());
    }

    @Test
    public void loginRechazadoYSinAvisos() throws Exception {
        // Removing the first account makes the login fail, and the server sends an empty notices
        // array.
        servidor.getDatos().getJSONArray("cuentas").remove(0);
        servidor.getDatos().put("avisos", new org.json.JSONArray());
        Principal principal = abrir();

        assertEquals("No ha sido posible conectar con el servidor", mensajeAlerta());
        // With no session, no lines are loaded.
        assertEquals(0, ((ValdaranAplicacion) principal.getApplication()).getLineas().size());
        assertEquals("No hay incidencias", texto(principal, R.id.titulo_incidencia));
        // With no notices, the Leer más button is hidden.
        assertEquals(View.GONE, principal.findViewById(R.id.leermas).getVisibility());
    }

    @Test
    public void servidorInalcanzable() throws Exception {
        // Stopping the server before startup makes every connection fail, which leads to the same
        // alert.
        servidor.parar();
        Principal principal = abrir();

        assertEquals("No ha sido posible conectar con el servidor", mensajeAlerta());
        assertEquals("No hay incidencias", texto(principal, R.id.titulo_incidencia));
    }

    @Test
    public void cambiaElIdiomaACatalan() throws Exception {
        Set<Thread> antes = Thread.getAllStackTraces().keySet();
        ActivityController<Principal> controlador = Robolectric.buildActivity(Principal.class).setup();
        Principal principal = controlador.get();
        // java.util.Timer names its threads "Timer-" plus a number, so the one that setup()
        // started is found by comparing against the threads that existed before.
        Thread temporizador = Thread.getAllStackTraces().keySet().stream()
                .filter(hilo -> !antes.contains(hilo) && hilo.getName().startsWith("Timer")).findFirst().get();
        // Choosing Catalan saves the language and starts Principal again.
        shadowOf(principal).clickMenuItem(R.id.catalan);
        controlador.pause().stop().destroy();
        // Waits up to two seconds for the timer thread to end.
        temporizador.join(2000);
        assertFalse(temporizador.isAlive()); // the notices stop turning once the screen is gone

        assertEquals("ca", BratevioUtils.getPreferencias("idioma", "", principal));
        // The screen that restarts must be Principal again.
        Principal enCatalan = siguiente(principal, Principal.class);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        pulsar(enCatalan, "Info línies"); // the button's label is in Catalan
        // The notices arrive in the chosen language.
        assertEquals("Obres a la Plaça Major", texto(enCatalan, R.id.titulo_incidencia));
    }
}
