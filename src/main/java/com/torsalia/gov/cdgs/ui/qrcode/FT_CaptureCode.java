/*
 * Scans QR codes from the camera preview and opens the enterprise result screen with the first
 * text decoded. onResume opens the camera and onPause releases it, while the surface callbacks
 * track whether a drawing surface exists in hasSurface. Preview starts only when both the camera
 * and the surface are present, from whichever of onResume and surfaceCreated comes second. Every
 * preview frame goes through onPreviewFrame to decode, which reads the frame's luminance with a
 * ZXing reader limited to QR codes. The decoded flag then ignores further frames until the next
 * resume.
 */
package com.torsalia.gov.cdgs.ui.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torsalia.develop.base.BaseFragment;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：相机预览，逐帧识别二维码，识别成功后打开企业信息结果页。
 */
public class FT_CaptureCode extends BaseFragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

	@ViewInject(R.id.sfv_preview)
	SurfaceView sfv_preview;

	// 当前打开的相机，没有相机或已释放时为null
	Camera camera;
	private boolean hasSurface;
	// 识别成功后不再处理后续帧
	private boolean decoded;
	/**
	 * One reader serves every frame; its hints are set once in initialize, and decode resets it
	 * after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected View setLayout(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.capture_activity, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initialize() {
		// 只识别二维码，按UTF-8解析文字（企业信息含中文）
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
		sfv_preview.getHolder().addCallback(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared on every resume so scanning starts over after returning from the result screen.
		decoded = false;
		try {
			// open() throws when the camera is busy and returns null when the device has no
			// back-facing camera; both cases leave camera null and the fragment without preview.
			camera = Camera.open();
		} catch (RuntimeException e) {
			LogUtils.e("打开相机失败", e);
			camera = null;
		}
		if (camera == null) {
			return;
		}
		// Rotates only the on-screen preview to portrait; the frame bytes still arrive in the
		// sensor's orientation, and decode reads them unrotated.
		camera.setDisplayOrientation(90);
		// The callback is registered at once; frames only come once the preview has started.
		camera.setPreviewCallback(this);
		// If the surface already exists, surfaceCreated will not fire again, so preview must start
		// here.
		if (hasSurface) {
			startPreview(sfv_preview.getHolder());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is removed before stopping and releasing, so no frame is delivered for
			// a released camera. Nulling the field keeps surfaceCreated from starting preview on
			// it.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			LogUtils.e("相机预览失败", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The camera parameter is the one delivering the frame. Frames that come after a success,
		// or after the fragment has left its activity, are dropped.
		if (decoded || data == null || getActivity() == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text == null) {
			return;
		}
		// Both the flag and the removed callback keep later frames from opening the result screen
		// a second time.
		decoded = true;
		camera.setPreviewCallback(null);
		Intent intent = new Intent(ctx, AC_CaptureCode_Result_Enterprise.class);
		intent.putExtra("data", text);
		startActivity(intent);
	}

	/**
	 * 从NV21预览帧的亮度平面识别二维码，没有识别到时返回null
	 */
	String decode(byte[] data, int width, int height) {
		// NV21 frames begin with the full-resolution luminance plane, so the first width*height
		// bytes form a grey image; the crop covers the whole frame and is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Runs after success and failure alike, so nothing left over from this frame affects
			// the next.
			reader.reset();
		}
	}
}
