/*
 * Shows a camera preview with an ML Kit barcode processor and lets the user confirm a scanned
 * code. setScanText stops the preview, keeps the barcode and shows its raw value. OK returns that
 * value under "qrcode" with RESULT_OK, while Cancel or the back key returns RESULT_CANCELED. The
 * scan button restarts the preview. barcodeScanned is true while scanning is live and false while
 * a result is held, and that choice decides whether a rescan or a configuration change restarts
 * the camera.
 */
package jalronia.tw.com.deeplet;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.barcodescanner.BarcodeScannerProcessor;
import com.cms.barcodescanner.CameraSource;
import com.cms.barcodescanner.CameraSourcePreview;
import com.cms.barcodescanner.GraphicOverlay;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.io.IOException;

public class ScanQRCode extends Activity {
	private static final String TAG = "ScanQRCode";
	Button scan_Btn, ok_Btn, cancel_Btn;
	TextView scanText;
	private CameraSource cameraSource = null;
	private CameraSourcePreview preview = null;
	private GraphicOverlay graphicOverlay = null;
	private Barcode barcode = null;
	/**
	 * Starts true because onCreate begins scanning at once.
	 */
	private boolean barcodeScanned = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate");
		
		setContentView(R.layout.scan_qrcode);
		Init_Controls();
		
		createCameraSource();
		startCameraSource();
	}
	
	private void createCameraSource() {
		// If there's no existing cameraSource, create one.
		if (cameraSource == null) {
			// Kept across pause and resume and released only in onDestroy. graphicOverlay must
			// already be looked up, which is why Init_Controls runs first in onCreate.
			cameraSource = new CameraSource(this, graphicOverlay);
		}

		try {
			Log.d(TAG, "Using Barcode Detector Processor");
			// A new processor is installed on every call, including each onResume.
			cameraSource.setMachineLearningFrameProcessor(new BarcodeScannerProcessor(this));
		} catch (RuntimeException e) {
			Log.e(TAG, "Can not create image processor", e);
			Toast.makeText(
					getApplicationContext(),
					"Can not create image processor: " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	private void startCameraSource() {
		if (cameraSource != null) {
			try {
				if (preview == null) {
					Log.d(TAG, "resume: Preview is null");
				}
				if (graphicOverlay == null) {
					Log.d(TAG, "resume: graphOverlay is null");
				}
				// If the start fails, the source is released and nulled so the next
				// createCameraSource builds a fresh one.
				preview.start(cameraSource, graphicOverlay);
			} catch (IOException e) {
				Log.e(TAG, "Unable to start camera source.", e);
				cameraSource.release();
				cameraSource = null;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.d(TAG, "onPause()");
		// Only stops the preview; the camera source stays allocated.
		preview.stop();
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(TAG, "onResume()");

		createCameraSource();
		startCameraSource();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.d(TAG, "onDestroy()");
		
		if (cameraSource != null) {
			cameraSource.release();
		}
	}
	
	private void back_Btn_Function() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	private void ok_Btn_Function() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Returns an empty string when OK is pressed before any barcode is captured.
		bundle.putString("qrcode", barcode != null ? barcode.getRawValue() : "");
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void scan_Btn_Function() {
		// Does nothing while scanning is already live, so repeated presses do not restart the
		// camera.
		if (!barcodeScanned) {
			barcodeScanned = true;
			scanText.setText(R.string.STR_SCANNING);
			startCameraSource();
		}
	}
	
	private void Init_Controls() {
		preview = (CameraSourcePreview) findViewById(R.id.cameraPreview);
		if (preview == null) {
			Log.d(TAG, "Preview is null");
		}
		graphicOverlay = (GraphicOverlay) findViewById(R.id.graphic_overlay);
		if (graphicOverlay == null) {
			Log.d(TAG, "graphicOverlay is null");
		}

		scanText = (TextView) findViewById(R.id.scanText);
		scan_Btn = (Button) findViewById(R.id.scanButton);

		ok_Btn = (Button) findViewById(R.id.ok_Btn);
		cancel_Btn = (Button) findViewById(R.id.cancel_Btn);
		
		if (! ActivityCommonAction.isTablet) {
			cancel_Btn.getLayoutParams().width = ActivityCommonAction.EditDevice_Cancel_reboot_Btn_width_size;
			cancel_Btn.getLayoutParams().height = ActivityCommonAction.EditDevice_Cancel_reboot_Btn_height_size;
			ok_Btn.getLayoutParams().width = ActivityCommonAction.EditDevice_Cancel_reboot_Btn_width_size;
			ok_Btn.getLayoutParams().height = ActivityCommonAction.EditDevice_Cancel_reboot_Btn_height_size;		 
		}

		StateListDrawable drawable_cancel = (StateListDrawable) cancel_Btn.getBackground();
		StateListDrawable drawable_ok = (StateListDrawable) ok_Btn.getBackground();

		drawable_cancel.setColorFilter(new PorterDuffColorFilter(Color.argb(200, 73,
				107, 154), PorterDuff.Mode.SRC_ATOP));
		drawable_ok.setColorFilter(new PorterDuffColorFilter(Color.argb(200, 73,
				107, 154), PorterDuff.Mode.SRC_ATOP));
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.KEYCODE_BACK == keyCode) {
			back_Btn_Function();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Restarts the preview only while scanning. A captured result keeps the preview stopped
		// after rotation.
		if (barcodeScanned) {
			onPause();
			startCameraSource();
		}
	}
	
	public void setScanText(Barcode barcode) {
		// should not capture the qrcode automatically, user press the ok button.
		onPause();
		
		this.barcode = barcode;
		
		String result = "result: " + barcode.getRawValue();
		Log.d(TAG, result);
		scanText.setText(result);
		
        barcodeScanned = false;
	}
	
	/**
	 * Dispatches by view id. Any other id is ignored.
	 */
	public void onClickFunction(View v) {
		int action = v.getId();
		if (action == R.id.cancel_Btn) {
			back_Btn_Function();
		} else if (action == R.id.ok_Btn) {
			ok_Btn_Function();
		} else if (action == R.id.scanButton) {
			scan_Btn_Function();
		}
	}
}
