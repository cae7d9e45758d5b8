/*
 * Downloads content lists from the app's JSON service and stores them in the local SQLite tables
 * through SqlLiteHelper. Each public read method builds a query URL for one table, fetches it with
 * JSONManager into the shared jObject field, then hands the named array to a private parser that
 * turns each element into an item and inserts it row by row. A failed fetch shows up as a null
 * object, reported as false or as version 0; missing JSON keys raise JSONException to the caller,
 * leaving rows inserted before the bad element in place.
 */
package com.lantario.santjordi2014.bd;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lantario.santjordi2014.ItemImatge;
import com.lantario.santjordi2014.ItemPoesia;
import com.lantario.santjordi2014.ItemSelfie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserConsultes {
	
	private final static String LOGTAG = "JSONParserConsultes";
	private JSONObject jObject;
	private Runnable runReadAndParseJSON;
	private ProgressDialog progressDialog  = null;
	
	 public void JSONParserUSuari() {
		
	}
	 
	 /**
	  * Returns the server's image version, or 0 when the fetch fails or the array is empty. With
	  * actualitzaTaula set, a nonzero version is written through insertaVersioImatges, which
	  * updates the single row, inserts it if absent, and does nothing when the stored value
	  * already matches.
	  */
	 public int  readAndParseJSONversioImatges(Context ct, SQLiteDatabase db,boolean actualitzaTaula ) throws JSONException{
    	
       
  		int versio_imatges = 0;
		String url = "http://www.app-host.example/stjordi/json/json_services.consultes.php?taula=versio_imatges";
		jObject = JSONManager.getJSONfromURL(url); 
		if (jObject==null) return versio_imatges;
		versio_imatges = parseJSONVersioImatges(jObject.getJSONArray("stjordi_versio_imatges"),ct,db);
		if ((actualitzaTaula) && (versio_imatges!=0)) {
			SqlLiteHelper.insertaVersioImatges(db, versio_imatges);
		}		
		return versio_imatges;	    
	}
	   
	 private  int parseJSONVersioImatges(JSONArray versioImatgesArray, Context ct,SQLiteDatabase db) throws JSONException{
    	// Obtenir la versio de les imatges que hi ha al servidor
		 int versio_imatges_servidor = 0;
	     if (versioImatgesArray == null || versioImatgesArray.length() == 0) return versio_imatges_servidor;
	     // Only the first element counts; any further elements are ignored.
	     if (versioImatgesArray.length()>0) versio_imatges_servidor = versioImatgesArray.getJSONObject(0).getInt("versio");   
		 return versio_imatges_servidor;	    	
	                
	}  
	 
	 
	 /**
	  * True means a JSON object arrived, even if its selfie list was empty; false means nothing
	  * was fetched and no rows were touched.
	  */
	 public boolean  readAndParseJSONimatgesSelfies(Context ct, SQLiteDatabase db ) throws JSONException{
	       
		
		String url = "http://www.app-host.example/stjordi/json/json_services.consultes.php?taula=selfies";
		jObject = JSONManager.getJSONfromURL(url); 		
		if (jObject!=null)parseJSONImatgesSelfies(jObject.getJSONArray("stjordi_selfies"),ct,db);
		return jObject!=null;
	
		    
	}
	 
	 private  void parseJSONImatgesSelfies(JSONArray imatgesSelfiesArray, Context ct, SQLiteDatabase db) throws JSONException{
    	
		 
		ItemSelfie item = null;
		
		int id=0;
		String link_imatge ="";
		String imatge="";
		 
		if (imatgesSelfiesArray == null || imatgesSelfiesArray.length() == 0) return;
		
	    for (int i = 0; i < imatgesSelfiesArray.length(); i++) {
	    	id = imatgesSelfiesArray.getJSONObject(i).getInt("id");
	    	link_imatge = imatgesSelfiesArray.getJSONObject(i).getString("link_imatge");		      
	    	// Local file name derived from the id, e.g. id 12 gives im_s_12; SqlLiteHelper later
	    	// downloads link_imatge into a file of this name.
	    	imatge="im_s_"+id;
	    	item = new ItemSelfie();
	    	item.setId(id);
	    	item.setLinkImatge(link_imatge);
	    	item.setImatge(imatge);
	        // insertaSelfie is a plain INSERT with no key, so running this twice adds duplicate
	        // rows unless the table was recreated first, as netejaTaulesImatges does.
	        SqlLiteHelper.insertaSelfie(db, item);
	             
	     }
		return;		    	
	                
	}
	 
	  
	 public boolean readAndParseJSONimatges(Context ct, SQLiteDatabase db) throws JSONException{
	       
	 		String url = "http://www.app-host.example/stjordi/json/json_services.consultes.php?taula=imatges";
			jObject = JSONManager.getJSONfromURL(url); 				
			if (jObject!=null) parseJSONImatges(jObject.getJSONArray("stjordi_imatges"),ct,db);		    
			return jObject!=null;
	}

	 private  void parseJSONImatges(JSONArray imatgesArray, Context ct, SQLiteDatabase db) throws JSONException{
	    	
		 
		ItemImatge item = null;
		
		int id=0;
		String link_imatge ="";
		String imatge="";
		 
		if (imatgesArray == null || imatgesArray.length() == 0) return;
		
	    for (int i = 0; i < imatgesArray.length(); i++) {
	    	id = imatgesArray.getJSONObject(i).getInt("id");
	    	link_imatge = imatgesArray.getJSONObject(i).getString("link_imatge");
	    	// Same naming scheme with the im_i_ prefix, so id 12 gives im_i_12 and cannot collide
	    	// with selfie or poem files of the same id.
	    	imatge="im_i_"+id;
	    	item = new ItemImatge();
	    	item.setId(id);
	    	item.setLinkImatge(link_imatge);
	    	item.setImatge(imatge);
	        SqlLiteHelper.insertaImatge(db, item);
	             
	     }
		return;		    	
	                
	}  

	 
	 public boolean readAndParseJSONpoesies(Context ct, SQLiteDatabase db ) throws JSONException{
	       
		
	
			String url = "http://www.app-host.example/stjordi/json/json_services.consultes.php?taula=poesies";
			jObject = JSONManager.getJSONfromURL(url); 		
			if (jObject!=null)parseJSONPoesies(jObject.getJSONArray("stjordi_poesies"),ct,db);
			return jObject!=null;
	
		    
	}
	 
	 private  void parseJSONPoesies(JSONArray poesiesArray, Context ct, SQLiteDatabase db) throws JSONException{
   	
		 
		ItemPoesia item = null;
		int id=0; 
		String titol ="";
		String autor ="";
		String text ="";
		String link_imatge ="";
		String imatge="";
		 
		if (poesiesArray == null || poesiesArray.length() == 0) return;
		
	    for (int i = 0; i < poesiesArray.length(); i++) {
	    	id = poesiesArray.getJSONObject(i).getInt("id");
	    	titol = poesiesArray.getJSONObject(i).getString("titol");		      
	    	autor = poesiesArray.getJSONObject(i).getString("autor");		      
	    	text = poesiesArray.getJSONObject(i).getString("text");
	    	link_imatge = poesiesArray.getJSONObject(i).getString("link_imatge");
	    	// Poems use the im_p_ prefix; every element must carry titol, autor, text and
	    	// link_imatge, or getString throws and the loop stops partway.
	    	imatge="im_p_"+id;
	    	item = new ItemPoesia();
	    	item.setId(id);
	    	item.setTitol(titol);
	    	item.setAutor(autor);
	    	item.setText(text);
	    	item.setLinkImatge(link_imatge);
	    	item.setImatge(imatge);
	        SqlLiteHelper.insertaPoesia(db, item);
	             
	     }
		return;		    	
	                
	}
	

}
