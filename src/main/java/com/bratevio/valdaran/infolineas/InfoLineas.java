/*
 * Lists every line the application already holds as a coloured row. Tapping a row stores that line
 * as the selection in ValdaranAplicacion and opens InfoLineasTrayectos, which reads it back from
 * there. The static helpers ponerCabecera and filaLinea are shared with InfoLineasTrayectos and
 * FichaParada, so all three screens get the same header and the same row for a line.
 */
package com.bratevio.valdaran.infolineas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevio.valdaran.R;
import com.bratevio.valdaran.ValdaranAplicacion;
import com.bratevio.valdaran.clases.Linea;

import java.util.ArrayList;

/**
 * Las líneas que la portada ha cargado en la aplicación; al pulsar una se abren sus paradas.
 */
public class InfoLineas extends AppCompatActivity {

    ValdaranAplicacion aplicacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infolineas);
        aplicacion = (ValdaranAplicacion) getApplication();
        aplicacion.trackPageGoogleAnalytics(this, "Info lineas");
        ponerCabecera(this);

        // No request is made here, so an empty list gives an empty screen.
        final ArrayList<Linea> lineas = aplicacion.getLineas();
        ListView myList = (ListView) findViewById(R.id.lista);
        myList.setAdapter(new ArrayAdapter<Linea>(this, R.layout.custom_row_view_infolineas, lineas) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows come from filaLinea, so this list looks like the line rows on the other
                // screens.
                return filaLinea(InfoLineas.this, getItem(position));
            }
        });
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes lineas directly, because the adapter shows that same list
                // in the same order.
                aplicacion.setLineaSeleccionada(lineas.get(position));
                Intent intent = new Intent(getBaseContext(), InfoLineasTrayectos.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * La cabecera propia de la aplicación, con la flecha que vuelve atrás.
     */
    public static void ponerCabecera(AppCompatActivity actividad) {
        // The activity's theme must provide a support action bar, or this is null.
        ActionBar actionBar = actividad.getSupportActionBar();
        actionBar.setCustomView(actividad.getLayoutInflater().inflate(R.layout.cabecera_principal2, null));
        // DISPLAY_HOME_AS_UP draws the back arrow. Its tap arrives as android.R.id.home in
        // onOptionsItemSelected, and each screen answers it with onBackPressed.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
    }

    /**
     * Fila de una línea: su icono y su nombre sobre su color.
     */
    public static View filaLinea(Activity actividad, Linea linea) {
        ValdaranAplicacion aplicacion = (ValdaranAplicacion) actividad.getApplication();
        View v = actividad.getLayoutInflater().inflate(R.layout.custom_row_view_infolineas, null);
        TextView nombre = (TextView) v.findViewById(R.id.text);
        nombre.setText(linea.getNombre());
        // Color.parseColor throws IllegalArgumentException for a colour it can't parse, so both
        // colours need a form such as "#43b616".
        nombre.setTextColor(Color.parseColor(linea.getFontColor()));
        v.setBackgroundColor(Color.parseColor(linea.getColor()));
        LinearLayout icono = (LinearLayout) v.findViewById(R.id.icono);
        // The application builds the icon from the short label and the same two colours.
        icono.addView(aplicacion.generarIconoLinea2(linea.getLabel(), linea.getFontColor(), linea.getColor(), aplicacion.resize(70), 60));
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaves through the normal back path, which finishes this screen.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
