/*
 * Runs the flashlight activity under Robolectric and checks the button label and visibility, the
 * vibration, the camera's torch mode and preview, the wake lock and screen brightness through
 * lifecycle steps, and the ad calls on back press. Most tests start through open, which sets the
 * controller and button fields that camera and assertLabel read, so open must run before those
 * helpers. The ad checks rely on the StartApp stubs logging each call under the StartApp tag, in
 * call order.
 */
package br.com.quamera.powerflashlight.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashlightCameraFlashActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<FlashlightCameraFlashActivity> controller;
	private Button button;

	private FlashlightCameraFlashActivity open(boolean hasFlash) {
		// The flash feature must be set before setup, which takes the activity through create,
		// start and resume; the no-flash test depends on this order.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
		controller = Robolectric.buildActivity(FlashlightCameraFlashActivity.class).setup();
		button = controller.get().findViewById(R.id.ledButton);
		return controller.get();
	}

	private Camera camera() {
		// Reads the activity's private camera field by reflection; after pause and stop it is
		// null, as the leaving test checks.
		return ReflectionHelpers.getField(controller.get(), "camera");
	}

	private void assertLabel(int id) {
		assertEquals(context.getString(id), button.getText().toString());
	}

	private ShadowVibrator vibrator() {
		return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
	}

	@Test
	public void opensWithButtonLabelledFlashOn() {
		open(true);
		assertLabel(R.string.FLASH_ON);
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void pressesToggleTheTorch() {
		open(true);
		button.performClick();
		// The shadow vibrator keeps the duration of the last vibrate call, so this 200 comes from
		// the press just made.
		assertEquals(200, vibrator().getMilliseconds());
		Camera lit = camera();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, lit.getParameters().getFlashMode());
		assertTrue(shadowOf(lit).isPreviewing());
		assertLabel(R.string.FLASH_OFF);

		button.performClick();
		assertFalse(shadowOf(lit).isPreviewing());
		assertTrue(shadowOf(lit).isReleased());
		assertLabel(R.string.FLASH_ON);

		// The third press must open a new Camera, because the first one was released by the second
		// press.
		button.performClick();
		assertTrue(shadowOf(camera()).isPreviewing());
		assertNotSame(lit, camera());
	}

	@Test
	public void withoutFlashTheButtonIsHiddenAndDisabled() {
		open(false);
		assertEquals(View.INVISIBLE, button.getVisibility());
		assertFalse(button.isEnabled());
		assertEquals("This device doesnt support flash", ShadowLog.getLogsForTag("FlashLight").get(0).msg);
	}

	@Test
	public void whileShownHoldsFullWakeLockAndBrightness() {
		FlashlightCameraFlashActivity activity = open(true);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		assertEquals(PowerManager.FULL_WAKE_LOCK, (int) ReflectionHelpers.getField(lock, "mFlags"));
		assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
	}

	@Test
	public void leavingPutsTheTorchOutAndComingBackLightsAgain() {
		open(true);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		controller.pause().resume();
		button.performClick();
		Camera lit = camera();
		// Stopping must release the lit camera, drop the field, let the wake lock go and put the
		// label back to FLASH_ON.
		controller.pause().stop();
		assertTrue(shadowOf(lit).isReleased());
		assertNull(camera());
		assertFalse(lock.isHeld());
		assertLabel(R.string.FLASH_ON);

		// Restarting takes a fresh wake lock, so the latest lock is checked here rather than the
		// old one, which stays released.
		controller.restart().resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		button.performClick();
		assertTrue(shadowOf(camera()).isPreviewing());
	}

	@Test
	public void backFinishesAndShowsTheInterstitial() {
		FlashlightCameraFlashActivity activity = open(true);
		// Clearing drops the stub ad calls logged during setup, so entries 0 and 1 are only those
		// made by the back press.
		ShadowLog.clear();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals("showAd", ShadowLog.getLogsForTag("StartApp").get(0).msg);
		assertEquals("loadAd", ShadowLog.getLogsForTag("StartApp").get(1).msg);
	}

	@Test
	public void vibrateDoesNothingWithoutAVibrator() {
		// No activity is opened here; the static vibrate is called directly with the application
		// context.
		vibrator().setHasVibrator(false);
		FlashlightCameraFlashActivity.vibrate(30, context);
		assertEquals(0, vibrator().getMilliseconds());
	}
}
