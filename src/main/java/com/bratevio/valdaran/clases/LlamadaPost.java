/*
 * Runs one JSON POST off the main thread. onPreExecute can show a modal progress dialog,
 * doInBackground sends the body and keeps the reply in resultado, and onPostExecute passes control
 * to completionCode. The listener has to read getResultado(), because onPostExecute ignores the
 * value it receives, and has to close the dialog itself through isLoading and
 * quitarProgressDialog. Each instance can be executed only once, as AsyncTask allows.
 */
package com.bratevio.valdaran.clases;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bratevio.valdaran.ValdaranAplicacion;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Petición POST al API: manda parametrosJson a la URL base + metodo. Al acabar, getResultado()
 * da el cuerpo de la respuesta, o "" si el servidor no contesta 200 o no se puede conectar, y se
 * llama a completionCode en el hilo principal.
 */
public class LlamadaPost extends AsyncTask<String, Void, String> {

    /**
     * This can be set after execute(). onPostExecute is posted to the main thread, so it can't run
     * while the caller is still on that thread.
     */
    public AsyncListener completionCode;

    private String metodo;
    private String parametrosJson;
    private int timeout;
    private boolean mostrarCargando;
    private String mensaje;
    private Object adicional1;
    private Object adicional2;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * This starts as "" and only a 200 body replaces it, so a failed call leaves "" and parsing it
     * as JSON throws.
     */
    private String resultado = "";

    public LlamadaPost(String metodo, String parametrosJson, int timeout, boolean mostrarCargando, String mensaje, Object adicional1, Object adicional2, Context context) {
        this.metodo = metodo;
        this.parametrosJson = parametrosJson;
        this.timeout = timeout;
        this.mostrarCargando = mostrarCargando;
        this.mensaje = mensaje;
        this.adicional1 = adicional1;
        this.adicional2 = adicional2;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        if (mostrarCargando) {
            // An indeterminate dialog with an empty title that stays until quitarProgressDialog.
            progressDialog = ProgressDialog.show(context, "", mensaje, true);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            // timeout is in milliseconds and limits both connecting and each wait for data.
            // Callers pass 10000.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
            HttpConnectionParams.setSoTimeout(client.getParams(), timeout);

            HttpPost request = new HttpPost(ValdaranAplicacion.getUrlBase() + metodo);
            request.setHeader("Content-Type", "application/json");
            request.setEntity(new StringEntity(parametrosJson, "UTF-8"));

            HttpResponse respuesta = client.execute(request);
            if (respuesta.getStatusLine().getStatusCode() == 200) {
                resultado = EntityUtils.toString(respuesta.getEntity(), "UTF-8");
            } else {
                // A non-200 answer is only logged, and resultado keeps its earlier value.
                Log.d("valdaran", metodo + " Status Line: " + respuesta.getStatusLine().getStatusCode());
            }
            client.getConnectionManager().shutdown();
        } catch (Exception e) {
            // Every failure, including timeouts and refused connections, ends here with resultado
            // unchanged.
            Log.d("valdaran", metodo + ": " + e);
        }
        return resultado;
    }

    @Override
    protected void onPostExecute(String s) {
        if (completionCode != null) {
            completionCode.onComplete();
        }
    }

    public String getResultado() {
        return resultado;
    }

    public boolean isLoading() {
        // False when no dialog was requested, so callers test this before quitarProgressDialog.
        return progressDialog != null && progressDialog.isShowing();
    }

    public void quitarProgressDialog() {
        // Needs the dialog created in onPreExecute, so call it only after isLoading returns true.
        progressDialog.dismiss();
    }
}
