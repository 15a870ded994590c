/*
 * Passes PlatformSupportManager the OpenCameraInterface type together with a new
 * DefaultOpenCameraInterface, the only implementation supplied here.
 */
package com.torderex.mobile.happyvalley.sh.camera;

import com.torderex.mobile.happyvalley.sh.executor.PlatformSupportManager;

/**
 * Selects how the scanner opens the camera: {@link DefaultOpenCameraInterface} on every platform.
 */
public final class OpenCameraManager extends PlatformSupportManager<OpenCameraInterface> {

	public OpenCameraManager() {
		super(OpenCameraInterface.class, new DefaultOpenCameraInterface());
	}
}
