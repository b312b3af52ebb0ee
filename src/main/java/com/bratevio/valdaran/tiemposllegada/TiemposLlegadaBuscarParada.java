/*
 * Lets the user find a transit stop by code or name and browse the transit lines. Startup runs
 * cargarLineas, which either reuses the lines cached in ValdaranAplicacion or posts getLines with
 * the stored sessionKey, sorts and caches them and shows them in a list; it then calls
 * cargarParadas, which does the same with getAllStops and fills an autocomplete box with "id -
 * name" texts. Picking a suggestion runs ir_a_parada, which stores the stop and its matching lines
 * in the application object and opens FichaParada; tapping a line row stores that line and opens
 * InfoLineasTrayectos. When getLines returns nothing the user can retry, which posts authenticate,
 * saves a new sessionKey preference and reloads the lines.
 */
package com.bratevio.valdaran.tiemposllegada;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevio.valdaran.BratevioUtils;
import com.bratevio.valdaran.R;
import com.bratevio.valdaran.ValdaranAplicacion;
import com.bratevio.valdaran.clases.AsyncListener;
import com.bratevio.valdaran.clases.Linea;
import com.bratevio.valdaran.clases.LlamadaPost;
import com.bratevio.valdaran.clases.Parada;
import com.bratevio.valdaran.infolineas.InfoLineasTrayectos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TiemposLlegadaBuscarParada extends AppCompatActivity {

    ValdaranAplicacion aplicacion;
    LlamadaPost llamadapost;
    /**
     * Copy of every line shown in the list, rebuilt each time a CustomAdapter is created;
     * ir_a_parada looks up a stop's connections here, so it only finds lines once an adapter
     * exists.
     */
    public ArrayList<Linea> todasLineas;
    Resources r;
    AlertDialog alert;
    AutoCompleteTextView nombre_parada;
    boolean errorConexion = false,entra=false;
    /**
     * Suggestion texts in the form "id - name", built from the application's stops; the code here
     * only appends to it, so each run of cargarParadas adds the full stop list again.
     */
    private List<String> paradas_String = new ArrayList<>();


    /**
     * Sets up a custom action bar header with up navigation, styles the search box, then starts
     * loading; any exception during this setup calls reiniciar on the application instead of
     * leaving a half-built screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.tiemposllegadabuscarparada);
            aplicacion = (ValdaranAplicacion) getApplication();
            aplicacion.trackPageGoogleAnalytics(this,"Tiempos llegada paradas");
            r = getResources();
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            ActionBar actionBar = getSupportActionBar();
            // Inflated with no parent, so the header's own root layout parameters are not applied
            // until the action bar attaches it.
            View v = getLayoutInflater().inflate(R.layout.cabecera_principal2, null);
            actionBar.setCustomView(v);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            nombre_parada = (AutoCompleteTextView) findViewById(R.id.nombre_parada);
            Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothic.ttf");
            nombre_parada.setTypeface(myFont);
            nombre_parada.setHint(getResources().getString(R.string.buscarnombrecodigo));
            // Starts empty so ir_a_parada finds no lines, rather than failing on null, until a
            // CustomAdapter copies the loaded lines in.
            todasLineas = new ArrayList<Linea>();
            cargarLineas();

        }
        catch (Exception ex)
        {
            aplicacion = (ValdaranAplicacion)getApplication();
            aplicacion.reiniciar();
        }
    }

    /**
     * Signs in again after a failed line load; on success it stores the new sessionKey and calls
     * cargarLineas, which reads that key back from preferences, so the order of those two steps
     * matters.
     */
    public void reintentar(){
        try
        {
            String clave="YOUR_PASSWORD";
            // The password is sent as Base64 of its UTF-8 bytes; Base64.DEFAULT inserts line
            // breaks, which are stripped so the value fits on one JSON line.
            String claveBase64= Base64.encodeToString(clave.getBytes("UTF-8"), Base64.DEFAULT).replace("\n","").replace("\r", "");
            JSONObject params=new JSONObject();
            params.put("username", "YOUR_USERNAME");
            params.put("password",claveBase64);
            params.put("domain", 2);

            // Posts the JSON body to the authenticate service while showing the loading text; the
            // answer arrives later through completionCode.
            llamadapost = new LlamadaPost("authenticate", params.toString(), 10000,true,getResources().getString(R.string.cargando),null,null,TiemposLlegadaBuscarParada.this);
            llamadapost.execute("");
            // onComplete reads the raw answer, dismisses the progress dialog if it is still
            // showing, and treats a null or empty answer as a connection failure.
            llamadapost.completionCode = new AsyncListener() {
                @Override
                public void onComplete() {
                    String resultado = llamadapost.getResultado();

                    if(llamadapost.isLoading())
                        llamadapost.quitarProgressDialog();
                    if(resultado!=null && !resultado.equals(""))
                    {
                        try
                        {
                            JSONObject JSONSalida = new JSONObject(resultado);
                            int tipoErrorId=JSONSalida.getInt("errorId");

                            // Only errorId 0 counts as success; 1, 2, 3 and every other value show
                            // the same "cannot connect" alert.
                            switch (tipoErrorId)
                            {
                                case 0:
                                    BratevioUtils.setPreferencias("sessionKey", JSONSalida.getString("sessionKey"), TiemposLlegadaBuscarParada.this);
                                    cargarLineas();
                                    break;
                                case 1:
                                    aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);
                                    break;
                                case 2:
                                    aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);
                                    break;
                                case 3:
                                    aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);
                                    break;
                                default:
                                    aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);
                                    break;
                            }
                        }
                        catch (Exception e)
                        {
                            // A body that is not JSON or lacks errorId or sessionKey ends here and
                            // shows the same alert.
                            e.printStackTrace();
                            aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);
                        }
                    }
                    else
                        aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);

                }
            };
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Fills the line list: when the application already holds lines it shows them at once,
     * otherwise it fetches them with the saved session key and builds the list in the completion
     * callback. In both branches cargarParadas follows, so stops are only requested after lines
     * are available.
     */
    public void cargarLineas() {
        if (aplicacion.getLineas().size() == 0)
        {
            try
            {
                JSONObject params=new JSONObject();
                // An empty string is sent when no session key has been saved yet; the server's
                // errorId then decides which alert appears.
                params.put("sessionKey", BratevioUtils.getPreferencias("sessionKey", "", TiemposLlegadaBuscarParada.this));

                llamadapost = new LlamadaPost("getLines", params.toString(), 10000,true,getResources().getString(R.string.cargando),null,null,TiemposLlegadaBuscarParada.this);
                llamadapost.execute("");
                llamadapost.completionCode = new AsyncListener() {
                    @Override
                    public void onComplete() {
                        String resultado = llamadapost.getResultado();
                        Log.d("RES", "RES:"+resultado);

                        if(llamadapost.isLoading())
                            llamadapost.quitarProgressDialog();
                        if(resultado!=null && !resultado.equals(""))
                        {
                            try
                            {
                                JSONObject JSONSalida = new JSONObject(resultado);
                                int tipoErrorId=JSONSalida.getInt("errorId");

                                switch (tipoErrorId)
                                {
                                    case 0:
                                        ArrayList<Linea> lineasaux = new ArrayList<Linea>();
                                        // The lines field is read as text and parsed again, so
                                        // each element must be an object holding id, name,
                                        // shortName, color and active or the whole load fails into
                                        // the alert.
                                        JSONArray jsonArray = new JSONArray(JSONSalida.getString("lines"));
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject json_data = jsonArray.getJSONObject(i);
                                            String id = json_data.getString("id");
                                            String nombre = json_data.getString("name");
                                            String label = json_data.getString("shortName");
                                            // "R,G,B" in decimal becomes "#rrggbb", as in Principal.
                                            String[] rgb = json_data.getString("color").split(",");
                                            // For example "12,200,255" becomes "#0cc8ff"; a color
                                            // with fewer than three parts or a non-number throws
                                            // and aborts the load.
                                            String color = String.format("#%02x%02x%02x", Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]), Integer.valueOf(rgb[2]));
                                            // The active flag is kept as the line's type, and
                                            // every line gets white text color.
                                            String tipo = json_data.getString("active");
                                            Linea aux = new Linea(id,label,nombre,color,"#FFFFFF",tipo,null);
                                            lineasaux.add(aux);
                                        }
                                        // Sorted by id as text, so "10" comes before "2".
                                        Collections.sort(lineasaux,new CustomComparator());

                                        // Cached before the adapter is built, so the adapter and
                                        // later screens read the same list from the application.
                                        aplicacion.setLineas(lineasaux);
                                        CustomAdapter adapter = new CustomAdapter(TiemposLlegadaBuscarParada.this, R.layout.custom_row_view_buscarparada, aplicacion.getLineas());
                                        ListView myList=(ListView)findViewById(R.id.listaLineas);
                                        myList.setAdapter(adapter);

                                        // Stops are requested only after a successful line load;
                                        // the error cases leave the search box without
                                        // suggestions.
                                        cargarParadas();
                                        break;
                                    case 1:
                                        aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);
                                        break;
                                    case 2:
                                        aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);
                                        break;
                                    case 3:
                                        aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);
                                        break;
                                    default:
                                        aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);
                                        break;
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);
                            }
                        }
                        else
                        {
                            // Only an empty or missing answer offers a retry; error codes and
                            // parse failures just show the plain alert.
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(TiemposLlegadaBuscarParada.this);
                            builder.setTitle(r.getString(R.string.aviso));
                            builder.setMessage(r.getString(R.string.imposibleConectar));
                            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.setPositiveButton(r.getString(R.string.reintentar),  new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retrying re-authenticates first, since an empty answer may
                                    // come from an expired session key.
                                    reintentar();
                                    dialog.cancel();
                                }
                            });
                            android.support.v7.app.AlertDialog dialog = builder.create();
                            // Redraws the negative button once the dialog is shown.
                            dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    Button dialogButton = ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                                    dialogButton.invalidate();
                                }
                            });
                            dialog.show();
                        }

                    }
                };

            }

            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Cached branch: stops are loaded before the list is built, and the row layout given
            // to the adapter differs from the one getView inflates, which always uses
            // custom_row_view_buscarparada.
            entra=true;
            cargarParadas();
            CustomAdapter adapter = new CustomAdapter(this, R.layout.custom_row_view_infolineas, aplicacion.getLineas());
            ListView myList=(ListView)findViewById(R.id.listaLineas);
            myList.setAdapter(adapter);
        }


    }

    /**
     * Loads the stop list the same way as cargarLineas: from the application cache when present,
     * otherwise from getAllStops, then attaches the suggestions to nombre_parada and makes a
     * picked suggestion call ir_a_parada.
     */
    public void cargarParadas() {
        Log.d("cargarParadas", "cargarParadas");
        if(aplicacion.getTodasParadas().size() == 0)
        {
            try
            {
                JSONObject params=new JSONObject();
                params.put("sessionKey",BratevioUtils.getPreferencias("sessionKey", "", TiemposLlegadaBuscarParada.this));

                llamadapost = new LlamadaPost("getAllStops", params.toString(), 10000,true,getResources().getString(R.string.cargando),null,null,TiemposLlegadaBuscarParada.this);
                llamadapost.execute("");
                llamadapost.completionCode = new AsyncListener() {
                    @Override
                    public void onComplete() {
                        String resultado = llamadapost.getResultado();
                        Log.d("RES", "RES:"+resultado);

                        if(llamadapost.isLoading())
                            llamadapost.quitarProgressDialog();
                        if(resultado!=null && !resultado.equals(""))
                        {
                            try
                            {
                                JSONObject JSONSalida = new JSONObject(resultado);
                                int tipoErrorId=JSONSalida.getInt("errorId");

                                switch (tipoErrorId)
                                {
                                    case 0:
                                        try
                                        {
                                            // leerParadas builds the whole list before storing it,
                                            // so a parse failure keeps whatever stops the
                                            // application held before.
                                            aplicacion.setTodasParadas(leerParadas(JSONSalida));
                                        }
                                        catch (Exception e1)
                                        {
                                            // A malformed stop list is ignored; the search uses the stops already stored
                                        }
                                        finally {

                                            // Runs even when parsing failed, so the box is still
                                            // filled from the stops already held, which may be
                                            // none.
                                            for (int i = 0; i < aplicacion.getTodasParadas().size(); i++) {
                                                Parada p = aplicacion.getTodasParadas().get(i);
                                                paradas_String.add(p.getId() + " - " + p.getNombre());


                                            }

                                            // Looked up again because this runs inside a callback
                                            // that may fire after the view was replaced.
                                            nombre_parada = (AutoCompleteTextView) findViewById(R.id.nombre_parada);
                                            nombre_parada.setBackgroundColor(Color.parseColor("#ffffff"));

                                            // ArrayAdapter filters by the start of the text or of
                                            // any space-separated word, so typing the code or a
                                            // word of the stop name both match.
                                            ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(
                                                    TiemposLlegadaBuscarParada.this,
                                                    R.layout.simple_spinner_dropdown_item,
                                                    android.R.id.text1,
                                                    paradas_String);

                                            nombre_parada.setAdapter(spinner_adapter);

                                            nombre_parada.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    Log.d("Pincha", "Pincha" + id);
                                                    Log.d("Pincha", "Pincha" + parent.getItemAtPosition(position).toString());
                                                    // Passes the whole "id - name" text; ir_a_parada
                                                    // takes the id back out of it.
                                                    ir_a_parada(parent.getItemAtPosition(position).toString());
                                                }
                                            });

                                        }

                                        break;
                                    case 1:
                                        aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);
                                        break;
                                    case 2:
                                        aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);
                                        break;
                                    case 3:
                                        aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);
                                        break;
                                    default:
                                        aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);
                                        break;
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);
                            }
                        }
                        else
                            aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), TiemposLlegadaBuscarParada.this);
                    }
                };

            }

            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Same suggestion setup as the network branch, run at once from the cached stops.
            for (int i = 0; i < aplicacion.getTodasParadas().size(); i++) {
                Parada p = aplicacion.getTodasParadas().get(i);
                paradas_String.add(p.getId() + " - " + p.getNombre());

            }


            nombre_parada.setBackgroundColor(Color.parseColor("#ffffff"));

            ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(
                    this,
                    R.layout.simple_spinner_dropdown_item,
                    android.R.id.text1,
                    paradas_String);

            nombre_parada.setAdapter(spinner_adapter);

            nombre_parada.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("Pincha", "Pincha" + id);
                    Log.d("Pincha", "Pincha" + parent.getItemAtPosition(position).toString());
                    ir_a_parada(parent.getItemAtPosition(position).toString());
                }
            });
        }

        }




    /**
     * Reads the stops of a getAllStops answer, whose "stops" holds the array as a string.
     */
    public static ArrayList<Parada> leerParadas(JSONObject JSONSalida) throws Exception {
        // Each stop needs id, name, latitude, longitude and connections; any missing field throws
        // out of the whole call, and no partial list is returned.
        ArrayList<Parada> paradas = new ArrayList<Parada>();
        JSONArray jsonArray_paradas = new JSONArray(JSONSalida.getString("stops"));
        for (int j = 0; j < jsonArray_paradas.length(); j++) {

            JSONObject json_data_paradas = jsonArray_paradas.getJSONObject(j);
            String id = json_data_paradas.getString("id");
            String name_parada = json_data_paradas.getString("name");
            // Coordinates arrive in radians and are turned into degrees: 0.7 gives 0.7 × 180 / π ≈
            // 40.107.
            String latitude = String.valueOf(((json_data_paradas.getDouble("latitude") * 180) / Math.PI));
            String longitude = String.valueOf(((json_data_paradas.getDouble("longitude") * 180) / Math.PI));
            // Connections are line ids kept as text, later compared with Linea ids in ir_a_parada.
            JSONArray jsonArray_correspondencias = json_data_paradas.getJSONArray("connections");
            ArrayList<String> array_corres = new ArrayList<String>();
            for (int z = 0; z < jsonArray_correspondencias.length(); z++) {
                String corre = jsonArray_correspondencias.getString(z);
                array_corres.add(corre);
            }
            // The id must be numeric or Integer.valueOf throws; longitude is passed before
            // latitude, and the remaining number is fixed at 0.0.
            Parada aux = new Parada(Integer.valueOf(id), name_parada, Double.valueOf(longitude), Double.valueOf(latitude), 0.0, array_corres, null);
            paradas.add(aux);
        }
        return paradas;
    }

    /**
     * Finds the stop whose id matches the picked suggestion, stores it and its lines in the
     * application, and opens FichaParada with request code 1.
     */
    public void ir_a_parada(String parada){
        // The code is the text before the first space, so "123 - Plaza" gives "123".
        String codigo = parada.split(" ")[0];
        Parada paradaseleccionada;
        ArrayList<Linea> seleccionadas = new ArrayList<Linea>();
        Log.d("Cod parada", "Cod parada" + codigo);
        for (int i = 0 ;i < aplicacion.getTodasParadas().size() ;i++){
            Parada p = aplicacion.getTodasParadas().get(i);
            // Compared as text with the numeric id, so "0123" would not match stop 123.
            if( codigo.equals(String.valueOf(p.getId())) ){
                Log.d("Entra", "Entra");
                paradaseleccionada = p;
                aplicacion.setParadaSeleccionada(paradaseleccionada);
                // With exactly one connection the matching line becomes the single selection; if
                // no loaded line matches, the previous selection is left as it was.
                if (paradaseleccionada.getCorrespondencias().size() == 1){
                    for (int lin = 0; lin < todasLineas.size(); lin++) {
                        for (int corres = 0; corres < paradaseleccionada.getCorrespondencias().size(); corres++) {
                            if (TextUtils.equals(todasLineas.get(lin).getIdLinea(), paradaseleccionada.getCorrespondencias().get(corres))) {
                                aplicacion.setLineaSeleccionada(todasLineas.get(lin));
                            }
                        }
                    }
                }
                else {
                    // With several or zero connections every matching line is gathered in list
                    // order, and the single selection is cleared so the next screen works from the
                    // array.
                    for (int lin = 0; lin < todasLineas.size(); lin++) {
                        for (int corres = 0; corres < paradaseleccionada.getCorrespondencias().size(); corres++) {
                            if (TextUtils.equals(todasLineas.get(lin).getIdLinea(), paradaseleccionada.getCorrespondencias().get(corres))) {
                                seleccionadas.add(todasLineas.get(lin));
                            }
                        }
                    }
                    aplicacion.setLineaSeleccionada(null);
                    aplicacion.setArrayLineaSeleccionada(seleccionadas);
                }

                // Started inside the loop, so it opens once for each stop whose id matches the
                // code.
                Intent intent=new Intent(getBaseContext(), FichaParada.class);
                startActivityForResult(intent, 1);
            }
        }
    }





    /**
     * Draws one row per line, colored with the line's colors and showing an icon with its short
     * label; tapping a row selects that line and opens InfoLineasTrayectos with request code 0.
     */
    private class CustomAdapter extends ArrayAdapter<Linea> {
        private ArrayList<Linea> items;
        private LayoutInflater inflater;

        public CustomAdapter(Context context, int textViewResourceId, ArrayList<Linea> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            // Every line is kept for ir_a_parada, whether its row has been drawn yet or not.
            todasLineas = new ArrayList<Linea>(items);
            inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row
            // starts with an empty icon container.
            View v = inflater.inflate(R.layout.custom_row_view_buscarparada,null);

            try
            {
                final Linea o = items.get(position);

                TextView nombre=(TextView)v.findViewById(R.id.text);

                // An invalid color string throws here; the catch below returns the row as filled
                // so far instead of failing the list.
                nombre.setBackgroundColor(Color.parseColor(o.getColor()));
                nombre.setTextColor(Color.parseColor(o.getFontColor()));
                v.setBackgroundColor(Color.parseColor(o.getColor()));

                Log.d("Nombre linea", "Nombre linea: " + o.getNombre());

                nombre.setText(o.getNombre());

                LinearLayout icono=(LinearLayout)v.findViewById(R.id.icono);

                TextView ic;
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Low-density screens pass 15 as the last icon argument; medium, high and every
                // other density pass 60.
                switch(metrics.densityDpi){
                    case DisplayMetrics.DENSITY_LOW:
                        ic=aplicacion.generarIconoLinea2(o.getLabel(), o.getFontColor(), o.getColor(), aplicacion.resize(70),15);
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        ic=aplicacion.generarIconoLinea2(o.getLabel(), o.getFontColor(), o.getColor(), aplicacion.resize(70),60);
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        ic=aplicacion.generarIconoLinea2(o.getLabel(), o.getFontColor(), o.getColor(), aplicacion.resize(70),60);
                        break;
                    default:
                        ic=aplicacion.generarIconoLinea2(o.getLabel(), o.getFontColor(), o.getColor(), aplicacion.resize(70),60);
                        break;
                }


                // The icon is added to the fresh row, so it appears only once per row.
                icono.addView(ic);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The chosen line is stored in the application before the next screen
                        // starts, since that screen reads the selection from there.
                        aplicacion.setLineaSeleccionada(o);

                        Intent intent=new Intent(getBaseContext(), InfoLineasTrayectos.class);
                        startActivityForResult(intent, 0);

                    }
                });

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return v;
        }
    }

    /**
     * Orders lines by id as text with String.compareTo, so "10" sorts before "9"; a null id throws
     * during sorting.
     */
    public class CustomComparator implements Comparator<Linea> {
        @Override
        public int compare(Linea object1, Linea object2) {
            return object1.getIdLinea().compareTo(object2.getIdLinea());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow in the action bar acts like the back button; the item still goes on to the
        // superclass.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

}
