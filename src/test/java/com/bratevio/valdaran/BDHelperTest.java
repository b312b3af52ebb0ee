/*
 * Checks BDHelper's favourite stops on Robolectric's application: adding, replacing by id, reading
 * every field back, and removing.
 */
package com.bratevio.valdaran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratevio.valdaran.clases.Parada;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BDHelperTest {

    /**
     * All these stops share coordinates, lines ["1", "10"] and the filter "bus", so only the id
     * and the name vary.
     */
    private static Parada parada(int id, String nombre) {
        return new Parada(id, nombre, -0.86, 40.1, 0, new ArrayList<>(Arrays.asList("1", "10")), new ArrayList<>(Arrays.asList("bus")));
    }

    @Test
    public void anadeSustituyeListaYQuitaFavoritas() {
        BDHelper bd = new BDHelper(RuntimeEnvironment.getApplication());
        assertTrue(bd.anadirFavorita(parada(102, "Plaza Mayor")));
        assertTrue(bd.anadirFavorita(parada(201, "Universidad")));
        // Adding the same id 102 with a new name still succeeds, and it replaces the earlier entry
        // instead of adding a third.
        assertTrue(bd.anadirFavorita(parada(102, "Plaza d'Aran")));
        // Membership goes by id, so a stop with id 102 and no name counts as a favourite.
        assertTrue(bd.esFavorita(parada(102, "")));

        ArrayList<Parada> favoritas = bd.getFavoritas();
        assertEquals(2, favoritas.size());
        Parada p = favoritas.get(0);
        // The stored stop 102 has the later name, and every field, lists included, survives the
        // round trip.
        assertEquals("Plaza d'Aran", p.getNombre());
        assertEquals(40.1, p.getLatitud(), 0);
        assertEquals(-0.86, p.getLongitud(), 0);
        assertEquals(Arrays.asList("1", "10"), p.getCorrespondencias());
        assertEquals(Arrays.asList("bus"), p.getFiltros());

        assertTrue(bd.quitarFavorita(p));
        assertFalse(bd.esFavorita(p));
        // Only stop 201 is left.
        assertEquals(1, bd.getFavoritas().size());
    }
}
