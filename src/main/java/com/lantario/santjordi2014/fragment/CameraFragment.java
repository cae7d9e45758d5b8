/*
 * Runs a camera preview on a SurfaceView that it creates itself, opening the camera in onResume
 * and releasing it in onPause. The preview needs both the camera and the surface. obreCamera and
 * surfaceCreated each call iniciaPreview, so whichever of them comes second starts it. The hosting
 * activity receives decoded pictures and error reports through CameraFragmentListener. swapCamera
 * and swapFlash cycle the camera id and the flash mode, and both values are kept when the camera
 * is reopened.
 */
package com.lantario.santjordi2014.fragment;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantario.santjordi2014.R;
import com.lantario.santjordi2014.listener.CameraFragmentListener;

import java.io.IOException;

/**
 * Camera preview on a SurfaceView. The pictures it takes, and a camera that can't be opened, are
 * reported to its activity, which must implement CameraFragmentListener.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback, Camera.PictureCallback {

	/**
	 * Parallel arrays: FLASH_ICONS[i] is the icon for FLASH_MODES[i], and flashMode indexes both.
	 * It starts at 0, which is auto.
	 */
	private static final String[] FLASH_MODES = { Camera.Parameters.FLASH_MODE_AUTO,
			Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF };
	private static final int[] FLASH_ICONS = { R.drawable.action_bar_glyph_flash_auto,
			R.drawable.action_bar_glyph_flash_on, R.drawable.action_bar_glyph_flash_off };

	private CameraFragmentListener listener;
	private SurfaceHolder surfaceHolder;
	private Camera camera;
	/**
	 * Index passed to Camera.open; it is kept across pauses, so a resume reopens the same camera.
	 */
	private int cameraId = 0;
	private int flashMode = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Checks the host when the fragment attaches instead of failing on the first callback.
		if (!(activity instanceof CameraFragmentListener)) {
			throw new IllegalArgumentException("Activity has to implement CameraFragmentListener interface");
		}
		listener = (CameraFragmentListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SurfaceView previewView = new SurfaceView(getActivity());
		previewView.getHolder().addCallback(this);
		return previewView;
	}

	@Override
	public void onResume() {
		super.onResume();
		obreCamera();
	}

	@Override
	public void onPause() {
		super.onPause();
		tancaCamera();
	}

	private void obreCamera() {
		try {
			// An id at or past the camera count gives null instead of an exception, and an open
			// that throws is caught below. Example: with zero cameras, 0 < 0 is false, so camera
			// is null and onCameraError fires.
			camera = cameraId < Camera.getNumberOfCameras() ? Camera.open(cameraId) : null;
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			listener.onCameraError();
			return;
		}
		// The flash mode is applied on every open, so a reopened or swapped camera gets the
		// current mode.
		aplicaFlash();
		iniciaPreview();
	}

	private void tancaCamera() {
		if (camera != null) {
			// Releasing frees the device, and nulling the field makes later calls see that no
			// camera is open.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void iniciaPreview() {
		// The surface may not exist yet, or the camera may have failed to open; the other path
		// retries later.
		if (camera == null || surfaceHolder == null) return;
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			listener.onCameraError();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		iniciaPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		// The preview stops because the surface it draws to is going away.
		if (camera != null) camera.stopPreview();
	}

	/**
	 * @return false when no picture can be started; else the picture goes to onPictureTaken
	 */
	public boolean takePicture() {
		if (camera == null) return false;
		try {
			// Only the JPEG callback is set; the shutter and raw callbacks are null.
			camera.takePicture(null, null, this);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// a picture stops the preview: it runs again, for another picture if this one isn't saved
		camera.startPreview();
		listener.onPictureTaken(BitmapFactory.decodeByteArray(data, 0, data.length));
	}

	public void swapCamera() {
		// With fewer than two cameras the swap does nothing and the current camera stays open.
		if (Camera.getNumberOfCameras() < 2) return;
		tancaCamera();
		// Example: with two cameras the id goes 0 → 1 → 0.
		cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
		obreCamera();
	}

	public void swapFlash() {
		// Example: 0 auto → 1 on → 2 off → 0 auto.
		flashMode = (flashMode + 1) % FLASH_MODES.length;
		aplicaFlash();
	}

	private void aplicaFlash() {
		((ImageView) getActivity().findViewById(R.id.flash_mode_button)).setImageResource(FLASH_ICONS[flashMode]);
		if (camera == null) return;
		Camera.Parameters parameters = camera.getParameters();
		// The camera's parameters are left untouched when it reports no flash modes (null) or does
		// not support the chosen one.
		if (parameters.getSupportedFlashModes() != null
				&& parameters.getSupportedFlashModes().contains(FLASH_MODES[flashMode])) {
			parameters.setFlashMode(FLASH_MODES[flashMode]);
			camera.setParameters(parameters);
		}
	}
}
