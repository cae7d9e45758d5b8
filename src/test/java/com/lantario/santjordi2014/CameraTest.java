/*
 * Tests the selfie camera flow: taking a picture with the chosen overlay, a picture over an
 * overlay that can't be decoded, a camera that can't open, and swapping camera and flash. It also
 * covers the photo screen's upload, share, delete and back actions. Cameras are registered through
 * ShadowCamera in each test, and photos are small red JPEGs written into the images directory.
 */
package com.lantario.santjordi2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantario.santjordi2014.util.Utils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

public class CameraTest extends AppTest {

	/**
	 * Registers a camera under the given id and facing so that Camera.getNumberOfCameras counts
	 * it.
	 */
	private static void afegeixCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	private static Activity camera(String imatge) {
		Intent intent = new Intent().putExtra("imatge", imatge);
		return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
	}

	/** PhotoActivity on a JPEG photo, as CameraActivity opens it. */
	private static Activity foto(File fitxer) throws Exception {
		// A 40×30 red bitmap saved as a JPEG at quality 90, which the photo screen can decode.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(android.graphics.Color.RED);
		FileOutputStream out = new FileOutputStream(fitxer);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The "imatge" extra names the overlay, which the photo screen passes back to the camera
		// when it leaves.
		Intent intent = new Intent().setData(Uri.fromFile(fitxer)).putExtra("imatge", "im_s_2");
		return Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
	}

	private static void assertTornaALaCamera(Activity photo) {
		// Leaving the photo screen starts the camera with the same overlay and finishes the photo
		// screen.
		assertEquals("im_s_2", seguent(photo, CameraActivity.class).getStringExtra("imatge"));
		assertTrue(photo.isFinishing());
	}

	@Test
	public void aSelfieTakenWithTheChosenOverlayOpensInPhoto() throws Exception {
		arrenca();
		afegeixCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		Activity llista = Robolectric.buildActivity(LlistaSelfiesActivity.class).setup().get();
		ListView lv = (ListView) llista.findViewById(R.id.listViewSelfies);
		// The list sets its adapter only after its background read, so the test waits for it.
		espera(() -> lv.getAdapter() != null);
		// Row 1 is the second overlay, im_s_2, as the next assert checks.
		shadowOf(lv).performItemClick(1);
		Intent intent = seguent(llista, CameraActivity.class);
		Activity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
		clica(camera.findViewById(R.id.foto_button));
		Intent photo = seguent(camera, PhotoActivity.class);
		assertEquals("im_s_2", photo.getStringExtra("imatge"));
		File fitxer = new File(photo.getData().getPath());
		assertEquals(Utils.getFileDirectoriImatges(), fitxer.getParentFile());
		// The name is SJ2014_, then an 8-digit and a 6-digit group, then .jpg.
		assertTrue(fitxer.getName().matches("SJ2014_\\d{8}_\\d{6}\\.jpg"));
		// the overlay's opaque yellow frame lies on the photo; its transparent middle shows the photo
		BufferedImage jpeg = ImageIO.read(fitxer);
		Color vora = new Color(jpeg.getRGB(1, 1));
		// The bounds (red above 200, green above 160, blue below 60) allow for JPEG's lossy colour
		// shift.
		assertTrue(vora.toString(), vora.getRed() > 200 && vora.getGreen() > 160 && vora.getBlue() < 60);
		assertEquals(Color.BLACK, new Color(jpeg.getRGB(50, 50)));
		assertTrue(camera.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anOverlayThatCantBeDecodedStillSavesThePhoto() throws Exception {
		File overlay = Utils.getFitxerImatge("im_s_9");
		overlay.getParentFile().mkdirs();
		// Text bytes saved under the overlay's name, so decoding the overlay fails.
		Files.write(overlay.toPath(), "no és cap imatge".getBytes());
		afegeixCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		CameraActivity camera = (CameraActivity) camera("im_s_9");
		// Calls the activity's picture callback directly with a blank bitmap, bypassing the
		// camera.
		camera.onPictureTaken(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		assertTrue(new File(seguent(camera, PhotoActivity.class).getData().getPath()).isFile());
	}

	@Test
	public void aCameraThatCantOpenSaysSoAndFinishes() {
		// No camera is registered here, so opening fails; the activity shows the error toast and
		// finishes.
		Activity camera = camera("im_s_1");
		assertEquals(camera.getString(R.string.toast_error_camera_preview), ShadowToast.getTextOfLatestToast());
		assertTrue(camera.isFinishing());
	}

	@Test
	public void swapSwitchesCamerasAndFlashCyclesItsModes() {
		afegeixCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		afegeixCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		Activity camera = camera("im_s_1");
		// With cameras 0 and 1, each swap opens the other id: 1, then 0 again.
		clica(camera.findViewById(R.id.swap_button));
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		clica(camera.findViewById(R.id.swap_button));
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		ImageView flash = (ImageView) camera.findViewById(R.id.flash_mode_button);
		// Flash starts at auto, so three clicks go on, off and back to auto.
		int[] icones = { R.drawable.action_bar_glyph_flash_on, R.drawable.action_bar_glyph_flash_off,
				R.drawable.action_bar_glyph_flash_auto };
		for (int icona : icones) {
			clica(flash);
			assertEquals(icona, shadowOf(flash.getDrawable()).getCreatedFromResId());
		}
		// None of these actions finishes the camera screen.
		assertFalse(camera.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uploadSendsThePhotoToTheSelfieWebOrSaysItCouldnt() throws Exception {
		File fitxer = new File(Utils.getFileDirectoriImatges(), "SJ2014_20140423_120000.jpg");
		Activity photo = foto(fitxer);
		TextView text = (TextView) photo.findViewById(R.id.foto_text_pujant);
		clica(photo.findViewById(R.id.btUploadSelfie));
		// The status text changes as soon as the button is tapped, before the upload completes.
		assertEquals("Enviant a la web de selfies...", text.getText().toString());
		espera(() -> "Selfie Enviat".equals(text.getText().toString()));
		// The server stores the upload under the file's own name, byte for byte.
		assertMateixosBytes(fitxer, new File(uploads, fitxer.getName()));
		// With the file deleted, the second upload fails, and the text reports that.
		fitxer.delete();
		clica(photo.findViewById(R.id.btUploadSelfie));
		espera(() -> "No s'ha pogut enviar el selfie".equals(text.getText().toString()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoSharesDeletesAndGoesBack() throws Exception {
		File fitxer = new File(Utils.getFileDirectoriImatges(), "SJ2014_20140423_120001.jpg");
		Activity photo = foto(fitxer);
		assertTrue(((ImageView) photo.findViewById(R.id.photo)).getDrawable() != null);
		clica(photo.findViewById(R.id.btCompartirSelfie));
		Intent chooser = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The share sends the photo file's own URI as the stream.
		assertEquals(Uri.fromFile(fitxer), send.getParcelableExtra(Intent.EXTRA_STREAM));

		photo.onBackPressed();
		assertTornaALaCamera(photo);

		// A fresh photo screen on the same file; deleting removes the file and also returns to the
		// camera.
		photo = foto(fitxer);
		clica(photo.findViewById(R.id.btEsborrarSelfie));
		assertFalse(fitxer.exists());
		assertTornaALaCamera(photo);
	}
}
