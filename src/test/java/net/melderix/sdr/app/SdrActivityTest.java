/*
 * Builds NemoActivity under Robolectric, feeds it keys, accelerometer events, a simulated location
 * and headset broadcasts, and checks the calls recorded in Engine.calls. The first test grants
 * location access and adds the sensor before the activity exists, because the activity sets both
 * up during setup. The second test leaves location ungranted to see the permission request and the
 * failure report.
 */
package net.melderix.sdr.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.evtetec.nemo.NemoActivity;

import java.util.Arrays;

import net.melderix.sdr.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SdrActivityTest
{
    @Before
    public void setUp()
    {
        // Engine.calls is static and shared by every test, so it is emptied before each one.
        Engine.calls.clear();
    }

    @Test
    public void keysAccelerometerLocationAndHeadsetReachTheEngine()
    {
        // Granting fine location up front means setup asks for no permission, as the null check
        // below shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        NemoActivity activity = Robolectric.buildActivity(NemoActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Drops the calls made while the activity started, leaving only those caused below.
        Engine.calls.clear();

        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {1, 2, 3}).build());
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLongitude(8.5);
        location.setLatitude(47.25);
        location.setAltitude(400);
        location.setAccuracy(5);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        shadowOf(Looper.getMainLooper()).idle();

        // Key codes are passed as raw numbers: KEYCODE_A is 29. Location goes out as longitude,
        // latitude, altitude, then accuracy.
        assertEquals(Arrays.asList("keyDown 29", "keyUp 29", "accelerometerUpdate 1.0 2.0 3.0",
                "locationUpdate 8.5 47.25 400.0 5.0", "notifyAudioRoutingChanged"), Engine.calls);
    }

    @Test
    public void backKeyIsLeftToTheEngineAndTheHeadsetStateOnResumeIsNoChange()
    {
        // A sticky headset intent sent before the activity exists is delivered when the activity
        // registers, and the expected calls show it is not reported as a routing change.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        NemoActivity activity = Robolectric.buildActivity(NemoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a grant, the activity asks for coarse location and the engine gets
        // locationFailed 1.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(Engine.calls.contains("locationFailed 1"));
        assertFalse(Engine.calls.contains("notifyAudioRoutingChanged"));

        // Back is consumed (true) and passed to the engine as code 4, and the activity does not
        // finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        assertTrue(Engine.calls.containsAll(Arrays.asList("keyDown 4", "keyUp 4")));
    }
}
