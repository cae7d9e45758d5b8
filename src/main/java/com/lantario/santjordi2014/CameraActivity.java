/*
 * Takes a photo through the camera fragment in this screen's layout and lays a decorative overlay
 * over it; the overlay file is named by the "imatge" intent extra. A tap on the shutter button
 * calls takePicture, which asks the fragment to capture, and the fragment answers through
 * onPictureTaken or onCameraError. onPictureTaken reads the overlay from the images folder and
 * stretches it to the photo's size. It paints the overlay over the photo with combineImages, saves
 * the result as a JPEG and has the media scanner index it. It then hands the file to PhotoActivity
 * and closes this screen.
 */
package com.lantario.santjordi2014;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.lantario.santjordi2014.fragment.CameraFragment;
import com.lantario.santjordi2014.listener.CameraFragmentListener;
import com.lantario.santjordi2014.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraActivity extends FragmentActivity implements 
        CameraFragmentListener {

    public static final String TAG = "SantJordi2014/CameraActivity";
    /**
     * Subfolder, under the directory returned by Utils.getFileDirectoriImatges, where the overlay
     * images are read from.
     */
    private static final String PATH_IMATGES = "/stj2014/";
    /**
     * JPEG quality on the 0 to 100 scale that Bitmap.compress takes.
     */
    private static final int PICTURE_QUALITY = 90;
    
    private ImageView btSwap;
    private ImageView btFlash;
    private ImageView btFoto;
	private Animation fadePress;
	private Animation animScale;

	/**
	 * File name of the overlay inside the images subfolder. It is replaced in onCreate by the
	 * intent extra and passed on to PhotoActivity after a save.
	 */
	private String imatge = "";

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
		// getStringExtra gives null when the activity is started without the "imatge" extra.
		imatge = getIntent().getStringExtra("imatge");
		
		fadePress = AnimationUtils.loadAnimation(this, R.anim.anim_fade_press_button);
		animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
		setContentView(R.layout.activity_camera);
    }
	
    /**
     * @return the imatge
     */
	public String getImatge() {
		return imatge;
	}
	
    @Override
    public void onCameraError() {
        Toast.makeText(this, getString(R.string.toast_error_camera_preview), Toast.LENGTH_SHORT).show();
        finish();
    }
    
    public void takePicture(View view) {
        // The button stays disabled until the capture finishes; it is re-enabled here when the
        // fragment reports that no capture was started, and in onPictureTaken when saving fails.
        view.setEnabled(false);
        view.startAnimation(fadePress);
        CameraFragment fragment = (CameraFragment) getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
        if (!fragment.takePicture()) {
            view.setEnabled(true);
        }
    }
    
	public void swapCamera(View view) {
		view.startAnimation(fadePress);
        CameraFragment fragment = (CameraFragment) getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
        fragment.swapCamera();
    }

    public void swapFlash(View view) {
        CameraFragment fragment = (CameraFragment) getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
        fragment.swapFlash();
    }

    @Override
    public void onPictureTaken(Bitmap bitmap) {
    	// The app-named folder under the public Pictures directory is used only when it already
    	// exists. Otherwise the Utils images directory is used and created if needed, and a failed
    	// mkdirs ends the save with an error message.
    	File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        if(!mediaStorageDir.exists()) {
        	mediaStorageDir = Utils.getFileDirectoriImatges();
        	if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    showSavingPictureErrorToast();
                    return;
                }
        	}
        }
        
		// Blank placeholder of the camera size, kept only if the overlay file cannot be read,
		// opened or decoded.
		Bitmap mBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		try {
			// The overlay path is <images directory>/stj2014/<imatge>. A missing or unreadable
			// file only prints a stack trace, so the photo is still saved over the blank
			// placeholder.
			File sdCard = Utils.getFileDirectoriImatges();
			File directory = new File(sdCard.getAbsolutePath() + PATH_IMATGES);
			File file = new File(directory, imatge);
			FileInputStream streamIn = new FileInputStream(file);

			// decodeStream returns null for data it cannot decode; the placeholder then stays.
			Bitmap overlay = BitmapFactory.decodeStream(streamIn);
			if (overlay != null) mBitmap = overlay;
			streamIn.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
        // Stretches without filtering to the photo's exact size so the layers line up; for
        // example, a 480x640 overlay over a 960x1280 photo is doubled in both directions.
        mBitmap = Bitmap.createScaledBitmap(mBitmap, bitmap.getWidth(), bitmap.getHeight(), false);
    	
        Bitmap nouBitmap = combineImages(bitmap, mBitmap);
        
        // The name carries the capture time in yyyyMMdd_HHmmss form, between the SJ2014_ prefix
        // and the .jpg ending.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "SJ2014_" + timeStamp + ".jpg");
        try {
            FileOutputStream stream = new FileOutputStream(mediaFile);
            nouBitmap.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY, stream);
            stream.close();
        } catch (IOException exception) {
            showSavingPictureErrorToast();
            Log.w(TAG, "IOException during saving bitmap", exception);
            findViewById(R.id.foto_button).setEnabled(true);
            return;
        }
        
        // Asks the media scanner to index the new JPEG so gallery apps list it; no completion
        // callback is passed.
        MediaScannerConnection.scanFile(this, new String[]{mediaFile.toString()}, new String[]{"image/jpeg"}, null);
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.setData(Uri.fromFile(mediaFile));
        // The overlay name goes on under the same "imatge" key this screen was started with.
        intent.putExtra("imatge", this.imatge);
        startActivity(intent);
        // Closing here means that going back from PhotoActivity skips this camera screen.
        finish();
    }
    
    /**
     * Returns a new ARGB bitmap the size of image. frame is scaled with filtering to that size and
     * drawn first, and image is drawn on top, so the photo shows only through the overlay's
     * transparent pixels. In onPictureTaken both bitmaps already share a size, so the scaling
     * keeps the photo's dimensions.
     */
    public Bitmap combineImages(Bitmap frame, Bitmap image) {
        Bitmap rs = Bitmap.createScaledBitmap(frame, image.getWidth(), image.getHeight(), true);
        Bitmap cs = Bitmap.createBitmap(rs.getWidth(), rs.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(cs);
        comboImage.drawBitmap(rs, 0f, 0f, null);
        comboImage.drawBitmap(image, 0f, 0f, null);
        if (rs != null) {
            // Once rs is painted into cs, its pixels are released; the returned bitmap holds its
            // own copy.
            rs.recycle();
        }
        
        // This only requests a collection; the runtime decides whether one runs.
        Runtime.getRuntime().gc();
        return cs; 
    }

    private void showSavingPictureErrorToast() {
        // Used by both save-failure paths in onPictureTaken.
        Toast.makeText(this, getText(R.string.toast_error_save_picture), Toast.LENGTH_SHORT).show();
    }
}
