/*
 * Boots the launcher activity under Robolectric against a ServidorApi on a free port and waits for
 * its startup requests. It then prints the home screen's notice, its counter, the number of loaded
 * lines and any alert. It asserts nothing, so it reports what happened instead of failing.
 */
package com.bratevio.valdaran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import transitapi.ServidorApi;

/**
 * Starts the app as Robolectric hosts it (README: "Start"), against the transit API stand-in on
 * 127.0.0.1 unless -Dvaldaran.api names another server, and prints what the home screen shows.
 * Not part of the test suite: its name is not a test's.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        // Port 0 lets the system pick a free port, and getUrl gives the address the server is
        // reachable at.
        ServidorApi servidor = new ServidorApi(0);
        // A value already given on the command line takes priority, so the app can be pointed at
        // another server.
        if (System.getProperty("valdaran.api") == null) {
            System.setProperty("valdaran.api", servidor.getUrl());
        }
        Application aplicacion = RuntimeEnvironment.getApplication();
        // The activity comes from the manifest's launcher entry rather than being named here, so
        // this follows whichever screen the app declares.
        Intent lanzador = aplicacion.getPackageManager().getLaunchIntentForPackage(aplicacion.getPackageName());
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start, resume and visible before the screen is
        // read.
        Activity portada = Robolectric.buildActivity(clase, lanzador).setup().get();

        TextView orden = (TextView) portada.findViewById(R.id.orden);
        // The requests run on the app's own threads: wait while their progress dialog shows.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing(); i++) {
            // At most 100 rounds of 100 ms, about 10 s. Idling the main looper delivers the
            // callbacks of finished requests, and those callbacks close the dialog.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final pause lets the notices timer fire once, and its update reaches the screen before
        // anything is read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + portada.getTitle() + " (" + clase.getSimpleName() + ", API " + System.getProperty("valdaran.api") + ")");
        System.out.println("Aviso:   " + ((TextView) portada.findViewById(R.id.titulo_incidencia)).getText());
        System.out.println("         " + ((TextView) portada.findViewById(R.id.texto_incidencia)).getText());
        System.out.println("Contador: " + orden.getText());
        System.out.println("Líneas cargadas: " + ((ValdaranAplicacion) aplicacion).getLineas().size());
        // The latest dialog may be the closed progress dialog, so only a dialog that is still
        // showing is printed.
        Dialog alerta = ShadowDialog.getLatestDialog();
        if (alerta != null && alerta.isShowing()) {
            System.out.println("Alerta: " + ((TextView) alerta.findViewById(android.R.id.message)).getText());
        }
        servidor.parar();
    }
}
