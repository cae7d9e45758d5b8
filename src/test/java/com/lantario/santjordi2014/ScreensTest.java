/*
 * Tests each screen. It checks the welcome text, its link and its font, and the home buttons and
 * web links. It checks the three lists' rows, row reuse and taps, the empty-list dialogs, and the
 * send screen's share intent. The list tests call arrenca first so that the launch flow loads the
 * served data. The empty-list test skips it, and those screens then show their empty dialogs.
 */
package com.lantario.santjordi2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantario.santjordi2014.util.CustomFontsLoader;
import com.lantario.santjordi2014.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Native graphics: ImageView.setImageURI decodes through ImageDecoder, which legacy graphics can't run. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest extends AppTest {

	/**
	 * setup drives the activity through create, start, resume and becoming visible.
	 */
	private static Activity obre(Class<? extends Activity> classe) {
		return Robolectric.buildActivity(classe).setup().get();
	}

	/** Opens a list screen and waits until its rows are read. */
	private static ListView llista(Class<? extends Activity> classe, int idLlista) throws Exception {
		ListView lv = (ListView) obre(classe).findViewById(idLlista);
		// Rows are read in the background, and the adapter is set once they are done.
		espera(() -> lv.getAdapter() != null);
		return lv;
	}

	private static void assertImatge(View fila, int id) {
		ImageView imatge = (ImageView) fila.findViewById(id);
		// A row whose file decoded holds a BitmapDrawable with a bitmap.
		assertTrue(imatge.getDrawable() instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable) imatge.getDrawable()).getBitmap());
	}

	/** A tap on the row at position opens classe with that row's image name. */
	private static void assertToca(ListView lv, int position, Class<?> classe, String imatge) {
		assertTrue(shadowOf(lv).performItemClick(position));
		// The list's context is its activity, whose next started intent carries the tapped row's
		// image name.
		assertEquals(imatge, seguent((Activity) lv.getContext(), classe).getStringExtra("imatge"));
	}

	@Test
	public void welcomeShowsItsTextAndTheHeartOpensHome() {
		Activity explicacio = obre(ExplicacioActivity.class);
		TextView text = (TextView) explicacio.findViewById(R.id.explicacio_text);
		// The welcome text holds link spans; only the first is checked.
		URLSpan[] links = ((android.text.Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
		assertEquals("http://www.roselia.example/stjordi/web_selfies", links[0].getURL());
		// assertSame checks that the title uses the exact typeface object the loader cached, so
		// the font is loaded once.
		assertSame(CustomFontsLoader.getTypeface(explicacio, 0),
				((TextView) explicacio.findViewById(R.id.explicacio_titol)).getTypeface());
		clica(explicacio.findViewById(R.id.explicacio_boto));
		seguent(explicacio, MainActivity.class);
		assertTrue(explicacio.isFinishing());
	}

	@Test
	public void homeLabelsAndIconsOpenTheirScreensAndLinks() {
		Activity main = obre(MainActivity.class);
		// Each pair holds a label and an icon, and both open the list screen at the same index in
		// llistes.
		int[][] botons = { { R.id.main_text_imatges, R.id.boto_imatges }, { R.id.main_text_poesies, R.id.boto_poesies },
				{ R.id.main_text_selfies, R.id.boto_selfies } };
		Class<?>[] llistes = { LlistaImatgesActivity.class, LlistaPoesiesActivity.class, LlistaSelfiesActivity.class };
		for (int i = 0; i < botons.length; i++) {
			for (int id : botons[i]) {
				clica(main.findViewById(id));
				seguent(main, llistes[i]);
			}
		}
		// These buttons open web pages through ACTION_VIEW, each with the URL at the same index in
		// urls.
		int[] links = { R.id.boto_moma, R.id.boto_llibre, R.id.boto_lantario };
		String[] urls = { "http://www.partner.example", "http://www.maker.example/stjordi/historia.html",
				"http://www.maker.example" };
		for (int i = 0; i < links.length; i++) {
			clica(main.findViewById(links[i]));
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(Uri.parse(urls[i]), intent.getData());
		}
		// The options menu is inflated into a RoboMenu and must contain action_settings.
		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
	}

	@Test
	public void imageListShowsTheStoredImagesAndOpensSend() throws Exception {
		arrenca();
		ListView lv = llista(LlistaImatgesActivity.class, R.id.listViewImatges);
		// The served data holds two images; row 1 is the second, im_i_2.
		assertEquals(2, lv.getAdapter().getCount());
		assertImatge(lv.getAdapter().getView(1, null, lv), R.id.list_item_imatge_imatge);
		assertToca(lv, 1, EnviarImatgeActivity.class, "im_i_2");
	}

	@Test
	public void poemListShowsImageTitleAndAuthorAndOpensSend() throws Exception {
		arrenca();
		ListView lv = llista(LlistaPoesiesActivity.class, R.id.listViewPoesies);
		ListAdapter adapter = lv.getAdapter();
		assertEquals(2, adapter.getCount());
		View fila = adapter.getView(0, null, lv);
		assertImatge(fila, R.id.list_item_poesia_imatge);
		assertEquals("La rosa", ((TextView) fila.findViewById(R.id.list_item_poesia_titol)).getText().toString());
		assertEquals("Anna Roca", ((TextView) fila.findViewById(R.id.list_item_poesia_autor)).getText().toString());
		// a reused row shows the other poem
		assertEquals(fila, adapter.getView(1, fila, lv));
		assertEquals("El drac", ((TextView) fila.findViewById(R.id.list_item_poesia_titol)).getText().toString());
		assertToca(lv, 1, EnviarImatgeActivity.class, "im_p_2");
	}

	@Test
	public void selfieListShowsTheOverlaysAndOpensTheCamera() throws Exception {
		arrenca();
		ListView lv = llista(LlistaSelfiesActivity.class, R.id.listViewSelfies);
		assertEquals(2, lv.getAdapter().getCount());
		assertImatge(lv.getAdapter().getView(0, null, lv), R.id.list_item_selfie_imatge);
		// Tapping a selfie row opens the camera with that row's overlay.
		assertToca(lv, 0, CameraActivity.class, "im_s_1");
	}

	@Test
	public void emptyListsSayItAndOkFinishes() throws Exception {
		Class<?>[] classes = { LlistaImatgesActivity.class, LlistaPoesiesActivity.class, LlistaSelfiesActivity.class };
		String[] missatges = { "Llista imatges buida...", "Llista poesies buida...", "Llista selfies buida..." };
		for (int i = 0; i < classes.length; i++) {
			// Reset so that the latest dialog comes from this screen and not from the previous
			// loop round.
			ShadowAlertDialog.reset();
			@SuppressWarnings("unchecked")
			Activity llista = obre((Class<? extends Activity>) classes[i]);
			// The dialog appears after the background read finds no rows, so the test waits for
			// it.
			espera(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(missatges[i], shadowOf(dialog).getMessage().toString());
			// OK on the dialog finishes the list screen.
			clica(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
			assertTrue(llista.isFinishing());
		}
	}

	@Test
	public void sendShowsTheImageAndItsButtonSharesTheFile() throws Exception {
		arrenca();
		// arrenca has stored im_i_1, so the send screen has a file to show.
		Intent intent = new Intent().putExtra("imatge", "im_i_1");
		Activity enviar = Robolectric.buildActivity(EnviarImatgeActivity.class, intent).setup().get();
		ImageView imatge = (ImageView) enviar.findViewById(R.id.enviar_imatge);
		assertNotNull(imatge.getDrawable());
		clica(enviar.findViewById(R.id.enviar_boto));
		Intent chooser = shadowOf(enviar).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The sent stream is the stored file's URI, the same one the screen displays.
		assertEquals(Uri.fromFile(Utils.getFitxerImatge("im_i_1")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
