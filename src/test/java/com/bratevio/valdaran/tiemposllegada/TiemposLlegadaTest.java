/*
 * Drives the arrival-times search screen against the local test server. It checks the coloured
 * list of lines and the stops loaded into the application, and opens stop cards by clicking
 * autocomplete suggestions. It also taps a line to open its routes. Two tests cover failure: a
 * stopped server, where the alert's positive button retries against a fresh server, and a case
 * where the same alert shows and the application ends up holding no lines.
 */
package com.bratevio.valdaran.tiemposllegada;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevio.valdaran.ConServidorApi;
import com.bratevio.valdaran.Principal;
import com.bratevio.valdaran.R;
import com.bratevio.valdaran.ValdaranAplicacion;
import com.bratevio.valdaran.infolineas.InfoLineasTrayectos;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import transitapi.ServidorApi;

public class TiemposLlegadaTest extends ConServidorApi {

    /** Picks the suggestion that starts with this text, and opens the stop's card. */
    private static FichaParada elegir(TiemposLlegadaBuscarParada pantalla, String sugerencia) {
        AutoCompleteTextView buscador = (AutoCompleteTextView) pantalla.findViewById(R.id.nombre_parada);
        // A throwaway ListView wraps the search field's adapter, so the suggestions can be read
        // and clicked without the dropdown ever being shown.
        ListView desplegable = new ListView(pantalla);
        desplegable.setAdapter(buscador.getAdapter());
        for (int i = 0; i < desplegable.getCount(); i++) {
            if (desplegable.getItemAtPosition(i).toString().startsWith(sugerencia)) {
                // Calls the field's own item listener with the throwaway list as parent. The loop
                // never breaks, so each suggestion that starts with the text is clicked in turn.
                buscador.getOnItemClickListener().onItemClick(desplegable, null, i, i);
            }
        }
        return siguiente(pantalla, FichaParada.class);
    }

    /**
     * Checks one row built by the adapter: its label and its ColorDrawable background colour. The
     * cast throws if the row has any other kind of background.
     */
    private static void assertFila(ListView lista, int posicion, String nombre, int color) {
        View fila = lista.getAdapter().getView(posicion, null, lista);
        assertEquals(nombre, ((TextView) fila.findViewById(R.id.text)).getText().toString());
        assertEquals(color, ((ColorDrawable) fila.getBackground()).getColor());
    }

    @Test
    public void buscaParadasYAbreSuFicha() {
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        pulsar(principal, "Tiempos de llegada");
        TiemposLlegadaBuscarParada pantalla = siguiente(principal, TiemposLlegadaBuscarParada.class);
        ValdaranAplicacion aplicacion = (ValdaranAplicacion) pantalla.getApplication();

        ListView lista = (ListView) pantalla.findViewById(R.id.listaLineas);
        assertEquals(3, lista.getCount());
        // Colours are compared as full ARGB ints, so the alpha byte must match too.
        assertFila(lista, 0, "Estación - Hospital", 0xff43b616);
        assertEquals(40.107, aplicacion.getTodasParadas().get(0).getLatitud(), 0.001);
        assertEquals(-0.859, aplicacion.getTodasParadas().get(0).getLongitud(), 0.001);

        FichaParada ficha = elegir(pantalla, "102 - Plaza Mayor");
        assertEquals("Plaza Mayor", ((TextView) ficha.findViewById(R.id.nombre)).getText().toString());
        assertEquals("102", ((TextView) ficha.findViewById(R.id.codigo)).getText().toString());
        assertEquals(3, ((LinearLayout) ficha.findViewById(R.id.lineas)).getChildCount());

        // A prefix that ends at the separator picks stop 101 whatever its name. Its card lists
        // only the one line.
        ficha = elegir(pantalla, "101 - ");
        LinearLayout lineas = (LinearLayout) ficha.findViewById(R.id.lineas);
        assertEquals(1, lineas.getChildCount());
        assertEquals("Estación - Hospital", ((TextView) lineas.getChildAt(0).findViewById(R.id.text)).getText().toString());

        // Clicks the row view itself rather than going through the ListView, so the row needs its
        // own click listener. The id check below shows that this listener stores row 2's line as
        // the selected one.
        lista.getAdapter().getView(2, null, lista).performClick();
        siguiente(pantalla, InfoLineasTrayectos.class);
        assertEquals("2", aplicacion.getLineaSeleccionada().getIdLinea());
    }

    @Test
    public void eligeUnaParadaAntesDeQueSeDibujenLasLineas() {
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        pulsar(principal, "Tiempos de llegada");
        Intent intent = shadowOf(principal).getNextStartedActivity();
        // Only create() runs, so the activity is never started or resumed while the stops load.
        TiemposLlegadaBuscarParada pantalla = Robolectric.buildActivity(TiemposLlegadaBuscarParada.class, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle(); // the stops arrive; the list of lines is not laid out yet
        FichaParada ficha = elegir(pantalla, "102 - Plaza Mayor");
        // The card still lists all three lines of stop 102, so it can't depend on the line list
        // having been drawn.
        assertEquals(3, ((LinearLayout) ficha.findViewById(R.id.lineas)).getChildCount());
    }

    @Test
    public void sinRespuestaReintentaConOtraSesion() throws Exception {
        // With the shared server stopped, the screen's first request fails and raises the
        // connection alert.
        servidor.parar();
        TiemposLlegadaBuscarParada pantalla = Robolectric.buildActivity(TiemposLlegadaBuscarParada.class).setup().get();
        AlertDialog alerta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No ha sido posible conectar con el servidor", mensajeAlerta());

        // Port 0 takes a free port, so the new URL must be published through valdaran.api before
        // the retry.
        servidor = new ServidorApi(0);
        System.setProperty("valdaran.api", servidor.getUrl());
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView lista = (ListView) pantalla.findViewById(R.id.listaLineas);
        assertEquals(3, lista.getCount());
        assertFila(lista, 2, "Centro - Universidad", 0xffc81e2d);
    }

    @Test
    public void claveDeSesionDesconocida() {
        TiemposLlegadaBuscarParada pantalla = Robolectric.buildActivity(TiemposLlegadaBuscarParada.class).setup().get();
        assertEquals("No ha sido posible conectar con el servidor", mensajeAlerta());
        assertEquals(0, ((ValdaranAplicacion) pantalla.getApplication()).getLineas().size());
    }
}
