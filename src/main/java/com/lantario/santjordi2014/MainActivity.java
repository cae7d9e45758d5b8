/*
 * Builds the home screen: it applies a custom typeface to the title and the three section labels
 * and pairs each label with an icon, so tapping either one fades both and opens the same list
 * screen for selfies, poems or images. Three more icons have no label and open web pages in an
 * outside app through executaLink. Analytics tracking starts in onStart and stops in onStop.
 * Besides the two animations loaded in onCreate, the activity keeps no state.
 */
package com.lantario.santjordi2014;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lantario.santjordi2014.util.CustomFontsLoader;

public class MainActivity extends Activity  {
	
	/**
	 * Loaded once in onCreate and shared by every click listener below, so a label and its icon
	 * run the same Animation object.
	 */
	private Animation fadePress;
	private Animation fadeRelease;

	@Override
	protected void onStart() {
	    super.onStart();
	    // Paired with activityStop in onStop, so analytics counts only the time this screen is
	    // visible.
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
        setContentView(R.layout.activity_main);
        
        fadePress = AnimationUtils.loadAnimation( this,
				R.anim.anim_fade_press_button);
        
		fadeRelease = AnimationUtils.loadAnimation( this,
				R.anim.anim_fade_release_button);
		
		
		// The lookups are final so that the anonymous listeners can capture them: each label's
		// listener fades its icon, and each icon's listener fades its label.
		final TextView textTitol = (TextView)findViewById(R.id.main_text_titol);
		final TextView textImatges = (TextView)findViewById(R.id.main_text_imatges);
		final TextView textPoesies = (TextView)findViewById(R.id.main_text_poesies);
		final TextView textSelfies = (TextView)findViewById(R.id.main_text_selfies);
		
		final ImageView btSelfie = (ImageView)findViewById(R.id.boto_selfies);
		final ImageView btPoesies = (ImageView)findViewById(R.id.boto_poesies);
		final ImageView btMoma = (ImageView)findViewById(R.id.boto_moma);
		final ImageView btLlibre = (ImageView)findViewById(R.id.boto_llibre);
		final ImageView btImatges = (ImageView)findViewById(R.id.boto_imatges);
		
		// The same typeface index, 0, is applied to the title and to each label, so all four share
		// one font.
		textTitol.setTypeface(CustomFontsLoader.getTypeface(this, 0));
		textImatges.setTypeface(CustomFontsLoader.getTypeface(this, 0));
		// The order is to fade the icon, fade the tapped label (v), then start the list activity.
		textImatges.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {	      
	        	btImatges.startAnimation(fadePress);
	        	v.startAnimation(fadePress);	      
	        	cridaLlistaImatges();
	        }});
		
		textPoesies.setTypeface(CustomFontsLoader.getTypeface(this, 0));
		textPoesies.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {	      
	        	btPoesies.startAnimation(fadePress);
	        	v.startAnimation(fadePress);	      
	        	cridaLlistaPoesies();
	        }});
		
		textSelfies.setTypeface(CustomFontsLoader.getTypeface(this, 0));
		textSelfies.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {	      
	        	btSelfie.startAnimation(fadePress);
	        	v.startAnimation(fadePress);	      
	        	cridaLlistaSelfies();
	        }});
		
		// The icon listeners mirror the label listeners: they fade the paired label and the tapped
		// icon, then open the same list.
		btSelfie.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {	      
	        	textSelfies.startAnimation(fadePress);
	        	v.startAnimation(fadePress);	      
	        	cridaLlistaSelfies();
	        }});

		btImatges.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {	      
	        	textImatges.startAnimation(fadePress);
	        	v.startAnimation(fadePress);	      
	        	cridaLlistaImatges();
	        }});

		btPoesies.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {	      
	        	textPoesies.startAnimation(fadePress);
	        	v.startAnimation(fadePress);	      
	        	cridaLlistaPoesies();
	        }});

		// This icon and the two below have no paired label, and each opens a web page through
		// executaLink instead of a list screen.
		btMoma.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {	      
	        	btMoma.startAnimation(fadePress);
	        	v.startAnimation(fadePress);	      
	        	executaLink("http://www.partner.example");
	        }});
		
		btLlibre.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {	      
	        	v.startAnimation(fadePress);
	        	executaLink("http://www.maker.example/stjordi/historia.html");
	        }});
		
		
		final ImageView btLantario = (ImageView)findViewById(R.id.boto_lantario);
		
		btLantario.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {	      
	        	v.startAnimation(fadePress);
	        	executaLink("http://www.maker.example");
	        }});
		
		
    }
	
	/**
	 * Each cridaLlista method starts its list activity with an explicit intent that carries no
	 * extras and does not finish this activity, so Back returns to the home screen.
	 */
	private void cridaLlistaSelfies(){
		Intent i= new Intent(this, LlistaSelfiesActivity.class);
		startActivity(i); 
	}
	
	private void cridaLlistaPoesies(){
		Intent i= new Intent(this, LlistaPoesiesActivity.class);
		startActivity(i); 
	}

	private void cridaLlistaImatges(){
		Intent i= new Intent(this, LlistaImatgesActivity.class);
		startActivity(i); 
	}
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	/**
	 * The string becomes the data of an ACTION_VIEW intent, and the system picks an installed app
	 * to open it. startActivity throws ActivityNotFoundException if no app can handle the URI.
	 */
	private void executaLink(String link){
		Uri uri = Uri.parse(link);
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    startActivity(intent);
	}
}
