/*
 * Shows a welcome screen with a title in a custom typeface, an HTML explanation containing a
 * tappable web link, and a heart image. Tapping the heart plays the press animation and replaces
 * this screen with MainActivity.
 */
package com.lantario.santjordi2014;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lantario.santjordi2014.util.CustomFontsLoader;

public class ExplicacioActivity extends Activity {

	private Animation fadePress;
	private Animation animScale;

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
		setContentView(R.layout.activity_explicacio);

		fadePress = AnimationUtils.loadAnimation(this,
				R.anim.anim_fade_press_button);
		animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
		
		TextView textTitol = (TextView) findViewById(R.id.explicacio_titol);
		ImageView btCor = (ImageView) findViewById(R.id.explicacio_boto);
		TextView textExplicacio = (TextView) findViewById(R.id.explicacio_text);
		
		textTitol.setTypeface(CustomFontsLoader.getTypeface(this, 0));
		String text = 
				"Benvinguts a la nova app de Sant Jordi de Roselia.<br>"+
				"Aquest any es poden enviar Imatges, Poemes i Selfies. "+
				"Totes tres es poden enviar pels canals habituals. " +
				"Les selfies, a m\u00e9s a m\u00e9s es poden enviar a la "+
				"web especial que hem habilitat on tothom les " +
				"podr\u00e0 consultar:<br><br> "+
				"<a href='http://www.roselia.example/stjordi/web_selfies'>"+
				"www.roselia.example/stjordi/web_selfies</a><br><br>" +
				"Toca el cor per continuar...";
		
		// Html.fromHtml turns the <br> tags into line breaks and the <a> tag into a link span.
		// Without LinkMovementMethod the link would still be drawn, but tapping it would do
		// nothing.
		textExplicacio.setText(Html.fromHtml(text));
		textExplicacio.setMovementMethod(LinkMovementMethod.getInstance());
		
		btCor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fade starts at the same moment the screen switch begins.
				v.startAnimation(fadePress);
				cridaMain();
			}
		});
	
	}
	
	/**
	 * finish() only schedules the close, so the startActivity call after it still runs from this
	 * context. Because of it, this screen is off the back stack and Back from MainActivity does
	 * not return here.
	 */
	private void cridaMain(){
		finish();
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);		
	}
}
