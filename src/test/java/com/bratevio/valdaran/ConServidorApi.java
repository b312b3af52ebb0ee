/*
 * Base class for screen tests. Before each test, a fresh ServidorApi starts on a free port and
 * valdaran.api points at it, and afterwards both are undone. pulsar, siguiente and mensajeAlerta
 * operate the screens like a user and read what they show.
 */
package com.bratevio.valdaran;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import transitapi.ServidorApi;

/**
 * Runs the transit API stand-in on 127.0.0.1 and points the app at it. The app's requests run
 * on the calling thread; their answers arrive through the main looper, as in the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ConServidorApi {

    protected ServidorApi servidor;

    @Before
    public void arrancarServidor() throws Exception {
        servidor = new ServidorApi(0);
        System.setProperty("valdaran.api", servidor.getUrl());
        // Every AsyncTask now runs doInBackground inside execute(). Results still go through the
        // main looper, so a test must idle it before callbacks are seen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void pararServidor() {
        servidor.parar();
        // Clearing the property stops later tests from using a stopped server's address.
        System.clearProperty("valdaran.api");
    }

    /** Taps the view that shows this text, as a user would. */
    protected static void pulsar(Activity actividad, String texto) {
        ArrayList<View> vistas = new ArrayList<>();
        actividad.getWindow().getDecorView().findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
        // Finds views whose text contains texto, ignoring case, and clicks the first one. If none
        // is found, this throws IndexOutOfBoundsException.
        vistas.get(0).performClick();
        // Runs what the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that this one has just started. */
    protected static <T extends Activity> T siguiente(Activity actividad, Class<T> clase) {
        // getNextStartedActivity consumes the intent, so the next call returns the activity
        // started after it.
        Intent intent = shadowOf(actividad).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        // The new activity is built from the intent that was captured, as the system would build
        // it.
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** The message of the alert on screen. */
    protected static String mensajeAlerta() {
        Dialog alerta = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is closed. If no dialog has ever been shown,
        // getLatestDialog is null and this throws.
        return alerta.isShowing() ? ((TextView) alerta.findViewById(android.R.id.message)).getText().toString() : null;
    }
}
