/*
 * Startup screen that opens or creates the local SQLite database and decides whether image and
 * poem data must be downloaded before moving on to ExplicacioActivity. onCreate calls obreBBDD,
 * which hands the database to verificaBBDD. An empty version table leads to a full load through
 * ompleBBDD and carregaDadesPerActualitzarBBDD. A stored version is compared with the server's in
 * verificaVersio, but only when Internet is available. Both background jobs use AsyncTaskAdapter
 * and report progress through the splash progress bar and text. Each successful path ends in
 * finalSplash, which closes the shared db and starts the next screen. If there is no connection on
 * the first run, or the database can't be opened, a dialog's OK button finishes the activity.
 */
package com.lantario.santjordi2014;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lantario.santjordi2014.bd.JSONParserConsultes;
import com.lantario.santjordi2014.bd.SqlLiteHelper;
import com.lantario.santjordi2014.util.AsyncTaskAdapter;
import com.lantario.santjordi2014.util.Utils;

public class SplashActivity extends Activity {

	 // Set Duration of the Splash Screen
	protected boolean _active = true;
    /**
     * In milliseconds. The wait loop sleeps in 100 ms steps, so 400 gives four sleeps before
     * moving on.
     */
    protected int _splashTime = 400;
    
    TextView text1;
	TextView text2;

	/**
	 * Opened in obreBBDD and passed to the background tasks, which use it through their final
	 * parameters. finalSplash closes it just before leaving.
	 */
	SQLiteDatabase db;
	
    @Override
	protected void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	  }
	 @Override
	  protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	  }
    @Override       
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        
        ProgressBar progress = (ProgressBar)findViewById(R.id.splash_progressbar);
		// The progress bar and text start hidden and blank; the AsyncTaskAdapter instances are
		// given their ids to report a load.
		progress.setVisibility(View.GONE);		
		
		TextView textProgres = (TextView)findViewById(R.id.splash_textProgress);
		textProgres.setText("");
		
				
		obreBBDD();	
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	/**
	 * With ferPausa true, the splash stays up for up to _splashTime on a separate thread before
	 * leaving. With false, it leaves at once; that path is used after a full data load, which has
	 * already kept the screen up.
	 */
	public void finalSplash(boolean ferPausa) {
		if (ferPausa){
			// thread for displaying the SplashScreen
			Thread splashTread = new Thread() {
				@Override
				public void run() {
					try {
						int waited = 0;
						// Ends after four 100 ms sleeps, or as soon as _active becomes false.
						while(_active && (waited < _splashTime)) {
							sleep(100);
							if(_active) {
								waited += 100;
							}
						}
						finalSplash();
					} catch(InterruptedException e) {
						// do nothing
					} finally {
						_active = false;
					}
				}
			};
			splashTread.start();
		}
		else
			finalSplash();		
	}
	
	/**
	 * Finishing before starting ExplicacioActivity keeps the splash off the back stack, so Back
	 * from the next screen does not return here.
	 */
	private void finalSplash(){
		if (db != null)
			db.close();		
		finish();
		Intent intent = new Intent(SplashActivity.this,  ExplicacioActivity.class);
		startActivity(intent);
	}
	
	private void obreBBDD(){
		SqlLiteHelper usdbh =
				  new SqlLiteHelper(this, "DBSantJordi", null, 1);
		db = usdbh.getWritableDatabase();
		// Null is treated as failure: the dialog's OK finishes the activity without going on.
		if (db == null){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
	        alert.setTitle("Sant Jordi 2014");
	        alert.setMessage("No s'ha pogut crear la base de dades...");
	        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	finish();
	            }
	        });
	        alert.create();
	        alert.show();
	        }	
		else{				
			verificaBBDD(db);			
		}
	}
	
	private void verificaBBDD(SQLiteDatabase db){
		// Only the first row's version is used. With no row, control goes to ompleBBDD for a full
		// load.
		Cursor c = db.rawQuery("SELECT versio FROM stjordi_versio_imatges", null);		
		if (c.moveToFirst()){
			int versioActualApp = c.getInt(0);
			c.close();
			// Offline with data already stored, the app keeps that data and leaves after the
			// normal pause.
			boolean hiHaInternet = Utils.verificaInternet(this);
			if (!hiHaInternet){
				finalSplash(true);	
			}
			else{
				verificaVersio(db,versioActualApp);
			}
		}
		else{
			c.close();
			ompleBBDD(db);			
		}			
	}
	
	/**
	 * Only reached when no version is stored, so with no connection there is nothing to show and
	 * the user can only close.
	 */
	private void ompleBBDD(SQLiteDatabase db){
		//verificar si hi ha internet:
		boolean hiHaInternet = Utils.verificaInternet(this);
		if (!hiHaInternet){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
	        alert.setTitle("Sant Jordi 2014");
	        alert.setMessage("Sense connexió a Internet.\nCal tenir connexió el primer cop que engeguis l'aplicació");
	        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	finish();
	            }
	        });
	        alert.create();
	        alert.show();
		}
		else{
			carregaDadesPerActualitzarBBDD(db);
		}		
	}
	
	
	public void carregaDadesPerActualitzarBBDD(final SQLiteDatabase db){	
		
	    // No dialog: the splash progress bar and text show the progress, with this label; the
	    // message set below would only show in a dialog.
	    AsyncTaskAdapter carregaAsyncTask = new AsyncTaskAdapter(this, Gravity.BOTTOM, false, false, null, R.id.splash_progressbar, R.id.splash_textProgress,"Carregant Imatges..." ,null) {	
		@Override
		protected void onEnd(Object result) {
			// No pause here, because the load itself has already kept the splash visible.
			finalSplash(false);
		}
		@Override
		protected Object doWork(Object ...args) throws Exception {
			//Neteja les taules d'imatges
			SqlLiteHelper.netejaTaulesImatges(db);
			
			JSONParserConsultes json = new JSONParserConsultes();
			// The version row marks the data as loaded for the next launch, so it is written only
			// once all three tables have been read.
			int versio = json.readAndParseJSONversioImatges(SplashActivity.this, db, false);
			
			// &= always evaluates its right side, so all three reads run even after one fails.
			// llegides stays true only if every read returns true; for example, true, false, true
			// gives false, and no version row is written.
			boolean llegides = json.readAndParseJSONimatgesSelfies(SplashActivity.this,db);
			llegides &= json.readAndParseJSONimatges(SplashActivity.this,db);
			llegides &= json.readAndParseJSONpoesies(SplashActivity.this,db);
			if (llegides && versio != 0) SqlLiteHelper.insertaVersioImatges(db, versio);

			// These steps run whatever llegides ends up as, once the parse calls have returned.
			SqlLiteHelper.netejaDirectori();
			SqlLiteHelper.creaNomedia();
			SqlLiteHelper.llegir_imatges_selfies(db);
			SqlLiteHelper.llegir_imatges(db);
			SqlLiteHelper.llegir_poesies(db);
					
			return null;
		}
		};
		carregaAsyncTask.setMessage("Llegint...");
		carregaAsyncTask.execute();		
	}
	
	/**
	 * versioActualApp is the stored version read in verificaBBDD. Any difference from the server
	 * value, higher or lower, starts a full reload. For example, with 3 stored, a server value of
	 * 4 reloads, while 3 pauses and then continues.
	 */
	public void verificaVersio(final SQLiteDatabase db,final int versioActualApp){	
		
	    AsyncTaskAdapter carregaAsyncTask = new AsyncTaskAdapter(this, Gravity.BOTTOM, false, false, null, R.id.splash_progressbar, R.id.splash_textProgress,"Comprovant versió..." ,null) {	
		@Override
		protected void onEnd(Object result) {
			// A null result (the version could not be read) skips the comparison and continues
			// with the current data.
			if (result != null){
				int versioInternet = (Integer)result;
				if (versioInternet != versioActualApp){									
					carregaDadesPerActualitzarBBDD(db);
				}
				else{
					finalSplash(true);
				}
			}
			else{
				finalSplash(true);
			}			
		}
		@Override
		protected Object doWork(Object ...args) throws Exception {
			JSONParserConsultes json = new JSONParserConsultes();
			//verifica la versió, sense modificar la bbdd
			int versio = json.readAndParseJSONversioImatges(SplashActivity.this, db, false);				
			// A server value of 0 is mapped to null, so onEnd treats it as unreadable rather than
			// as a version to compare.
			return versio != 0 ? versio : null;
		}
		};
		carregaAsyncTask.setMessage("Llegint...");
		carregaAsyncTask.execute();		
	}
	
	
}
