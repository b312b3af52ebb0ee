/*
 * Shows the line chosen in InfoLineas as a header row, with the stops it serves listed below. The
 * full stop list is cached in ValdaranAplicacion. When the cache is empty, cargarParadas fetches
 * it with getAllStops and stores it before filtering, so later screens skip the request. Tapping a
 * stop stores it and this line as the selection and opens FichaParada, which reads both from the
 * application.
 */
package com.bratevio.valdaran.infolineas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bratevio.valdaran.BratevioUtils;
import com.bratevio.valdaran.R;
import com.bratevio.valdaran.ValdaranAplicacion;
import com.bratevio.valdaran.clases.AsyncListener;
import com.bratevio.valdaran.clases.Linea;
import com.bratevio.valdaran.clases.LlamadaPost;
import com.bratevio.valdaran.clases.Parada;
import com.bratevio.valdaran.tiemposllegada.FichaParada;
import com.bratevio.valdaran.tiemposllegada.TiemposLlegadaBuscarParada;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * La línea seleccionada y las paradas por las que pasa; al pulsar una se abre su ficha.
 */
public class InfoLineasTrayectos extends AppCompatActivity {

    ValdaranAplicacion aplicacion;
    LlamadaPost llamadapost;
    Linea linea;
    /**
     * mostrarParadas fills this in the same order as the displayed strings, so a list position
     * indexes it.
     */
    ArrayList<Parada> paradas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infolineas);
        aplicacion = (ValdaranAplicacion) getApplication();
        aplicacion.trackPageGoogleAnalytics(this, "Info lineas trayectos");
        InfoLineas.ponerCabecera(this);

        linea = aplicacion.getLineaSeleccionada();
        ((LinearLayout) findViewById(R.id.cabecera)).addView(InfoLineas.filaLinea(this, linea));

        // Las paradas se piden sólo si la aplicación aún no las tiene, como en TiemposLlegadaBuscarParada.
        if (aplicacion.getTodasParadas().size() == 0) {
            cargarParadas();
        } else {
            mostrarParadas();
        }
    }

    public void cargarParadas() {
        try {
            JSONObject params = new JSONObject();
            // The session key saved at login goes in the request body.
            params.put("sessionKey", BratevioUtils.getPreferencias("sessionKey", "", this));
            // Ten-second timeout, with the loading dialog showing the cargando text.
            llamadapost = new LlamadaPost("getAllStops", params.toString(), 10000, true, getResources().getString(R.string.cargando), null, null, this);
            llamadapost.execute("");
            // Assigning this after execute() still works, because the callback runs later on this
            // same main thread.
            llamadapost.completionCode = new AsyncListener() {
                @Override
                public void onComplete() {
                    // The dialog is closed first, on success and on failure alike.
                    if (llamadapost.isLoading())
                        llamadapost.quitarProgressDialog();
                    try {
                        JSONObject JSONSalida = new JSONObject(llamadapost.getResultado());
                        // errorId 0 means success. Any other value, a missing key, or the empty
                        // body of a failed call falls through to the alert.
                        if (JSONSalida.getInt("errorId") == 0) {
                            // The stops are parsed by the same code TiemposLlegadaBuscarParada
                            // uses, and the result becomes the shared cache.
                            aplicacion.setTodasParadas(TiemposLlegadaBuscarParada.leerParadas(JSONSalida));
                            mostrarParadas();
                            // Returning here skips the alert below, which only failures reach.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    aplicacion.alert2(getString(R.string.aviso), getString(R.string.imposibleConectar), InfoLineasTrayectos.this);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Las paradas cuyas correspondencias tienen el id de la línea, como "id - nombre".
     */
    void mostrarParadas() {
        ArrayList<String> paradas_String = new ArrayList<>();
        for (Parada p : aplicacion.getTodasParadas()) {
            // The id string must match a list element exactly. With correspondencias ["1", "10"],
            // lines "1" and "10" both list the stop, line "2" does not, and "1" never matches
            // "10".
            if (p.getCorrespondencias().contains(linea.getIdLinea())) {
                paradas.add(p);
                paradas_String.add(p.getId() + " - " + p.getNombre());
            }
        }
        ListView myList = (ListView) findViewById(R.id.lista);
        // Each row reads like "102 - Plaza Mayor".
        myList.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, android.R.id.text1, paradas_String));
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                aplicacion.setParadaSeleccionada(paradas.get(position));
                // The line is set again so FichaParada shows only this line rather than the stop's
                // line list.
                aplicacion.setLineaSeleccionada(linea);
                Intent intent = new Intent(getBaseContext(), FichaParada.class);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
