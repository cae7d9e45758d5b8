/*
 * Tests how the launcher caches data. A first launch reads the version, the tables and the images
 * from the server into the database and the images directory. A later launch reloads only when the
 * served version differs from the stored one, and keeps the data when it is offline or can't read
 * the version. marca inserts a recognisable row and sets the stored version, so whether that row
 * survives shows whether a reload happened.
 */
package com.lantario.santjordi2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.lantario.santjordi2014.bd.JSONManager;
import com.lantario.santjordi2014.util.Utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashActivityTest extends AppTest {

	private static int compta(SQLiteDatabase db, String taula) {
		// count(*) always returns one row, so moveToFirst needs no check.
		Cursor c = db.rawQuery("SELECT count(*) FROM " + taula, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	private static void senseXarxa() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Marks the cached data, so that a reload shows as the mark's absence. */
	private static void marca(int versio) {
		SQLiteDatabase db = bd();
		// Row id 99 is the mark that a reload removes.
		db.execSQL("INSERT INTO stjordi_imatges (id, link_imatge, imatge) VALUES (99, 'x', 'im_i_99')");
		// Setting the stored version equal to the served one (3) keeps the cache; any other value
		// forces a reload.
		db.execSQL("UPDATE stjordi_versio_imatges SET versio=" + versio);
		db.close();
	}

	private static boolean marcaHiEs() {
		SQLiteDatabase db = bd();
		Cursor c = db.rawQuery("SELECT id FROM stjordi_imatges WHERE id=99", null);
		boolean hiEs = c.moveToFirst();
		c.close();
		db.close();
		return hiEs;
	}

	@Test
	public void showsItsProgressViews() {
		senseXarxa();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNotNull(splash.findViewById(R.id.splash_progressbar));
		assertNotNull(splash.findViewById(R.id.splash_textProgress));
	}

	@Test
	public void firstLaunchLoadsTheServedData() throws Exception {
		arrenca();
		SQLiteDatabase db = bd();
		Cursor c = db.rawQuery("SELECT versio FROM stjordi_versio_imatges", null);
		assertTrue(c.moveToFirst());
		// The served data carries version 3.
		assertEquals(3, c.getInt(0));
		c.close();
		assertEquals(2, compta(db, "stjordi_selfies"));
		assertEquals(2, compta(db, "stjordi_imatges"));
		assertEquals(2, compta(db, "stjordi_poesies"));
		c = db.rawQuery("SELECT titol, autor, imatge FROM stjordi_poesies WHERE id=2", null);
		assertTrue(c.moveToFirst());
		assertEquals("El drac", c.getString(0));
		assertEquals("Pere Vidal", c.getString(1));
		assertEquals("im_p_2", c.getString(2));
		c.close();
		db.close();
		File img = new File("stubs/server/data/img");
		// Each downloaded image must match its served file byte for byte.
		assertMateixosBytes(new File(img, "selfie_1.png"), Utils.getFitxerImatge("im_s_1"));
		assertMateixosBytes(new File(img, "llibre.png"), Utils.getFitxerImatge("im_i_2"));
		assertMateixosBytes(new File(img, "roses.png"), Utils.getFitxerImatge("im_p_2"));
		// A .nomedia file in the images directory keeps the media scanner from indexing it.
		assertTrue(Utils.getFitxerImatge(".nomedia").isFile());
	}

	@Test
	public void aFirstLaunchThatReadsPartOfTheDataLoadsAgainNextTime() throws Exception {
		// This directory serves only the version and an images table whose one link points to an
		// image the server doesn't have.
		File dades = Files.createTempDirectory("dades").toFile();
		Files.copy(new File("stubs/server/data/versio_imatges.json").toPath(), new File(dades, "versio_imatges.json").toPath());
		Files.write(new File(dades, "imatges.json").toPath(),
				"[{\"id\": 7, \"link_imatge\": \"http://www.app-host.example/stjordi/img/cap.png\"}]".getBytes());
		serveix(dades);
		arrenca();
		// the image that the server doesn't have leaves no empty file behind
		assertFalse(Utils.getFitxerImatge("im_i_7").exists());
		// With the full data served again, the next launch loads everything, so the partial first
		// load was not recorded as complete.
		serveix(new File("stubs/server/data"));
		arrenca();
		SQLiteDatabase db = bd();
		assertEquals(2, compta(db, "stjordi_poesies"));
		db.close();
	}

	@Test
	public void jsonManagerAnswersNullWhenTheRequestOrTheParseFails() {
		String url = "http://www.app-host.example/stjordi/";
		// A known table parses; for an unknown table or a PNG body, the request or the parse fails
		// and the call gives null.
		assertNotNull(JSONManager.getJSONfromURL(url + "json/json_services.consultes.php?taula=imatges"));
		assertNull(JSONManager.getJSONfromURL(url + "json/json_services.consultes.php?taula=desconeguda"));
		assertNull(JSONManager.getJSONfromURL(url + "img/rosa.png"));
	}

	@Test
	public void firstLaunchOfflineSaysSoAndOkFinishes() {
		senseXarxa();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Sense connexió a Internet."));
		// The offline dialog holds the launcher open until OK is pressed.
		assertFalse(splash.isFinishing());
		clica(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(splash.isFinishing());
		assertEquals("", ((TextView) splash.findViewById(R.id.splash_textProgress)).getText().toString());
	}

	@Test
	public void laterLaunchWithTheSameVersionKeepsTheData() throws Exception {
		arrenca();
		// The stored version equals the served 3, so the second launch keeps the mark.
		marca(3);
		arrenca();
		assertTrue(marcaHiEs());
	}

	@Test
	public void laterLaunchWithAnotherVersionReloads() throws Exception {
		arrenca();
		// Version 1 differs from the served 3, so the mark goes and the tables and the version are
		// reloaded.
		marca(1);
		arrenca();
		assertFalse(marcaHiEs());
		SQLiteDatabase db = bd();
		assertEquals(2, compta(db, "stjordi_imatges"));
		Cursor c = db.rawQuery("SELECT versio FROM stjordi_versio_imatges", null);
		c.moveToFirst();
		assertEquals(3, c.getInt(0));
		c.close();
		db.close();
	}

	@Test
	public void laterLaunchThatCantReadTheVersionKeepsTheData() throws Exception {
		arrenca();
		marca(3);
		// An empty served directory makes the version request fail, and the cached data stays.
		serveix(Files.createTempDirectory("buit").toFile());
		arrenca();
		assertTrue(marcaHiEs());
	}

	@Test
	public void laterLaunchOfflineGoesOnWithTheCachedData() throws Exception {
		arrenca();
		marca(1);
		// The stored version differs, yet offline the launch goes on with the cache instead of
		// reloading.
		senseXarxa();
		arrenca();
		assertTrue(marcaHiEs());
	}
}
