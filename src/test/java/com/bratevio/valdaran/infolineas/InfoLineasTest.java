/*
 * Walks the Info líneas screens through the UI, from the main menu to the list of lines, then from
 * a line to its stops, then from a stop to its card. Each screen is checked against the data that
 * the local test server serves. Every tap starts the next activity, which siguiente hands back so
 * its views can be queried.
 */
package com.bratevio.valdaran.infolineas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevio.valdaran.ConServidorApi;
import com.bratevio.valdaran.Principal;
import com.bratevio.valdaran.R;
import com.bratevio.valdaran.tiemposllegada.FichaParada;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoLineasTest extends ConServidorApi {

    /**
     * Builds the row view from the adapter and passes it to performItemClick, so the list's item
     * listener fires as on a real tap; the position also stands in as the row id.
     */
    private static void tocar(ListView lista, int posicion) {
        lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, posicion);
    }

    @Test
    public void deUnaLineaASusParadasYALaFicha() {
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        pulsar(principal, "Info líneas");
        InfoLineas infoLineas = siguiente(principal, InfoLineas.class);
        ListView lineas = (ListView) infoLineas.findViewById(R.id.lista);
        assertEquals(3, lineas.getCount());

        // The third line, which the header of the next screen shows as Centro - Universidad.
        tocar(lineas, 2);
        InfoLineasTrayectos trayectos = siguiente(infoLineas, InfoLineasTrayectos.class);
        LinearLayout cabecera = (LinearLayout) trayectos.findViewById(R.id.cabecera);
        assertEquals("Centro - Universidad", ((TextView) cabecera.findViewById(R.id.text)).getText().toString());
        ListView paradas = (ListView) trayectos.findViewById(R.id.lista);
        assertEquals(3, paradas.getCount());
        // Stop rows are plain strings of the form code - name, so getItemAtPosition compares
        // directly.
        assertEquals("201 - Universidad", paradas.getItemAtPosition(1));

        tocar(paradas, 2);
        FichaParada ficha = siguiente(trayectos, FichaParada.class);
        assertEquals("Mercado", ((TextView) ficha.findViewById(R.id.nombre)).getText().toString());
        LinearLayout lineasParada = (LinearLayout) ficha.findViewById(R.id.lineas);
        assertEquals(1, lineasParada.getChildCount());
        assertEquals("Centro - Universidad", ((TextView) lineasParada.findViewById(R.id.text)).getText().toString());
    }
}
