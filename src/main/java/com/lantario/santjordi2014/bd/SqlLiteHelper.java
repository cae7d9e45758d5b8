package com.lantario.santjordi2014.bd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantario.santjordi2014.ItemImatge;
import com.lantario.santjordi2014.ItemPoesia;
import com.lantario.santjordi2014.ItemSelfie;
import com.lantario.santjordi2014.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Owns the four tables and the static helpers that fill them, read them back and download their
 * images into PATH_IMATGES under the directory given by Utils.
 */
public class SqlLiteHelper extends SQLiteOpenHelper {
	
	private static final String PATH_IMATGES= "stj2014/";
	
	public SqlLiteHelper(Context contexto, String nombre,SQLiteDatabase.CursorFactory factory, int version) {
        super(contexto, nombre, factory, version);
    }
	
	//Sentencia SQL per crear les taules de los items a la BD
	private static String sqlCreateTaulaImatges = "CREATE TABLE stjordi_imatges (id INTEGER, link_imatge TEXT, imatge TEXT)";
	/**
	 * No table declares a key, so duplicate ids are accepted and an insert never replaces an
	 * existing row.
	 */
	private static String sqlCreateTaulaPoesies = "CREATE TABLE stjordi_poesies (id INTEGER, titol TEXT, autor TEXT,text TEXT, link_imatge TEXT, imatge TEXT)";
	private static String sqlCreateTaulaSelfies = "CREATE TABLE stjordi_selfies (id INTEGER, link_imatge TEXT, imatge TEXT)";
	private static String sqlCreateTaulaVersioImatges = "CREATE TABLE stjordi_versio_imatges (versio INTEGER)";
	
	@Override
	public void onCreate(SQLiteDatabase db) {
        //Base de datos creada sin tablas, las creamos
        db.execSQL(sqlCreateTaulaImatges);
        db.execSQL(sqlCreateTaulaPoesies);
        db.execSQL(sqlCreateTaulaSelfies);
        db.execSQL(sqlCreateTaulaVersioImatges);
    }

	 /**
	  * Any version change drops every table, including stjordi_versio_imatges, so the stored image
	  * version is gone afterwards.
	  */
	 @Override
	    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
	        //Se borran las tablas y se vuelven a crear
	        db.execSQL("DROP TABLE IF EXISTS stjordi_imatges");
	        db.execSQL("DROP TABLE IF EXISTS stjordi_poesies");
	        db.execSQL("DROP TABLE IF EXISTS stjordi_selfies");
	        db.execSQL("DROP TABLE IF EXISTS stjordi_versio_imatges");
	        
	        db.execSQL(sqlCreateTaulaImatges);
	        db.execSQL(sqlCreateTaulaPoesies);
	        db.execSQL(sqlCreateTaulaSelfies);
	        db.execSQL(sqlCreateTaulaVersioImatges);
	    }
	 
	 /**
	  * Drops and recreates only the three content tables. stjordi_versio_imatges is left as it is,
	  * so the stored version survives.
	  */
	 public static void netejaTaulesImatges(SQLiteDatabase db){
		 db.execSQL("DROP TABLE IF EXISTS stjordi_imatges");
		 db.execSQL("DROP TABLE IF EXISTS stjordi_poesies");
		 db.execSQL("DROP TABLE IF EXISTS stjordi_selfies");
		 db.execSQL(sqlCreateTaulaImatges);
	     db.execSQL(sqlCreateTaulaPoesies);
	     db.execSQL(sqlCreateTaulaSelfies);
	    }
	 
	 
	 // Actualitza o insereix la versio de les imatges
	 public static void insertaVersioImatges(SQLiteDatabase db,int versio_imatges_nova){
		 
		 boolean existeix = false;
		 int versio = 0;
		 
		 // consultem si hi ha dades
	     Cursor c = db.rawQuery("SELECT versio FROM stjordi_versio_imatges", null);
		 if (c.moveToFirst()) {
			  versio = c.getInt(0);
			  existeix = true;
		 }		       
		 c.close();	 
		 // The table is kept to a single row: it is updated when a row exists and inserted only
		 // when empty. An unchanged value causes no write.
		 if ((existeix) && (versio == versio_imatges_nova)) return;
		 if (existeix) {
			 // The value is bound as a string; the INTEGER column affinity stores it as an
			 // integer.
			 String [] args = {""+versio_imatges_nova};
			 // There is no WHERE clause, so every row takes the new value. This matches the
			 // single-row rule above.
			 db.execSQL("Update stjordi_versio_imatges set versio=?",args);
		 } else {
			 String [] args = {""+versio_imatges_nova};
			 db.execSQL("INSERT INTO stjordi_versio_imatges (versio) VALUES (?)",args);
		 }
	}
	 
	 //Metode per insertar una Selfie a la base de dades
     public static void insertaSelfie(SQLiteDatabase db,ItemSelfie item){   
    	 String[] args = {""+item.getId(),item.getLinkImatge(),item.getImatge()};
         db.execSQL("INSERT INTO stjordi_selfies (id,link_imatge,imatge) VALUES (?,?,?)", args);
     }
     
   //Metode per insertar una imatge a la base de dades
     public static void insertaImatge(SQLiteDatabase db,ItemImatge item){   
    	 String[] args = {""+item.getId(),item.getLinkImatge(),item.getImatge()};
         db.execSQL("INSERT INTO stjordi_imatges (id,link_imatge,imatge) VALUES (?,?,?)", args);
     }
     
   //Metode per insertar una poesia a la base de dades
     public static void insertaPoesia(SQLiteDatabase db,ItemPoesia item){   
    	 String[] args = {""+item.getId(),item.getTitol(),item.getAutor(),item.getText(),item.getLinkImatge(),item.getImatge()};
         db.execSQL("INSERT INTO stjordi_poesies (id,titol,autor,text,link_imatge,imatge) VALUES (?,?,?,?,?,?)", args);
     }
	 
    //Metode per obtenir la llista de les Selfies d'imatges de la base de dades
     public static ArrayList<ItemSelfie> getLlistaSelfies(SQLiteDatabase db){
    	 
    	 ArrayList<ItemSelfie> llista= new ArrayList<ItemSelfie>();
 	
    	// consultem si hi ha dades
    	 Cursor c = db.rawQuery("SELECT id,link_imatge,imatge FROM stjordi_selfies",null);
 		
 		if (c.moveToFirst()) {
 			//Recorremos el cursor hasta que no haya mas registros
			do {

				int     id = c.getInt(0);
               
                String link_imatge = c.getString(1);
               
                String imatge = c.getString(2);
               
                
               ItemSelfie item = new ItemSelfie();
             	item.setId(id);
             	item.setLinkImatge(link_imatge);
             	item.setImatge(imatge);
           	 
               llista.add(item);
					
			} while(c.moveToNext());
		}	     
		        
		c.close(); // no es pot fer res amb el cursor despres de fer un close() !!!
		 
		return llista;	
     }
     
     public static void llegir_imatges_selfies(SQLiteDatabase db) {

    	 
    	// consultem si hi ha dades
    	 Cursor c = db.rawQuery("SELECT id,link_imatge,imatge FROM stjordi_selfies",null);
 		
 		if (c.moveToFirst()) {
 			//Recorremos el cursor hasta que no haya mas registros
			do {

                String link_imatge = c.getString(1);
               
                String imatge = c.getString(2);
              
            	 
                // One blocking download runs per row inside the cursor loop. Android refuses
                // network calls on the main thread, so this must run in the background, and the
                // cursor stays open for all the downloads.
                carregarImatgeSd(link_imatge,imatge);
					
			} while(c.moveToNext());
		}	     
		        
		c.close(); // no es pot fer res amb el cursor despres de fer un close() !!!

	}

     
   //Metode per obtenir la llista de les imatges de la base de dades
     public static ArrayList<ItemImatge> getLlistaImatges(SQLiteDatabase db){
    	 
      	 
    	 ArrayList<ItemImatge> llista= new ArrayList<ItemImatge>();
    	 
       	// consultem si hi ha dades
 		 Cursor c = db.rawQuery("SELECT id,link_imatge,imatge FROM stjordi_imatges",null);		
 		if (c.moveToFirst()) {
 			//Recorremos el cursor hasta que no haya mas registros
			do {

				 int     id = c.getInt(0);
                 String link_imatge = c.getString(1);
                 String imatge = c.getString(2);
                 ItemImatge item = new ItemImatge();
              	item.setId(id);
              	item.setLinkImatge(link_imatge);
              	item.setImatge(imatge);
            	 
                llista.add(item);
					
			} while(c.moveToNext());
		}	     
		        
		c.close(); // no es pot fer res amb el cursor despres de fer un close() !!!
		 
		return llista;	
     }
     
public static void llegir_imatges(SQLiteDatabase db) {

    	 
    	// consultem si hi ha dades
    	 Cursor c = db.rawQuery("SELECT id,link_imatge,imatge FROM stjordi_imatges",null);
 		
 		if (c.moveToFirst()) {
 			//Recorremos el cursor hasta que no haya mas registros
			do {

                 String link_imatge = c.getString(1);
                 String imatge = c.getString(2);
              
            	 
                carregarImatgeSd(link_imatge,imatge);
					
			} while(c.moveToNext());
		}	     
		        
		c.close(); // no es pot fer res amb el cursor despres de fer un close() !!!

	}

     
     //Metode per obtenir la llista de les poesies de la base de dades
     public static ArrayList<ItemPoesia> getLlistaPoesies(SQLiteDatabase db){
    	 
      	 
    	 ArrayList<ItemPoesia> llista= new ArrayList<ItemPoesia>();
    	 
       	// consultem si hi ha dades
 		 Cursor c = db.rawQuery("SELECT id,titol,autor,text,link_imatge,imatge FROM stjordi_poesies",null);		
 		if (c.moveToFirst()) {
 			//Recorremos el cursor hasta que no haya mas registros
			do {
                int     id = c.getInt(0);
                String  titol = c.getString(1);
                String  autor = c.getString(2);
                String  text = c.getString(3);
                String link_imatge = c.getString(4);
                String imatge = c.getString(5);
                
                ItemPoesia item = new ItemPoesia();
             	item.setId(id);
             	item.setTitol(titol);
             	item.setAutor(autor);
             	item.setText(text);
             	item.setLinkImatge(link_imatge);
             	item.setImatge(imatge);
            	 
                llista.add(item);
					
			} while(c.moveToNext());
		}	     
		        
		c.close(); // no es pot fer res amb el cursor despres de fer un close() !!!
		 
		return llista;	
     }
     
public static void llegir_poesies(SQLiteDatabase db) {

    	 
    	// consultem si hi ha dades
    	 Cursor c = db.rawQuery("SELECT id,link_imatge,imatge FROM stjordi_poesies",null);
 		
 		if (c.moveToFirst()) {
 			//Recorremos el cursor hasta que no haya mas registros
			do {

                 // This query selects id,link_imatge,imatge, so indexes 1 and 2 here match
                 // getLlistaPoesies' 4 and 5 only through that SELECT. Change both together.
                 String link_imatge = c.getString(1);
                 
                 String imatge = c.getString(2);
              
            	 
                carregarImatgeSd(link_imatge,imatge);
					
			} while(c.moveToNext());
		}	     
		        
		c.close(); // no es pot fer res amb el cursor despres de fer un close() !!!

	}
     
     
  //neteja el directori on guardem les imatges dels Selfies, de la Cerca i de la Poesia
	 
	public static void  netejaDirectori(){
		String sdCard = Utils.getFileDirectoriImatges().toString();
		File folder = new File(sdCard,PATH_IMATGES );
		if (!folder.exists()) {
			return;
		} else {
			File[] filenames = folder.listFiles();
			// Only files and empty subfolders go, since File.delete does not remove a directory
			// with contents, and the folder itself stays. The .nomedia marker from creaNomedia is
			// deleted too.
			for(File tmpf : filenames){
				tmpf.delete();
			}
			
		}		
		return;	
	}
	
	public static void  creaNomedia(){
		//Create the images folder if needed
		try
		 {
            String sdCard = Utils.getFileDirectoriImatges().toString();
            File folder = new File( sdCard,PATH_IMATGES );
		    if( !folder.exists() ) {
		        // mkdir creates only the last level, so the directory from Utils must already
		        // exist. Its result is not checked; a failure shows up as an IOException from
		        // createNewFile.
		        folder.mkdir( );
		    }
			     	 
			// A .nomedia file stops the Android media scanner from listing these images in the
			// gallery. createNewFile leaves an existing file as it is.
			File file = new File( folder, ".nomedia");
			file.createNewFile();
		}
		catch (IOException e)
		{		 	
			e.printStackTrace();				
		}
	}
	
	 //Baixa la imatge del link i la desa al directori d'imatges amb el nom indicat
	private static void carregarImatgeSd(String link,String nomImatge) {
		try
		 {
			 
			URL url = new URL( link );
					//Create the images folder if needed
            String sdCard = Utils.getFileDirectoriImatges().toString();
            File folder = new File( sdCard,PATH_IMATGES );
		    if( !folder.exists() ) {
		        folder.mkdir( );
		    }
			     	 
			File file = new File( folder, nomImatge);
				//Create the streams and transfer the data
				InputStream inputStream = null;			
				HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
				httpConn.setRequestMethod ( "GET" );
				httpConn.connect();
				if (HttpURLConnection.HTTP_OK == httpConn.getResponseCode()){
					inputStream = httpConn.getInputStream();
				} else {
					// no image came: the one downloaded before stays
					httpConn.disconnect();
					return;
				}
				// The old copy is deleted only here, after the 200 check, so a request that fails
				// keeps the earlier image in place.
				if(file.exists()) file.delete();// per si ja hem baixat la imatge previament borrem la imatge anterior
				FileOutputStream fos = new FileOutputStream( file );
				byte[] buffer = new byte[1024];
				int bufferLength = 0 ;
				try {
					// read returns -1 at the end of the stream; the loop also ends on 0, which a
					// blocking read gives only for an empty buffer.
					while( (bufferLength = inputStream.read( buffer )) > 0 )
					{
						fos.write( buffer, 0, bufferLength );
					}
				} finally {
					fos.close();
					inputStream.close();
					httpConn.disconnect();
				}
								
		} catch (IOException ee)
		{
			// Errors are only logged. A bad link or a failed transfer skips that image, and the
			// caller's loop moves on to the next row.
			ee.printStackTrace();				
		}
		catch (Exception e)
		{		 	
			e.printStackTrace();				
		}
	}
	
	
	 
	 

}
