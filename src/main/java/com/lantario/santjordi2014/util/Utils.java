/*
 * Static helpers for checking network availability and for finding where downloaded images are
 * stored.
 */
package com.lantario.santjordi2014.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.lantario.santjordi2014.SantJordi2014;

import java.io.File;

public class Utils {

	public static boolean verificaInternet(Context ct) {
		ConnectivityManager cm = (ConnectivityManager)ct.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		
		// This only checks that an active network exists; it does not check whether that network
		// is connected.
		return ni == null ? false : true;
	}
	
	public static File getFileDirectoriImatges( ) {
		// Falls back to the app's internal files directory when external storage is not mounted.
		return externalStorageAvailable() ? Environment.getExternalStorageDirectory() : SantJordi2014.getAppContext().getFilesDir();
	}
	
	/**
	 * The downloaded image with that name, in stj2014/ of the images directory.
	 */
	public static File getFitxerImatge(String imatge) {
		// Only builds the path; neither the stj2014 folder nor the file is created here.
		return new File(new File(getFileDirectoriImatges(), "stj2014"), imatge);
	}

	private static boolean externalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	} 
}
