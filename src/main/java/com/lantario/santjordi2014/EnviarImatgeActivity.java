/*
 * Shows the stored image file named by the "imatge" extra and, on a button tap, offers it to any
 * app that accepts an ACTION_SEND image through the system chooser. onCreate builds the file URI
 * once into the uri field, and both the image view and the send intent use it. onStart and onStop
 * report the activity's visible span to the analytics tracker.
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

import com.google.analytics.tracking.android.EasyTracker;
import com.lantario.santjordi2014.util.Utils;

/**
 * Shows the chosen image or poem ("imatge" extra, a file in stj2014/) and sends it through the
 * usual channels.
 */
public class EnviarImatgeActivity extends Activity {

	private Animation fadePress;
	/**
	 * Set once in onCreate and read by enviarImatge, so the file that is shared is the one on
	 * screen.
	 */
	private Uri uri;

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
		setContentView(R.layout.activity_enviar_imatge);
		fadePress = AnimationUtils.loadAnimation(this, R.anim.anim_fade_press_button);

		uri = Uri.fromFile(Utils.getFitxerImatge(getIntent().getStringExtra("imatge")));
		ImageView imatgeView = (ImageView) findViewById(R.id.enviar_imatge);
		imatgeView.setImageURI(uri);

		findViewById(R.id.enviar_boto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The press animation starts before the chooser opens, so the tap shows feedback
				// at once.
				v.startAnimation(fadePress);
				enviarImatge();
			}
		});
	}

	private void enviarImatge() {
		Intent intentEnviar = new Intent(Intent.ACTION_SEND);
		// The wildcard type lets any app that handles images appear in the chooser.
		intentEnviar.setType("image/*");
		intentEnviar.putExtra(Intent.EXTRA_SUBJECT, "Sant Jordi");
		intentEnviar.putExtra(Intent.EXTRA_TEXT, "Bona diada! #makerStJordi #SantJordi2014 #SantJordi @maker");
		intentEnviar.putExtra(Intent.EXTRA_STREAM, uri);
		// createChooser makes the system list the target apps on every send, rather than going
		// straight to a default one.
		startActivity(Intent.createChooser(intentEnviar, "Sant Jordi"));
	}
}
