package com.torderex.mobile.happyvalley.sh.camera;

import android.hardware.Camera;

/**
 * Abstraction for how {@link Camera} instances are opened.
 * 
 * @see DefaultOpenCameraInterface
 */
public interface OpenCameraInterface {
  /**
   * Returns an opened Camera, which the caller then holds and must release.
   */
  Camera open();
}
