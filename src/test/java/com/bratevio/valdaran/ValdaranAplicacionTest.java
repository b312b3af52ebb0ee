/*
 * Checks values stored by ValdaranAplicacion: a widget stop saved and read back under a widget id,
 * the frequent destinations list, the passing times string, and the time-zone offset in generated
 * timestamps.
 */
package com.bratevio.valdaran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratevio.valdaran.clases.Parada;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValdaranAplicacionTest {

    private final ValdaranAplicacion aplicacion = (ValdaranAplicacion) RuntimeEnvironment.getApplication();

    @Test
    public void guardaLaParadaDelWidgetYLosFrecuentes() {
        // Widget id 7 is the key for the saved stop, and a null filtros has to survive the round
        // trip too.
        aplicacion.setParadaWidget(new Parada(102, "Plaza Mayor", -0.86, 40.1, 0, new ArrayList<>(Arrays.asList("1", "2")), null), 7);
        Parada leida = aplicacion.getParadaWidget(7);
        assertEquals(102, leida.getId());
        assertEquals("Plaza Mayor", leida.getNombre());
        assertEquals(-0.86, leida.getLongitud(), 0);
        assertEquals(40.1, leida.getLatitud(), 0);
        assertEquals(Arrays.asList("1", "2"), leida.getCorrespondencias());

        aplicacion.addFrecuentesComoLlegar("destinos", new String[]{"A", "B", "C", "D"});
        // With true, "Mi ubicación" comes first, followed by A, B and C, and D is not returned.
        assertArrayEquals(new String[]{"Mi ubicación", "A", "B", "C"}, aplicacion.getFrecuentesComoLlegar("destinos", true));
        assertEquals(3, aplicacion.getHorasPaso().length());
    }

    @Test
    public void laMarcaDeTiempoLlevaLosMinutosDelDesfase() {
        TimeZone zona = TimeZone.getDefault();
        try {
            // Kolkata's offset includes minutes, +05:30, so a format with whole hours only would
            // fail this check.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertTrue(aplicacion.generateTimestamp(), aplicacion.generateTimestamp().endsWith("+05:30"));
        } finally {
            // Restoring the default zone keeps the change from leaking into other tests.
            TimeZone.setDefault(zona);
        }
    }
}
