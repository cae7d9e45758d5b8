/*
 * Callbacks that deliver a captured bitmap or report a camera failure.
 */
package com.lantario.santjordi2014.listener;

import android.graphics.Bitmap;

public interface CameraFragmentListener {
	void onPictureTaken(Bitmap bitmap);
	void onCameraError();
}
