/*
 * Shows a photo whose URI arrives as the launching intent's data and offers three actions on it:
 * upload it with an UploadSelfie task, share it through the system chooser, or delete the file.
 * The "imatge" string extra is not read here; it is only handed back to CameraActivity. Back and
 * delete both go through tornar, which reopens CameraActivity and finishes this screen. Analytics
 * tracking runs from onStart to onStop.
 */
package com.lantario.santjordi2014;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;

/**
 * Displays the image that was just taken.
 */
public class PhotoActivity extends Activity {
	/**
	 * The type of the photo that compartirFoto shares.
	 */
	private static final String MIME_TYPE = "image/jpeg";
	/**
	 * Taken from getIntent().getData() in onCreate. Both upload and delete use its getPath() as a
	 * local file path, so it must point to a file on the device.
	 */
	private Uri uri;
	/**
	 * Carried through unchanged and passed back to CameraActivity by tornar.
	 */
	String imatge;
	
	private Animation fadePress;
	
	ImageView btUpload;
	ImageView btCompartir;
	ImageView btEsborrar;
	TextView textPujant;
	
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
        fadePress = AnimationUtils.loadAnimation( this,
				R.anim.anim_fade_press_button);
        uri = getIntent().getData();
        imatge = getIntent().getStringExtra("imatge");
        setContentView(R.layout.activity_photo);        
      
        textPujant = (TextView)findViewById(R.id.foto_text_pujant);
        // Starts empty. The upload task gets this view's id so it can write its status into it.
        textPujant.setText("");
        
        ImageView photoView = (ImageView) findViewById(R.id.photo);
        
        btUpload = (ImageView) findViewById(R.id.btUploadSelfie);    
        btUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	v.startAnimation(fadePress);
        		uploadFoto();
            }
        });
        
        photoView.setImageURI(uri);
        
        btCompartir = (ImageView) findViewById(R.id.btCompartirSelfie);        
        btCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	v.startAnimation(fadePress);
        		compartirFoto();
            }
        });
        btEsborrar = (ImageView) findViewById(R.id.btEsborrarSelfie);      
        btEsborrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	v.startAnimation(fadePress);
        		esborrarFoto();
            }
        });
    }
    
    
	/**
	 * Overrides the default onBackPressed, see tornar
	 */
	@Override
	public void onBackPressed() {
		tornar();
	}
    
    
	/**
	 * Starts CameraActivity explicitly and then finishes. This replaces the default Back, which
	 * would only finish this activity.
	 */
	private void tornar(){
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra("imatge",imatge);
		startActivity(intent);
		finish();		
	}	
	
	/**
	 * The task gets this activity and the ids of the progress bar and status text, not the views
	 * themselves, and runs on the photo's file path. Each tap creates and starts a new task.
	 */
	private void uploadFoto(){
		UploadSelfie nuevaTarea = new UploadSelfie();
		nuevaTarea.setActivity(this);
		nuevaTarea.setProgressbar(R.id.upload_progressbar);
		nuevaTarea.setTextPujant(R.id.foto_text_pujant);
		nuevaTarea.execute(uri.getPath());		
	}
	
	private void compartirFoto(){
		Intent intentCompartir = new Intent(Intent.ACTION_SEND);
		intentCompartir.setType(MIME_TYPE);
		intentCompartir.putExtra(Intent.EXTRA_SUBJECT, "Sant Jordi");
		intentCompartir.putExtra(Intent.EXTRA_TEXT,  "Bona diada! #makerStJordi #SantJordi2014 #SantJordi @maker");
		// EXTRA_STREAM carries the URI itself, and the receiving app reads the image from it. The
		// chooser lists every app that accepts an image/jpeg send.
		intentCompartir.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(intentCompartir, "Sant Jordi"));
	}
	
	private void esborrarFoto(){
		// The boolean returned by delete is ignored, so tornar runs even if the file was not
		// removed.
		File f = new File(uri.getPath());
		f.delete();
		tornar();
	}
}
