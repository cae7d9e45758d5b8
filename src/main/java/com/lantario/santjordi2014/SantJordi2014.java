package com.lantario.santjordi2014;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context so that code without one (Utils) can reach the files dir.
 */
public class SantJordi2014 extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set when the application is created, before any activity; getAppContext returns null
		// until then.
		SantJordi2014.context = getApplicationContext();
	}

	public static Context getAppContext() {
		return SantJordi2014.context;
	}
}
