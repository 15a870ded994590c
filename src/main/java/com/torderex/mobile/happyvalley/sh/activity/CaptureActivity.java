/*
 * Camera scanner that decodes one preview frame at a time and stops after a hit. When the surface
 * is created, the camera opens and a single frame is requested. Each frame is decoded off the UI
 * thread: a miss asks for the next frame at once, and a hit saves a ScanInfo with a thumbnail and
 * posts it back. The handler then shows the decoded text and reloads the history, and scanning
 * resumes only when the status text is tapped.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.ScanlistAdapter;
import com.torderex.mobile.happyvalley.sh.camera.OpenCameraManager;
import com.torderex.mobile.happyvalley.sh.dao.ScanInfo;
import com.torderex.mobile.happyvalley.sh.executor.AsyncTaskExecInterface;
import com.torderex.mobile.happyvalley.sh.executor.AsyncTaskExecManager;
import com.torderex.mobile.happyvalley.sh.executor.ResultHandler;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

// 扫一扫：从相机预览帧中解码二维码/条码，结果显示出来并存入扫描记录（ScanInfoTB）
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private Camera camera;
	private TextView statusView;
	private ListView scanList;
	private BaseDao dao;
	/**
	 * One reader is shared by all decode tasks. It is reset after every attempt, so no state
	 * carries over to the next frame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private final AsyncTaskExecInterface taskExec = new AsyncTaskExecManager().build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		dao = new BaseDaoImpl(this);
		statusView = (TextView) findViewById(R.id.status_view);
		scanList = (ListView) findViewById(R.id.scanlist);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 点击结果重新扫描
		statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statusView.setText(R.string.msg_default_status);
				requestFrame();
			}
		});
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				if (msg.what == R.id.decode_succeeded) {
					statusView.setText(((ScanInfo) msg.obj).getContent());
					showHistory();
				} else if (msg.what == R.id.decode_failed) {
					requestFrame();
				}
			}
		};
		// History is shown right away, before the camera surface exists.
		showHistory();
	}

	private void showHistory() {
		List<ScanInfo> scanLs = dao.queryEnittyByWhere(ScanInfo.class, null, null, "time desc");
		scanList.setAdapter(new ScanlistAdapter(this, scanLs));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = new OpenCameraManager().build().open();
		// With no camera, the problem is shown and no frame is requested. Tapping the status text
		// then does nothing either, because requestFrame checks camera.
		if (camera == null) {
			statusView.setText(R.string.msg_camera_framework_bug);
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			statusView.setText(R.string.msg_camera_framework_bug);
		}
		// Preview starts even if setPreviewDisplay failed above.
		camera.startPreview();
		requestFrame();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The callback is cleared before release, so no frame arrives for a released camera.
			// camera is set to null so later requestFrame calls are ignored.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	// 取下一帧预览来解码
	private void requestFrame() {
		if (camera != null) {
			// A one-shot callback delivers a single frame and then clears itself. So at most one
			// decode runs at a time, and the next frame comes only when this method is called
			// again.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The size is read from the camera on every frame, so the luminance source matches the
		// layout of the buffer.
		Camera.Size size = camera.getParameters().getPreviewSize();
		taskExec.execute(new DecodeTask(size.width, size.height), data);
	}

	private class DecodeTask extends AsyncTask<byte[], Void, Void> {
		private final int width, height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected Void doInBackground(byte[]... frames) {
			// The whole frame is used: the crop starts at 0,0 with the full width and height, and
			// the image is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frames[0], width,
					height, 0, 0, width, height, false);
			Result raw;
			try {
				raw = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				// Posting decode_failed makes the handler request the next frame, and finally
				// still resets the reader.
				handler.sendEmptyMessage(R.id.decode_failed);
				return null;
			} finally {
				reader.reset();
			}
			ResultHandler result = new ResultHandler(ResultParser.parseResult(raw));
			ScanInfo info = new ScanInfo();
			// The same timestamp string also names the thumbnail file.
			info.time = String.valueOf(System.currentTimeMillis());
			info.type = result.getType().toString();
			info.content = result.getDisplayContents().toString();
			// path is null if writing the PNG failed, and the record is saved anyway.
			info.path = saveThumbnail(source, info.time);
			// The record is saved before the success message is posted, so showHistory on the UI
			// thread already sees the new row.
			dao.saveOrUpdate(info);
			handler.obtainMessage(R.id.decode_succeeded, info).sendToTarget();
			return null;
		}

		// 扫描到的码的缩略图，供扫描记录显示
		private String saveThumbnail(PlanarYUVLuminanceSource source, String name) {
			// The thumbnail comes from the luminance source at its own thumbnail size, in
			// ARGB_8888, and is written as a PNG; the quality value 100 has no effect for PNG.
			String path = ToolsUtils.getStorageDirectory(CaptureActivity.this, "scan/") + name
					+ ".png";
			Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(),
					Bitmap.Config.ARGB_8888);
			try {
				FileOutputStream out = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				return null;
			}
			return path;
		}
	}
}
