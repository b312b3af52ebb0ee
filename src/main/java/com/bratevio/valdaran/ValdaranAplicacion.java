/*
 * Application-wide holder of shared state: activities store the loaded lines, routes and stops
 * here, along with the user's current selection, position and location mode, and read them back
 * later. On start it forces a Spanish locale and sets up an analytics tracker held in static
 * fields. It also offers helpers: an authenticated HTTP GET against the API base, colour lookup in
 * the line-colour list, builders for square TextView line icons, dp and bitmap scaling, and
 * reading the bundled timetable asset. A few small settings persist in the "VALDARAN" shared
 * preferences file: frequent trip entries, the last update time, the main-screen flag and the stop
 * tied to each widget. mostrarProgressDialog and quitarProgressDialog share one dialog field, so
 * each dismiss must follow a show.
 */
package com.bratevio.valdaran;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevio.valdaran.clases.Colores;
import com.bratevio.valdaran.clases.Linea;
import com.bratevio.valdaran.clases.Parada;
import com.bratevio.valdaran.clases.Trayecto;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class ValdaranAplicacion extends Application {

    private ArrayList<Linea> lineas = new ArrayList<>();
    private String[] arrayLineas;
    private ArrayList<Trayecto> trayectos = new ArrayList<>();
    private String[] arrayTrayectos;
    private ArrayList<Parada> paradas = new ArrayList<>();

    private String tema = "1";
    public String colorFondo;
    public String colorLetra;

    private Parada paradaSeleccionada;
    private Trayecto trayectoSeleccionado;
    private Linea lineaSeleccionada;
    private ArrayList<Linea> lineasSeleccionadas;
    private ArrayList<Parada> todas_paradas = new ArrayList<>();
    /**
     * Source for getColor and getColor2. It stays empty until setColores runs, and until then both
     * lookups return empty maps.
     */
    private ArrayList<Colores> coloreslineas = new ArrayList<>();

    private double latitud;
    private double longitud;
    public String pantalla_origen = "";
    private int modoLocalizacion;
    private String linea_horapaso_seleccionada;

    /**
     * Set by mostrarProgressDialog and dismissed by quitarProgressDialog. Calling quitar before
     * any mostrar dereferences null.
     */
    ProgressDialog progresDialog;

    /**
     * Static, so other classes can reach the tracker without the Application instance. Both fields
     * are assigned in onCreate.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    private static final String ANALYTICS_KEY = "UA-00000000-0";

    @Override
    public void onCreate() {
        super.onCreate();

        // The locale is applied before the analytics setup so that resources read afterwards come
        // out in Spanish.
        configurarIdioma();

        analytics = GoogleAnalytics.getInstance(this);
        // The period is in seconds, so queued hits are sent in batches every 30 minutes rather
        // than one by one.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker(ANALYTICS_KEY);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

    }

    /**
     * Overwrites the locale of the application's resource configuration with Spanish whatever the
     * device language is. updateConfiguration makes later string lookups through these resources
     * use it.
     */
    public void configurarIdioma() {
        //Cambiar idioma de la app
        Resources res = getResources();
        //Cambio local
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale("es");
        res.updateConfiguration(conf, dm);
    }

    /**
     * Shows a dialog with a title, a message and a single OK button placed in the negative slot,
     * which cancels it. The dialog is built on the caller's context, not on the application.
     */
    public void alert2(String titulo, String texto, Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(titulo);
        builder.setMessage(texto);

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        // After the dialog appears, the OK button is invalidated to force it to redraw.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.invalidate();
            }
        });


        dialog.show();
    }

    public void toast(String mensaje) {
        // Uses the application context, so it works even when no activity is at hand.
        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
    }

    public void setLineas(ArrayList<Linea> l) {
        // Stores the caller's list itself, not a copy, so later changes the caller makes show
        // through getLineas. The other list setters below behave the same way.
        lineas = l;
    }

    public ArrayList<Linea> getLineas() {
        return lineas;
    }

    public String[] getArrayLineas() {
        return arrayLineas;
    }

    public void setTrayectos(ArrayList<Trayecto> t) {
        trayectos = t;
    }

    public ArrayList<Trayecto> getTrayectos() {
        return trayectos;
    }

    public String[] getArrayTrayectos() {
        return arrayTrayectos;
    }

    public void setParadas(ArrayList<Parada> p) {
        paradas = p;
    }

    public void setTodasParadas(ArrayList<Parada> p) {
        todas_paradas = p;
    }

    public void setColores(ArrayList<Colores> p) {
        coloreslineas = p;
    }


    public ArrayList<Parada> getParadas() {
        return paradas;
    }

    public ArrayList<Parada> getTodasParadas() {
        return todas_paradas;
    }

    /**
     * Shows an indeterminate dialog with an empty title and keeps it in progresDialog. A second
     * call before quitarProgressDialog replaces the reference, leaving the earlier dialog out of
     * this field's reach.
     */
    public void mostrarProgressDialog(String mensaje, Context context) {
        progresDialog = new ProgressDialog(this);
        progresDialog = ProgressDialog.show(context,
                "", mensaje,
                true);
    }

    /**
     * Dismisses only the dialog most recently stored by mostrarProgressDialog.
     */
    public void quitarProgressDialog(Context context) {
        progresDialog.dismiss();
    }

    public void setParadaSeleccionada(Parada p) {
        paradaSeleccionada = p;
    }

    public Parada getParadaSeleccionada() {
        return paradaSeleccionada;
    }

    public void setTrayectoSeleccionado(Trayecto t) {
        trayectoSeleccionado = t;
    }

    public Trayecto getTrayectoSeleccionado() {
        return trayectoSeleccionado;
    }

    public void setLineaSeleccionada(Linea l) {
        lineaSeleccionada = l;
    }

    /**
     * Kept apart from lineaSeleccionada and returned by getLineasSeleccionadas.
     */
    public void setArrayLineaSeleccionada(ArrayList<Linea> l) {
        lineasSeleccionadas = l;
    }

    public Linea getLineaSeleccionada() {
        return lineaSeleccionada;
    }

    public ArrayList<Linea> getLineasSeleccionadas() {
        return lineasSeleccionadas;
    }

    /**
     * Latitude and longitude are always set together. Until the first call, both getters return
     * 0.0.
     */
    public void setPosicion(double latitud, double longitud) {
        this.latitud = latitud;
        this.longitud = longitud;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }


    /**
     * URL base del API; la propiedad de sistema valdaran.api la cambia (p. ej. por un servidor
     * en 127.0.0.1).
     */
    public static String getUrlBase() {
        return System.getProperty("valdaran.api", "https://transit-api.example/web/index.php/api/");
    }

    /**
     * Create GET request
     *
     * @throws Exception
     */
    public String llamarGET(String url) throws Exception {
        // The relative path is appended to the base as it is, and the base ends in a slash, so
        // "lineas" becomes base + "lineas". A fresh client serves each call, and its connection
        // manager is shut down before returning. Transport failures propagate as exceptions, and
        // Android rejects this network call on the main thread.
        String response = "";

        String urlbase = getUrlBase();

        String url_completa = urlbase + url;

        DefaultHttpClient client = new DefaultHttpClient();

        HttpGet request = new HttpGet(url_completa);
        String credentials = "API_USER:API_PASSWORD";
        // NO_WRAP keeps the encoded value on one line; a line break inside a header value would
        // corrupt the header.
        String base64EncodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        request.addHeader("Authorization", "Basic " + base64EncodedCredentials);

        HttpResponse respGet = client.execute(request);
        HttpEntity resEntityGet = respGet.getEntity();
        // The body of a 400 is returned as well, so callers can read an error payload. Any other
        // status is only logged, and the caller gets an empty string.
        if (respGet.getStatusLine().getStatusCode() == 200 || respGet.getStatusLine().getStatusCode() == 400) {
            response = EntityUtils.toString(resEntityGet);
        } else {
            Log.d("valdaran", "valdaran Status Line: " + respGet.getStatusLine().getStatusCode());
        }
        client.getConnectionManager().shutdown();

        return response;
    }

    /* Devuelve ID del terminal */
    public String getDeviceID() {
        // Any failure, such as a missing phone permission, is swallowed and yields an empty
        // string. The concatenation turns a null id into the text "null".
        String deviceId = "";
        try {
            TelephonyManager deviceIdMgr = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = "" + deviceIdMgr.getDeviceId();
        } catch (Exception e) {
        }

        return deviceId;
    }

    /**
     * The result uses the device's default time zone and locale. Its shape is date, 'T', time with
     * seven fractional digits, then a colon-separated offset.
     */
    public String generateTimestamp() {
        // Seven fractional digits: the three of the milliseconds, then four zeros, so 45 ms prints
        // as 0450000.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'0000'Z");
        String date = sdf.format(new Date());
        // The Z pattern gives an offset such as +0530; a colon goes before its last two characters,
        // so it becomes +05:30.
        date = date.substring(0, date.length() - 2) + ":" + date.substring(date.length() - 2);
        return date;
    }

    //Busca la información del color de la linea para pintar el icono de la misma

    public Map<String, String> getColor(String id_linea) {
        // Scans the whole list without stopping at the first match, so if several entries share
        // the id, the last one's values win. With no match, the map returned is empty, never null.
        Map<String, String> aux = new HashMap<>();
        for (int i = 0; i < coloreslineas.size(); i++) {
            if (coloreslineas.get(i).getIdLinea().equals(id_linea)) {
                aux.put("color", coloreslineas.get(i).getColor());
                aux.put("fontcolor", coloreslineas.get(i).getFontColor());
                aux.put("idlinea", coloreslineas.get(i).getIdLinea());
                aux.put("tipo", coloreslineas.get(i).getTipo());
                Log.d("Cogemos color", "Cogemos color" + coloreslineas.get(i).getColor() + " " + coloreslineas.get(i).getFontColor() + " " + coloreslineas.get(i).getIdLinea() + " " + coloreslineas.get(i).getTipo());
            }

        }

        return aux;
    }

    /**
     * Same as getColor, but it matches the label against each entry's tipo instead of its line id.
     */
    public Map<String, String> getColor2(String label_linea) {
        Map<String, String> aux = new HashMap<>();
        for (int i = 0; i < coloreslineas.size(); i++) {
            if (coloreslineas.get(i).getTipo().equals(label_linea)) {
                aux.put("color", coloreslineas.get(i).getColor());
                aux.put("fontcolor", coloreslineas.get(i).getFontColor());
                aux.put("idlinea", coloreslineas.get(i).getIdLinea());
                aux.put("tipo", coloreslineas.get(i).getTipo());
                Log.d("Cogemos color", "Cogemos color" + coloreslineas.get(i).getColor() + " " + coloreslineas.get(i).getFontColor() + " " + coloreslineas.get(i).getIdLinea() + " " + coloreslineas.get(i).getTipo());
            }
        }
        return aux;
    }

	    /*Método que genera un icono de la linea para un marker, con texto blanco
         y el color de fondo indicado.
	     */

    public TextView generarIconoLinea3(String texto, String colorTexto, String colorFondo, int tam, String tipo, int textsize) {

        // Square icon of tam by tam pixels with white text at half the size as a float, e.g. tam
        // 60 gives 30 px. The ShapeDrawable filled with colorFondo replaces the white background
        // set just before. Color.parseColor throws on an unparseable string.
        TextView icono = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tam, tam);
        icono.setLayoutParams(lp);
        icono.setGravity(Gravity.CENTER);
        icono.setTextColor(Color.parseColor("#ffffff"));
        icono.setText(texto);
        icono.setTextSize(TypedValue.COMPLEX_UNIT_PX, tam / 2.0F);
        icono.setBackgroundColor(Color.parseColor("#ffffff"));

        ShapeDrawable mDrawable = new ShapeDrawable();
        mDrawable.getPaint().setColor(Color.parseColor(colorFondo));
        icono.setBackgroundDrawable(mDrawable);
        return icono;
    }

    /**
     * White text on a translucent black square. The text size is tam / 3 in integer division, so
     * tam 100 gives 33 px.
     */
    public TextView generarIconoLinea(String texto, String colorTexto, String colorFondo, int tam, String tipo, int textsize) {
        TextView icono = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tam, tam);
        icono.setLayoutParams(lp);
        icono.setGravity(Gravity.CENTER);
        icono.setTextColor(Color.parseColor("#ffffff"));
        icono.setText(texto);
        icono.setTextSize(TypedValue.COMPLEX_UNIT_PX, tam / 3);
        icono.setBackgroundColor(Color.parseColor("#ffffff"));

        ShapeDrawable mDrawable = new ShapeDrawable();
        mDrawable.getPaint().setColor(Color.parseColor("#33000000"));
        icono.setBackgroundDrawable(mDrawable);
        return icono;
    }


    /*Genera un icono con el color de texto indicado sobre un fondo gris
      semitransparente */
    public TextView generarIconoLinea2(String texto, String colorTexto, String colorFondo, int tam, int textsize) {
        // Text in colorTexto, at tam / 3 px, on the same translucent black square. colorFondo is
        // only logged.
        TextView icono = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tam, tam);
        icono.setLayoutParams(lp);
        icono.setGravity(Gravity.CENTER);
        icono.setTextColor(Color.parseColor(colorTexto));
        icono.setText(texto);
        icono.setTextSize(TypedValue.COMPLEX_UNIT_PX, tam / 3);

        ShapeDrawable mDrawable = new ShapeDrawable();
        Log.d("colorFondo", "colorFondo:" + colorFondo);
        mDrawable.getPaint().setColor(Color.parseColor("#33000000"));
        icono.setBackgroundDrawable(mDrawable);
        return icono;
    }


	    /*Método que genera un icono de la linea para un marker, con el color
	     * de texto y de fondo indicados.
	     */

    public TextView generarIconoLinea3(String texto, String colorTexto, String colorFondo, int tam) {

        // Each side shrinks by 2, and 2 px margins go left and right. With tam 40 the view is 38
        // by 38 and takes 42 px of width. Text is tam / 2 in integer division, so 20 px.
        TextView icono = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tam - 2, tam - 2);
        lp.setMargins(2, 0, 2, 0);
        icono.setLayoutParams(lp);
        icono.setGravity(Gravity.CENTER);
        icono.setTextColor(Color.parseColor(colorTexto));
        icono.setText(texto);
        icono.setTextSize(TypedValue.COMPLEX_UNIT_PX, tam / 2);

        ShapeDrawable mDrawable = new ShapeDrawable();
        mDrawable.getPaint().setColor(Color.parseColor(colorFondo));
        icono.setBackgroundDrawable(mDrawable);
        return icono;
    }


    /**
     * Converts dp to pixels with the display density and truncates. At density 1.5, 10 dp gives 15
     * px; at 2.625 it gives 26.25, stored as 26.
     */
    public int resize(int value) {
        Resources r = getResources();
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value,
                r.getDisplayMetrics());
        return px;
    }

    /**
     * The drawable must be a BitmapDrawable, or the cast throws ClassCastException. Width and
     * height scale independently: a 200 by 100 bitmap resized to 50 by 50 uses factors 0.25 and
     * 0.5. The final true enables filtering while scaling.
     */
    public Drawable resizeDrawable(Drawable imagen, int newWidth, int newHeight) {
        Bitmap bitmap = ((BitmapDrawable) imagen).getBitmap();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, width, height, matrix, true);

        return new BitmapDrawable(resizedBitmap);
    }

    /**
     * Joins at most the first three entries with "|", so {"A","B","C","D"} is stored as "A|B|C".
     * An empty array stores an empty string. An empty first entry leaves aux empty, so the next
     * entry is stored without a leading separator. commit writes synchronously.
     */
    public void addFrecuentesComoLlegar(String key, String[] array) {
        SharedPreferences prefs = getSharedPreferences("VALDARAN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String aux = "";
        for (int i = 0; i < array.length && i < 3; i++) {
            if (aux.equals(""))
                aux = array[i];
            else
                aux += "|" + array[i];
        }
        editor.putString(key, aux);
        editor.commit();
    }


    /**
     * StringTokenizer skips empty tokens, so a missing key gives no entries. With miubic, the
     * localized "my location" string takes index 0: a stored "A|B" becomes [miubicacion, A, B]. An
     * entry that contained "|" comes back split in two.
     */
    public String[] getFrecuentesComoLlegar(String key, boolean miubic) {

        String aux = getSharedPreferences("VALDARAN", Context.MODE_PRIVATE).getString(key, "");
        StringTokenizer st = new StringTokenizer(aux, "|");
        int i = 0;
        String[] salida;
        if (miubic) {
            salida = new String[st.countTokens() + 1];
            salida[0] = getResources().getString(R.string.miubicacion);
            i++;
        } else {
            salida = new String[st.countTokens()];
        }
        while (st.hasMoreTokens()) {
            salida[i] = st.nextToken();
            i++;
        }

        return salida;
    }


    public long getUltimaActualizacion() {
        // Returns 0 if no update time has ever been stored.
        long milis = getSharedPreferences("VALDARAN", Context.MODE_PRIVATE).getLong("ultima_actualizacion", 0);
        return milis;
    }


    public void setUltimaActualizacion(long milis) {
        SharedPreferences prefs = getSharedPreferences("VALDARAN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("ultima_actualizacion", milis);
        editor.commit();
    }

    public boolean getPantallaPrincipal() {
        // Returns false until setPantallaPrincipal has stored a value.
        boolean principal = getSharedPreferences("VALDARAN", Context.MODE_PRIVATE).getBoolean("pantalla_principal", false);
        return principal;
    }

    public void setPantallaPrincipal(boolean bool) {
        SharedPreferences prefs = getSharedPreferences("VALDARAN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pantalla_principal", bool);
        editor.commit();
    }

    /**
     * Builds a new tracker from the given context on each call instead of using the static one.
     * The screen name is set before the screen-view hit is sent.
     */
    public void trackPageGoogleAnalytics(Context context, String pagina) {
        Log.d("trackPage", "trackPageGoogleAnalytics " + pagina);
        Tracker t = GoogleAnalytics.getInstance(context).newTracker(ANALYTICS_KEY);
        t.setScreenName(pagina);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackEventGoogleAnalytics(Context context, String categoria, String action, String label, int value) {
        Log.d("trackEvent", "trackEventGoogleAnalytics " + categoria + " " + action + " " + label + " " + value);
        Tracker t = GoogleAnalytics.getInstance(context).newTracker(ANALYTICS_KEY);
        // Sends one event hit with category, action, label and an integer value.
        t.send(new HitBuilders.EventBuilder().setCategory(categoria).setAction(action).setLabel(label).setValue(value).build());
    }

    /**
     * Reads the Base64 text stored under "paradaWidget" plus the widget id. Any exception while
     * decoding or deserializing is printed, and the method returns null.
     */
    public Parada getParadaWidget(int widgetid) {
        Parada parada = null;
        try {
            SharedPreferences prefs = getSharedPreferences("VALDARAN", Context.MODE_PRIVATE);
            parada = Parada.deserializeObject(Base64.decode(prefs.getString("paradaWidget" + widgetid, ""), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parada;

    }

    public void setParadaWidget(Parada parada, int widgetid) {
        SharedPreferences prefs = getSharedPreferences("VALDARAN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String aux = "";
        // A null stop stores an empty string, which clears the widget's entry.
        if (parada == null) {
            aux = "";
        } else {
            byte[] bytes = parada.serializeObject();

            // Base64.DEFAULT wraps long output. The DEFAULT decode in getParadaWidget accepts
            // those line breaks.
            aux = new String(Base64.encode(bytes, Base64.DEFAULT));

        }
        editor.putString("paradaWidget" + widgetid, aux);
        editor.commit();
        // Re-runs onCreate, which reapplies the Spanish locale and assigns a new analytics
        // instance and tracker to the static fields.
        this.onCreate();
    }

    public void setModoLocalizacion(int modo) {
        modoLocalizacion = modo;
    }

    public int getModoLocalizacion() {
        return modoLocalizacion;
    }

    /**
     * Sizes the buffer from available(), reads the asset and decodes it as UTF-8. Returns null if
     * opening or reading throws IOException.
     */
    public String loadJSONFromAsset(String nombreArchivo) {
        String json = null;
        try {
            InputStream is = getAssets().open(nombreArchivo);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Parses the bundled timetable asset. A parse failure is printed and returns null, so callers
     * must check for it.
     */
    public JSONArray getHorasPaso() {

        String nombreArchivo = "horas_paso.json";
        String horas = loadJSONFromAsset(nombreArchivo);
        JSONArray arr = null;

        try {
            arr = new JSONArray(horas);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arr;
    }

    public String getLinea_horapaso_seleccionada() {
        return linea_horapaso_seleccionada;
    }

    public void setLinea_horapaso_seleccionada(String linea_horapaso_seleccionada) {
        this.linea_horapaso_seleccionada = linea_horapaso_seleccionada;
    }

    public int getDensidadPantalla() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Dots per inch of the screen, e.g. 160 on a medium-density screen and 480 on an
        // extra-extra-high one.
        int dpi = dm.densityDpi;
        return dpi;
    }

    public void reiniciar() {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());

        // The "restart" extra lets the launch activity tell a restart apart from a normal start.
        // Started from the application, not an activity, so it needs a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("restart", true);
        // Launches this package's own launch activity with the flags and extra set above.
        startActivity(i);
    }
}
