package com.torderex.mobile.happyvalley.sh.camera;

import android.hardware.Camera;

/**
 * The default implementation, simply calls the framework {@link Camera#open()} method.
 * 
 * @see OpenCameraInterface
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {
  @Override
  public Camera open() {
    // Camera.open() opens the first back-facing camera and returns null if the device has none.
    return Camera.open();
  }
}
