/*
 * Keeps a local SQLite table of favourite stops and converts Parada objects to and from its rows.
 * Each public method opens the database into the shared field and runs one query or statement. It
 * then closes the database through the overridden close, on the success path and the error path.
 * List fields are written as "|"-joined strings and split back by stringtoArraylist.
 */
package com.bratevio.valdaran;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratevio.valdaran.clases.Parada;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class BDHelper extends SQLiteOpenHelper {

	private static final String    DATABASE_NAME   = "valdaran.db";
	private static String          table_favoritas ="favoritas";
	private static int             DATABASE_VERSION = 1;
	SQLiteDatabase database;
	
	public BDHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Latitude and longitude are stored as text and parsed back with Double.parseDouble.
		// getFavoritas reads columns by index 0 to 5, so it depends on this column order.
		database.execSQL("CREATE TABLE IF NOT EXISTS "+table_favoritas+"(id_parada INTEGER PRIMARY KEY,nombre VARCHAR,filtros VARCHAR,corres VARCHAR,latitud VARCHAR,longitud VARCHAR)");
	}
	
	@Override
	public void close(){
		database.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	

	/**
	 * Returns true only when a row with the stop's id exists; any exception also gives false after
	 * closing.
	 */
	public boolean esFavorita(Parada parada){
		boolean resultado = false;
		try {
			database = getWritableDatabase();		
			Cursor cur = database.rawQuery("SELECT * from "+table_favoritas+" where id_parada ="+parada.getId(),new String[]{});	 
			if(cur.getCount() >0){
				cur.close();
				close();
				resultado=true;
			}else{
				cur.close();
				close();
			}
		} catch (Exception e) {
			close();
		}
		return resultado;		
	}
	
	
	
	public boolean anadirFavorita(Parada p){
		boolean resultado;
		try {
			String filtros="";
			
			//paso los filtros por | al string para guardar en la BD
			for(int i=0;i<p.getFiltros().size();i++){
				// Filters ["A","B"] become "|A|B", and an empty list leaves "".
				filtros+="|"+p.getFiltros().get(i);
			}
			
			//paso las correspondencias por | al string para guardar en la BD
			String corres="";
			for(int i=0;i<p.getCorrespondencias().size();i++){
				corres+="|"+p.getCorrespondencias().get(i);
			}
			database = getWritableDatabase();		
			// Single quotes are doubled, so O'X becomes the literal 'O''X'. id_parada is the
			// primary key, so adding the same stop again overwrites its row instead of failing.
			String consulta="INSERT OR REPLACE INTO "+table_favoritas+" VALUES ("+p.getId()+",'"+p.getNombre().replace("'", "''")+"','"+filtros.replace("'", "''")+"','"+corres.replace("'", "''")+"','"+p.getLatitud()+"','"+p.getLongitud()+"')";
			database.execSQL(consulta);
			close();
			resultado=true;

		} catch (Exception e) {
			close();
			e.printStackTrace();
			resultado=false;
		}
		return resultado;		
	}
	
	public boolean quitarFavorita(Parada p){
		boolean resultado=false;
		try {
			database = getWritableDatabase();	
			// The deleted-row count is ignored, so this returns true even when no row matched.
			database.delete(table_favoritas, "id_parada="+p.getId(), new String[]{});
			close();
			resultado=true;
		} catch (Exception e) {
			close();
		}
		return resultado;		
	}

	public ArrayList<Parada> getFavoritas(){
		ArrayList<Parada> salida;
		try {
			salida=new ArrayList<Parada>();
			database = getWritableDatabase();		
			Cursor cur = database.rawQuery("SELECT * from "+table_favoritas,new String[]{});	 
			// On an empty table moveToFirst fails and isAfterLast is already true, so an empty
			// list comes back. Null comes back only on an exception.
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				int id=cur.getInt(0);
				String nombre=cur.getString(1);
				String filtros=cur.getString(2);
				String correspondencias=cur.getString(3);
				double latitud=Double.parseDouble(cur.getString(4));
				double longitud=Double.parseDouble(cur.getString(5));
				// Arguments follow the constructor's order: longitude before latitude, and
				// correspondences before filters.
				Parada favorita = new Parada(id, nombre,longitud,latitud, 0, stringtoArraylist(correspondencias), stringtoArraylist(filtros)); 
				salida.add(favorita);
				cur.moveToNext();
			}
			cur.close();
			close();
		} catch (Exception e) {
			close();
			salida=null;
		}
		return salida;
	}
	
	
	private ArrayList<String> stringtoArraylist(String str){
		ArrayList<String> list;
		try {
			list = new ArrayList<String>();
			// StringTokenizer skips empty tokens, so "|A|B" gives [A, B] and "" gives an empty
			// list. Any exception makes the result null.
			StringTokenizer tokens = new StringTokenizer(str, "|");
			while(tokens.hasMoreTokens()){
				String item = tokens.nextToken();
				list.add(item);
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}
}
