/*
 * Base for Robolectric tests that run the app against a local HTTP server on port 80. The server
 * serves data files and stores uploads in a fresh temporary directory for each test. Its static
 * helpers drive the main looper, click views, run the launch flow, open the app's database, and
 * check the next started activity and file contents.
 */
package com.lantario.santjordi2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.lantario.santjordi2014.bd.SqlLiteHelper;

import apphost.AppHostServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs each test against the app-host stand-in from stubs/server, on 127.0.0.1:80. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Static so that the static helpers can replace it; a new server is created before each test.
	 */
	static AppHostServer server;
	static File uploads;

	@Before
	public void startServer() throws Exception {
		uploads = Files.createTempDirectory("uploads").toFile();
		server = new AppHostServer(80, new File("stubs/server/data"), uploads);
	}

	@After
	public void stopServer() {
		// Frees port 80 for the next test's server.
		server.stop();
	}

	/** Serves the tables and images of data instead, until the test ends. */
	static void serveix(File data) throws IOException {
		// The old server stops first so that port 80 is free for the new one; the uploads
		// directory is kept.
		server.stop();
		server = new AppHostServer(80, data, uploads);
	}

	/** Lets the main looper run until the condition holds, while background work goes on. */
	static void espera(BooleanSupplier condicio) throws InterruptedException {
		// Polls up to 500 times, sleeping 20 ms each round (about 10 seconds in all). The main
		// looper is idled each round so that results posted from background work get handled.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicio.getAsBoolean()) return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	static void clica(android.view.View view) {
		assertTrue(view.performClick());
		// Idling runs the work the click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the launcher and waits until it has handed over to the welcome screen. */
	static Activity arrenca() throws InterruptedException {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits for the launcher to finish and then for it to start an activity;
		// getNextStartedActivity below consumes that intent.
		espera(splash::isFinishing);
		espera(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(ExplicacioActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		return splash;
	}

	static SQLiteDatabase bd() {
		// Opens the database DBSantJordi, version 1, through the app's helper; callers close it.
		return new SqlLiteHelper(SantJordi2014.getAppContext(), "DBSantJordi", null, 1).getWritableDatabase();
	}

	static Intent seguent(Activity activity, Class<?> esperada) {
		// Consumes the started intent, so a second call sees the one after it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(esperada.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void assertMateixosBytes(File esperat, File fitxer) throws Exception {
		assertTrue(fitxer + " missing", fitxer.isFile());
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(esperat.toPath()), Files.readAllBytes(fitxer.toPath())));
	}
}
