/*
 * Lists the poems stored in the app's SQLite database, and a tap passes the chosen row's image
 * path to EnviarImatgeActivity. onCreate opens the database and calls carregaLlista. In it, doWork
 * fills items and closes the database, and then onEnd runs finalCarregaLlista. That method either
 * binds the list or shows an alert that closes the screen.
 */
package com.lantario.santjordi2014;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lantario.santjordi2014.bd.SqlLiteHelper;
import com.lantario.santjordi2014.util.AsyncTaskAdapter;

import java.util.ArrayList;

public class LlistaPoesiesActivity extends Activity {

	ListView lv = null;
    ItemPoesiaCachedAdapter adapter = null;
    /**
     * Filled by doWork; finalCarregaLlista and the item click handler read it afterwards, and it
     * is null before that.
     */
    ArrayList<ItemPoesia> items = null;

	private Animation fadePress;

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

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fadePress = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_fade_press_button);
		
		setContentView(R.layout.activity_llista_poesies);
		
		lv = (ListView)findViewById(R.id.listViewPoesies);
		
		// Obro base dades i llegeixo les poesies guardades
		SqlLiteHelper usdbh = new SqlLiteHelper(this, "DBSantJordi", null, 1);
        // Declared final so the anonymous task in carregaLlista can capture it.
        final SQLiteDatabase db = usdbh.getReadableDatabase(); 
        
        // Without a database the list is never loaded; the alert's OK button closes the activity.
        if(db==null){
        	AlertDialog.Builder alert = new AlertDialog.Builder(this);
        	alert.setTitle("Sant Jordi 2014");
        	alert.setMessage("No s'ha pogut llegir llista poesies...");
        	alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
		    		  finish();		    			  
		    	 }
        	});
			alert.create();
			alert.show();
        }
        else carregaLlista(db);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_llista_poesies, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	private void finalCarregaLlista() {
        // A null result and zero rows are treated alike and lead to the "empty" alert.
        if (items != null && items.size() != 0) {
        	adapter = new ItemPoesiaCachedAdapter(this, items);
        	lv.setAdapter(adapter);  
        	lv.setTextFilterEnabled(true);
        	lv.setOnItemClickListener(new ListView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					view.startAnimation(fadePress);
					
					// The clicked position maps straight into items, the list the adapter was
					// built from.
					ItemPoesia it = items.get(position);
					// For a poem the image path is what gets sent, under the "imatge" key.
					String pathImatgeEnviar = it.getImatge(); 
						
					Intent intent = new Intent(LlistaPoesiesActivity.this, EnviarImatgeActivity.class);
					intent.putExtra("imatge", pathImatgeEnviar);
					startActivity(intent);
				}
			});
        }
        else{
        	AlertDialog.Builder alert = new AlertDialog.Builder(this);
        	alert.setTitle("Sant Jordi 2014");
        	alert.setMessage("Llista poesies buida...");
        	alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
		    		  finish();		    			  
		    	 }
        	});
			alert.create();
			alert.show();
        }
	}
	
	public void carregaLlista(final SQLiteDatabase db) {
        // The layout's poem progress bar id and the "Llegint..." message are given to
        // AsyncTaskAdapter.
        new AsyncTaskAdapter(this, Gravity.BOTTOM, false, false, null, R.id.llista_poesies_progressbar, 0, "", null) {
            @Override
            protected void onEnd(Object result) {
                // The result is not used; finalCarregaLlista reads the items field set by doWork.
                finalCarregaLlista();
            }

            @Override
            protected Object doWork(Object... args) throws Exception {
            	// Llegint llista poesies
                items = SqlLiteHelper.getLlistaPoesies(db);
                // The database is closed right after the read, since this screen has no other use
                // for it.
                db.close();
                return null;
            }
        }.setMessage("Llegint...").execute();
    }

}
