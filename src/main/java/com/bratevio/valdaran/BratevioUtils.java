/*
 * Reads and writes string settings in the single private SharedPreferences file "VALDARAN", so a
 * value saved under a key on any screen is read back on every other.
 */
package com.bratevio.valdaran;

import android.content.Context;

/**
 * Preferencias de la aplicación (idioma, clave de sesión): lo que una pantalla guarda con una
 * clave, las otras lo leen con la misma.
 */
public class BratevioUtils {

    public static String getPreferencias(String clave, String porDefecto, Context context) {
        // A key that was never saved gives porDefecto.
        return context.getSharedPreferences("VALDARAN", Context.MODE_PRIVATE).getString(clave, porDefecto);
    }

    public static void setPreferencias(String clave, String valor, Context context) {
        // commit() writes synchronously, so the next read sees the value as soon as this returns.
        context.getSharedPreferences("VALDARAN", Context.MODE_PRIVATE).edit().putString(clave, valor).commit();
    }
}
