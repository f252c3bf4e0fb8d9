/*
 * Turns the camera flash into a torch behind one button, with the screen kept awake at full
 * brightness and StartApp ads shown on launch and on back. onCreate loads the two labels and binds
 * the button. Each click vibrates, then toggleTorch lights or releases the camera according to
 * flashOn, and flashOn is flipped only afterwards. onResume, onPause and onStop all reset the
 * label and set flashOn to true, and pause and stop release the camera, so the next click always
 * lights the torch.
 */
package br.com.quamera.powerflashlight.lite;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class FlashlightCameraFlashActivity extends Activity {
	private Camera camera;
	private WindowManager.LayoutParams windowParams;
	/**
	 * Holds the action the next click performs rather than the current light state: true means the
	 * next click turns the torch on.
	 */
	private boolean flashOn = true;
	private StartAppAd startAppAd = new StartAppAd(this);

	private Button toggleButton;
	/**
	 * Static labels are filled in onCreate and read in onResume and the click handler, so they
	 * stay null until onCreate has run.
	 */
	private static String flashOnLabel = null;
	private static String flashOffLabel = null;
	protected PowerManager.WakeLock wakeLock;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Register your developer ID and app ID

		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);

		super.onCreate(savedInstanceState);

		// Call showSplash in the first activity of your app.
		StartAppAd.showSplash(this, savedInstanceState);

		setContentView(R.layout.main);
		flashOnLabel = getString(R.string.FLASH_ON);
		flashOffLabel = getString(R.string.FLASH_OFF);
		bindToggleButton();
	}

	private void setFullBrightness() {
		windowParams = getWindow().getAttributes();
		// This override changes only this window's brightness, not the system brightness setting.
		windowParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(windowParams);
	}

	private void checkFlashSupport() {
		if (!getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)) {
			// Hiding and disabling the button on devices without a flash keeps toggleTorch, and so
			// Camera.open, from ever running there.
			toggleButton.setVisibility(View.INVISIBLE);
			toggleButton.setEnabled(false);
			Log.e("FlashLight", "This device doesnt support flash");
		}
	}

	private void toggleTorch() {
		if (flashOn) {
			if (camera == null) {
				// The camera is opened lazily and kept until the off branch, onPause or onStop
				// releases it and sets the field back to null.
				camera = Camera.open();
			}
			final Camera.Parameters p = camera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(p);
			camera.startPreview();

		} else {
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}

		}
	}

	private void bindToggleButton() {
		toggleButton = findLedButton();
		toggleButton.setOnClickListener(new View.OnClickListener() {
			/**
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				vibrate(200, getApplicationContext());
				toggleTorch();
				// The label is picked before the flip. With flashOn true, the torch was just lit,
				// so the button offers the off label.
				toggleButton.setText(flashOn ? flashOffLabel : flashOnLabel);
				flashOn = !flashOn;
			}
		});
	}

	public static void vibrate(long milliseconds, Context context) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// The null check covers a missing service, and hasVibrator skips devices that have no
		// vibration hardware.
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.vibrate(milliseconds);
		}
	}

	private Button findLedButton() {
		return findViewById(R.id.ledButton);
	}


	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
		findLedButton().setText(flashOnLabel);
		checkFlashSupport();
		acquireWakeLock();
		setFullBrightness();
		// This pairs with the on label set above, so after returning the button text and the next
		// click agree.
		flashOn = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
		findLedButton().setText(flashOnLabel);
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		flashOn = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below Eclair the framework never calls onBackPressed, so the back key is routed here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startAppAd.showAd();
		startAppAd.loadAd();
	}

	private void acquireWakeLock() {
		// The early return keeps repeated onResume calls from acquiring a second lock that
		// onStop's single release would leave held.
		if (wakeLock != null && wakeLock.isHeld()) {
			return;
		}
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
		wakeLock.acquire();

	}

	@Override
	protected void onStop() {
		// Releases the lock taken in onResume, which acquires one only when none is held.
		wakeLock.release();
		findLedButton().setText(flashOnLabel);
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		flashOn = true;
		super.onStop();

	}

}
