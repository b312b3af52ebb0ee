/*
 * Fills the stop card from state that the opening screen left in ValdaranAplicacion. The selected
 * stop gives the name and the code. When a line is selected, it becomes the only line row;
 * otherwise the list of selected lines is drawn. The rows reuse InfoLineas.filaLinea, so they
 * match the line list.
 */
package com.bratevio.valdaran.tiemposllegada;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevio.valdaran.R;
import com.bratevio.valdaran.ValdaranAplicacion;
import com.bratevio.valdaran.clases.Linea;
import com.bratevio.valdaran.clases.Parada;
import com.bratevio.valdaran.infolineas.InfoLineas;

import java.util.ArrayList;

/**
 * Ficha de la parada seleccionada: su nombre, su código y sus líneas.
 */
public class FichaParada extends AppCompatActivity {

    ValdaranAplicacion aplicacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fichaparada);
        aplicacion = (ValdaranAplicacion) getApplication();
        aplicacion.trackPageGoogleAnalytics(this, "Ficha parada");
        InfoLineas.ponerCabecera(this);

        // The opening screen must set this before starting the activity.
        Parada parada = aplicacion.getParadaSeleccionada();
        ((TextView) findViewById(R.id.nombre)).setText(parada.getNombre());
        ((TextView) findViewById(R.id.codigo)).setText(String.valueOf(parada.getId()));

        // Una sola línea seleccionada, o, si es null, la lista de líneas de la parada.
        ArrayList<Linea> lineas = aplicacion.getLineasSeleccionadas();
        if (aplicacion.getLineaSeleccionada() != null) {
            lineas = new ArrayList<>();
            lineas.add(aplicacion.getLineaSeleccionada());
        }
        LinearLayout contenedor = (LinearLayout) findViewById(R.id.lineas);
        // Each line gets its own coloured row, stacked in list order.
        for (Linea l : lineas) {
            contenedor.addView(InfoLineas.filaLinea(this, l));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
