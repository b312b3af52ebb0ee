/*
 * Runs the start screen: it applies the saved language, builds a custom action bar and starts
 * network work. TaskIncidencias downloads service notices in the background and shows the first
 * one. It then starts a Timer whose ticks go through handlerCambiar to rotate the notice every
 * 7000 ms. The notice array and the current index are shared by the task, the handler and
 * clickIncidencia. An authenticate POST runs too, and only a successful reply stores the session
 * key and calls descargar_lineas, which stores the sorted lines and their colours on the
 * application object. The menu changes the language and restarts the screen.
 */
package com.bratevio.valdaran;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevio.valdaran.clases.AsyncListener;
import com.bratevio.valdaran.clases.Colores;
import com.bratevio.valdaran.clases.Linea;
import com.bratevio.valdaran.clases.LlamadaPost;
import com.bratevio.valdaran.infolineas.InfoLineas;
import com.bratevio.valdaran.tiemposllegada.TiemposLlegadaBuscarParada;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Principal extends AppCompatActivity {

	private ValdaranAplicacion aplicacion;
	LlamadaPost llamadapost;
	TextView leermas;
	Resources r;
	boolean hayparadas = true;
	/**
	 * Notices parsed by TaskIncidencias; null when the download or parsing fails.
	 */
	JSONArray incidencias;
	/**
	 * Index of the notice on screen: -1 before the first tick, then advanced with wraparound by
	 * handlerCambiar.
	 */
	int contador_incidencia=-1;
	JSONObject incidencia;
	boolean timer=false;
	Timer temporizador;
	int aux=0;
	AlertDialog alert;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The saved language (default "es") is applied to the resource configuration before
		// setContentView, so the layout inflates with that language's strings.
		String lang = BratevioUtils.getPreferencias("idioma", "es", getApplicationContext());
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(lang);
		res.updateConfiguration(conf, dm);

		setContentView(R.layout.principal);

		aplicacion=(ValdaranAplicacion)getApplication();
		aplicacion.trackPageGoogleAnalytics(this, "Portada");


		r = getResources();
		//customizamos el actionbar con una vista propia
		getSupportActionBar().setTitle("");
		ActionBar actionBar = getSupportActionBar();
		View actionBarView = getLayoutInflater().inflate(R.layout.cabecera_principal2, null);
		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);

		new TaskIncidencias().execute("");

		leermas = (TextView) findViewById(R.id.leermas);
		SpannableString content = new SpannableString("Leer más");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		leermas.setText(content);

		//compruebo los permisos de localización
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {

			// Only fine location is requested, and only when neither fine nor coarse location is
			// granted.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},0);
		}


		try {

			String password="PASSWORD_PLACEHOLDER";

			byte[] data = password.getBytes("UTF-8");
			// Base64.DEFAULT output can contain line breaks. Both kinds are removed below so the
			// value stays on one line in the JSON body.
			String base64_password = Base64.encodeToString(data, Base64.DEFAULT);

			//quito el char "\n" que lo mete al final
			base64_password = base64_password.replace("\n", "");
			base64_password = base64_password.replace("\r", "");

			JSONObject parametros = new JSONObject();
			parametros.put("username","USERNAME_PLACEHOLDER");
			parametros.put("password",base64_password);
			parametros.put("domain", 1);
			Log.d("PARAMS", "PARAMS: authenticate");


			llamadapost=new LlamadaPost("authenticate",parametros.toString(),10000,true,getResources().getString(R.string.cargando),null,null,this);
			llamadapost.execute("");
			// errorId 0 means success and stores the sessionKey that descargar_lineas sends next.
			// A non-zero errorId, an empty or null reply or unparsable JSON shows the
			// imposibleConectar alert instead.
			llamadapost.completionCode=new AsyncListener() {
				@Override
				public void onComplete() {
					String resultado=llamadapost.getResultado();
					Log.d("RES", "RES:"+resultado);

					// The progress dialog is dismissed before the result is checked, so it also
					// closes on failure.
					if (llamadapost.isLoading()){
						llamadapost.quitarProgressDialog();
					}

					//si el resultado es correcto
					if(resultado!=null && !resultado.equals("")){
						try {
							JSONObject result = new JSONObject(resultado);
							if(result.getInt("errorId")==0){
								//si todo ok guardo la clave de sesion
								BratevioUtils.setPreferencias("sessionKey", result.getString("sessionKey"), Principal.this);
								Log.d("KEY", "KEY guardada");
								//descargo lineas
								descargar_lineas();
							}else{
								//si da error muestro mensaje
								aplicacion.alert2(r.getString(R.string.aviso),r.getString(R.string.imposibleConectar),Principal.this);
							}



						}catch (Exception e){
							e.printStackTrace();
							aplicacion.alert2(r.getString(R.string.aviso),r.getString(R.string.imposibleConectar),Principal.this);
						}

					}else{
						aplicacion.alert2(r.getString(R.string.aviso), r.getString(R.string.imposibleConectar), Principal.this);
					}

				}
			};
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * este método es para descargar las lineas desde el servidor
	 * y en el response guardo las lineas y los colores
	 */
	private void descargar_lineas(){

		try{

			JSONObject parametros = new JSONObject();
			// Sends the key saved by the authenticate step, or "" if none was saved.
			parametros.put("sessionKey",BratevioUtils.getPreferencias("sessionKey","",Principal.this));
			Log.d("PARAMS", "PARAMS: getLines");

			llamadapost=new LlamadaPost("getLines",parametros.toString(),10000,true,getResources().getString(R.string.cargando),null,null,this);
			llamadapost.execute("");
			llamadapost.completionCode=new AsyncListener() {
				@Override
				public void onComplete() {

					String resultado=llamadapost.getResultado();
					Log.d("RES", "RES:"+resultado);

					if (llamadapost.isLoading()){
						llamadapost.quitarProgressDialog();
					}

					//si el resultado es correcto
					if(resultado!=null && !resultado.equals("")){

						try {

							JSONObject result = new JSONObject(resultado);

							if(result.getInt("errorId")==0){

								ArrayList<Colores> colores=new ArrayList<Colores>();
								ArrayList<Linea> lineasaux = new ArrayList<Linea>();
								// The lines field holds the array as a JSON string, so it is
								// parsed a second time here.
								JSONArray jsonArray = new JSONArray(result.getString("lines"));

								for(int i = 0; i<jsonArray.length();i++){
									JSONObject json_data = jsonArray.getJSONObject(i);
									String id = json_data.getString("id");
									String name = json_data.getString("name");
									String label = json_data.getString("shortName");
									String color = json_data.getString("color");
									String tipo = json_data.getString("active");

									//paso el color de rgb (67,182,22) a hexadecimal (ffffff)
									List<String> rgb = Arrays.asList(color.split(","));
									// "67,182,22" becomes "#43b616", each part formatted as two
									// lowercase hex digits. Fewer than three parts or a non-number
									// throws, and the outer catch prints it, so no lines are
									// stored.
									String hex = String.format("#%02x%02x%02x", Integer.valueOf(rgb.get(0)),Integer.valueOf(rgb.get(1)),Integer.valueOf(rgb.get(2)));

									// White is the second colour for every line, both in Linea and
									// in the matching Colores entry.
									Linea aux = new Linea(id,label,name,hex,"#FFFFFF", tipo,null);
									lineasaux.add(aux);

									Colores c_aux = new Colores(id,hex,"#FFFFFF",label);
									colores.add(c_aux);
								}



								//ordeno las lineas por idLinea y las guardo en la aplicación
								Collections.sort(lineasaux, new CustomComparator());
								aplicacion.setLineas(lineasaux);
								// colores is not sorted and keeps the server's order.
								aplicacion.setColores(colores);

							}else{
								// A non-zero errorId here is only logged; no alert is shown,
								// unlike the login step.
								Log.d("ERROR","Algo no ha ido bien - Principal (227)");
							}


						}catch (Exception e){
							e.printStackTrace();
						}


					}

				}
			};
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Both navigation handlers set pantalla_origen on the application object, then start their
	 * screen with request code 1.
	 */
	public void irTiemposLlegada(View v){
		aplicacion.pantalla_origen="tiempos";
		Intent i= new Intent(this,TiemposLlegadaBuscarParada.class);
		startActivityForResult(i,1);
	}

	public void irInfoLineas(View v){
		aplicacion.pantalla_origen="infolineas";
		Intent i= new Intent(this,InfoLineas.class);
		startActivityForResult(i,1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with request code 5 runs onCreate again. That reapplies the language, rebuilds
		// the layout and repeats login and both downloads.
		if(requestCode==5){
			onCreate(null);
		}
	}


	//abre el enlace de la incidencia actual
	public void clickIncidencia(View v){
		try {
			Log.d("click incidencia","click incidencia arriba");
			// Reads the notice on screen. If no list is loaded or the index is still -1, the
			// exception is caught and only logged.
			JSONObject incidencia=incidencias.getJSONObject(contador_incidencia);
			String url=incidencia.getString("url");
			Log.d("URL", "URL:"+url);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
			aplicacion.trackEventGoogleAnalytics(this,"Click incidencia",incidencia.getString("nombre"),incidencia.getString("enlace"),0);
			Log.d("click incidencia","click incidencia");
		}catch (Exception e){
			e.printStackTrace();
			Log.d("click incidencia","click incidencia error "+e.getMessage());
		}
	}

	//Handler para el timer de cambiar incidencias
	Handler handlerCambiar = new Handler() {
		// The Handler is created on the UI thread with the activity, so view updates here run on
		// that thread although the Timer fires on its own thread.
		@Override
		public void handleMessage(Message msg) {
			try {
				//si hay incidencias
				if(incidencias.length()!=0){

					// Wraps around: with 3 notices the index runs 0, 1, 2, 0, and the label shows
					// index+1 over the total, e.g. 1/3.
					contador_incidencia++;
					if(contador_incidencia>=incidencias.length()){
						contador_incidencia=0;
					}

					//comprobamos idioma
					String lang = BratevioUtils.getPreferencias("idioma", "es", Principal.this);


					JSONObject incidencia=incidencias.getJSONObject(contador_incidencia);
					TextViewPlus titulo=(TextViewPlus)findViewById(R.id.titulo_incidencia);
					TextViewPlus texto=(TextViewPlus)findViewById(R.id.texto_incidencia);
					TextViewPlus orden=(TextViewPlus)findViewById(R.id.orden);
					// Only "ca" selects the Catalan fields; "es", "ar" and any other value show
					// the Spanish ones.
					if(lang.equals("ca")){
						Log.d("idioma", "idioma ca:"+lang);
						titulo.setText(incidencia.getString("title_ca"));
						texto.setText(incidencia.getString("text_ca"));
					}else{
						Log.d("idioma", "idioma es:"+lang);
						titulo.setText(incidencia.getString("title_es"));
						texto.setText(incidencia.getString("text_es"));
					}
					orden.setText((contador_incidencia+1)+"/"+incidencias.length());		        		
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	//Tarea asincrona para descargar las incidencias
	private class TaskIncidencias extends AsyncTask<String,Float,Integer>{

		private TimerTask task;

		@Override
		protected void onPreExecute() {
			System.out.println("Descargando incidencias..");
			// Reset so onPostExecute shows index 0 first.
			contador_incidencia = -1;
		}

		@Override
		protected Integer doInBackground(String... urls) {
			try {

				// A failure sets incidencias to null, and onPostExecute shows that as no notices.
				String res = aplicacion.llamarGET("avisos");
				System.out.println("avisos: "+res);
				JSONObject datos=new JSONObject(res);
				incidencias=new JSONArray(datos.getString("message"));

			} catch (Exception e) {
				e.printStackTrace();
				incidencias=null;
			}
			return 0;
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(Integer resultado) {
			try {
				// permitAll lifts every StrictMode thread check on this thread from here on.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}


				final TextViewPlus titulo=(TextViewPlus)findViewById(R.id.titulo_incidencia);
				final RelativeLayout loading=(RelativeLayout)findViewById(R.id.loadingPanel);
				final TextViewPlus texto=(TextViewPlus)findViewById(R.id.texto_incidencia);
				final TextViewPlus orden=(TextViewPlus)findViewById(R.id.orden);

				//cuando acaba
				if(incidencias!=null && incidencias.length()!=0){
					String lang=BratevioUtils.getPreferencias("idioma", "es", Principal.this);
					// With the counter at -1 this shows notice 0 but labels it "0/n". The timer's
					// first tick, at delay 0, moves the counter to 0 and relabels it "1/n".
					JSONObject incidencia = incidencias.getJSONObject(contador_incidencia+1);
					Log.d("IDIOMA", "IDIOMA:"+lang);
					if(lang.equals("ca")){
						Log.d("idioma", "idioma ca:"+lang);
						titulo.setText(incidencia.getString("title_ca"));
						texto.setText(incidencia.getString("text_ca"));
					}else{
						Log.d("idioma", "idioma es:"+lang);
						titulo.setText(incidencia.getString("title_es"));
						texto.setText(incidencia.getString("text_es"));
					}
					orden.setText((contador_incidencia+1)+"/"+incidencias.length());
					leermas.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					//Timer para cambiar incidencias
					task=new TimerTask(){
						@Override
						public void run() {
							handlerCambiar.sendEmptyMessage(0);
						}
					};
					// The timer flag keeps a single Timer even if this task runs again through
					// onCreate(null). A TimerTask built on a later run is never scheduled. The
					// period is 7000 ms, until onDestroy cancels it.
					if(!timer){
						temporizador=new Timer();
						temporizador.schedule(task, 0,7000);
						timer=true;
					}
				}else{
					// Reached for an empty list and for a failed download alike; the read-more
					// link is hidden and no timer starts.
					titulo.setText(getResources().getString(R.string.sin_incidencias));
					leermas.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * comparador de lineas por idLinea
	 */
	public class CustomComparator implements Comparator<Linea> {
		@Override
		public int compare(Linea o1, Linea o2) {
			// Order follows the natural compareTo of the values getIdLinea returns.
			return o1.getIdLinea().compareTo(o2.getIdLinea());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int id = item.getItemId();
		if (id == R.id.castellano){
			// Menu items map to language codes 1 to 3, and super still runs for every item.
			cambiarIdioma(1);
		}else if (id == R.id.catalan){
			cambiarIdioma(2);
		}else if (id == R.id.aranes){
			cambiarIdioma(3);
		}else if (id == android.R.id.home){
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the rotation, so no more messages reach handlerCambiar after destruction.
		if(temporizador!=null){
			temporizador.cancel();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_principal, menu);
		return true;
	}

	/*
	 * 1: castellano
	 * 2: catalán
	 * 3: aranés
	 */
	public void cambiarIdioma(int idioma){

		String idiomastring=null;
		// Any code other than 1 to 3 returns without changing anything.
		if(idioma==1){
			idiomastring="es";
		}else if(idioma==2){
			idiomastring="ca";
		}else if(idioma==3){
			idiomastring="ar";
		}else{
			return;
		}

		//cambio el idioma
		Resources res=getResources();
		DisplayMetrics dm=res.getDisplayMetrics();
		Configuration conf=res.getConfiguration();
		conf.locale=new Locale(idiomastring);
		res.updateConfiguration(conf,dm);

		// Saved so the next onCreate applies it before inflating the layout.
		BratevioUtils.setPreferencias("idioma", idiomastring, this);
		//pantalla nueva
		Intent intent = new Intent(getBaseContext(), Principal.class);
		// A new Principal starts and this one finishes, so the screen, login and downloads all run
		// again in the new language.
		startActivityForResult(intent, 0);
		finish();

	}	


}
