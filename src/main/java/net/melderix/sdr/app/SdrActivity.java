/*
 * Keeps one static run state and one static observer list that outlive any single activity.
 * onCreate resets the state to INACTIVE, and the renderer's first call to update makes it ACTIVE.
 * After that first frame, pause and resume switch it between BACKGROUND and ACTIVE. Each
 * life-cycle callback runs the Root and SdrRoot hooks first, then every observer, then the ad and
 * analytics proxies. onResume registers the accelerometer, location and headset listeners that
 * onPause unregisters, so the two must stay paired.
 */
package net.melderix.sdr.app;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import java.util.concurrent.CopyOnWriteArrayList;

import net.melderix.adcolony.AdColonyProxy;
import net.melderix.mopub.MoPubProxy;
import net.melderix.sdr.anl.DMOAnalyticsEngine;
import net.melderix.sdr.appui.Root;
import net.melderix.sdr.dbg.CrittercismEngine;

/**
 * The engine's activity: builds Root, feeds input and sensors to native code and tells the
 * observers, ads and analytics about its life cycle.
 */
public class SdrActivity extends FragmentActivity implements SensorEventListener, LocationListener
{
	/**
	 * Run state as the engine sees it; INACTIVE until the engine's first frame.
	 */
	public enum RunState
	{
		/**
		 * getNativeCode returns the number given here, not the ordinal, so reordering the
		 * constants does not change what is handed out.
		 */
		ACTIVE(0), INACTIVE(1), BACKGROUND(2);

		private final int _nativeCode;

		RunState(int nativeCode)
		{
			_nativeCode = nativeCode;
		}

		public int getNativeCode()
		{
			return _nativeCode;
		}
	}

	// Error code handed to locationFailed when the app may not read the location.
	private static final int LOCATION_DENIED = 1;

	/**
	 * Static so that code without the activity, such as IntentReceiver when a push arrives, can
	 * read it; every instance in the process shares it.
	 */
	private static RunState _runState = RunState.INACTIVE;
	/**
	 * Copy-on-write: update and the life-cycle callbacks each iterate a snapshot, so adding an
	 * observer meanwhile causes no ConcurrentModificationException, and the new observer is first
	 * called on the next pass.
	 */
	private static CopyOnWriteArrayList<IActivityObserver> _observers = new CopyOnWriteArrayList<IActivityObserver>();

	private Root _root;
	/**
	 * Per instance and false until this activity's first frame; it keeps a pause or resume before
	 * then from leaving the state INACTIVE.
	 */
	private boolean _engineUpdated = false;

	/**
	 * Registered in onResume and unregistered in onPause, so it only reports while the activity is
	 * in front.
	 */
	private BroadcastReceiver _headsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The sticky broadcast delivered on registering is the current state, not a change.
			if (!isInitialStickyBroadcast())
				SdrRoot.notifyAudioRoutingChanged();
		}
	};

	public static RunState getRunState()
	{
		return _runState;
	}

	public static void addActivityObserver(IActivityObserver observer)
	{
		_observers.add(observer);
	}

	public Root getRoot()
	{
		return _root;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The static state may still hold BACKGROUND or ACTIVE from an earlier activity in the
		// process, and this instance has not drawn a frame yet.
		_runState = RunState.INACTIVE;
		_root = new Root(this);
		// Root is built first because SdrRoot.onCreate receives it.
		SdrRoot.onCreate(this, _root);
		SdrRoot.initSoundSystem();
		MoPubProxy.setActivity(this);
		CrittercismEngine.onCreate(this);
		// Only coarse location is requested, yet either grant passes hasLocationPermission; the
		// answer is not handled here, but onResume checks again each time.
		if (!hasLocationPermission())
			requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 0);
	}

	private boolean hasLocationPermission()
	{
		return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Called by the renderer before each frame is drawn.
	 */
	public void update()
	{
		if (!_engineUpdated)
		{
			// Runs once per instance: the first frame marks the state ACTIVE, then passes on any
			// push info SdrPushNotification has stored, so that info goes out only once the engine
			// is drawing.
			_engineUpdated = true;
			_runState = RunState.ACTIVE;
			SdrPushNotification.getInstance().sendStoredPushInfoIfAny();
		}
		// On every frame, after the first-frame step, each observer's onUpdate runs on the thread
		// that called update.
		for (IActivityObserver observer : _observers)
			observer.onUpdate();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A resume before the first frame leaves the state INACTIVE; update makes it ACTIVE later.
		if (_engineUpdated)
			_runState = RunState.ACTIVE;
		_root.onResume();
		SdrRoot.onGameResume();
		for (IActivityObserver observer : _observers)
			observer.onResume();
		AdColonyProxy.onResumeActivity();
		DMOAnalyticsEngine.logAppForeground();

		// Devices without an accelerometer get no listener and so no accelerometerUpdate calls.
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null)
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);

		if (hasLocationPermission())
		{
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Minimum time 0 and distance 0 ask the network provider for every fix it produces;
			// each one arrives in onLocationChanged.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		}
		else
		{
			// Without permission the engine is told LOCATION_DENIED on every resume, not just
			// once.
			SdrEvents.locationFailed(LOCATION_DENIED);
		}

		registerReceiver(_headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// As in onResume, pausing changes the state only after the first frame, here to
		// BACKGROUND.
		if (_engineUpdated)
			_runState = RunState.BACKGROUND;
		_root.onPause();
		SdrRoot.onGamePause();
		for (IActivityObserver observer : _observers)
			observer.onPause();
		AdColonyProxy.onPauseActivity();
		DMOAnalyticsEngine.logAppBackground();

		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		// Pairs with the registerReceiver in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException, so the two must stay matched.
		unregisterReceiver(_headsetReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		for (IActivityObserver observer : _observers)
			observer.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		for (IActivityObserver observer : _observers)
			observer.onDestroy();
		DMOAnalyticsEngine.logAppEnd();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key reaches the engine first, whatever this method then returns.
		SdrEvents.keyDown(keyCode);
		// The engine answers the back key itself, through Root.backKeyEvent.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		SdrEvents.keyUp(keyCode);
		// Back key-up is consumed too, so neither half of a back press reaches the activity's
		// default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// Accelerometer values are x, y and z in metres per second squared, passed on unchanged.
		SdrEvents.accelerometerUpdate(event.values[0], event.values[1], event.values[2]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// Longitude comes before latitude, and the double coordinates are narrowed to float.
		SdrEvents.locationUpdate((float) location.getLongitude(), (float) location.getLatitude(),
				(float) location.getAltitude(), location.getAccuracy(),
				location.getVerticalAccuracyMeters(), location.getBearing());
	}
}
