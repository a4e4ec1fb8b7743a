/*
 * Runs the activity under Robolectric, with the Engine shadows recording native calls. The first
 * test checks what launching and the first surface size send to the engine, including the data
 * directories this creates. The second checks that a frame, a pause and a resume reach every
 * observer, the ad proxy and the analytics hooks, in order.
 */
package com.evtetec.nemo;

import static org.junit.Assert.*;

import android.os.Environment;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.lang.reflect.Field;

import net.melderix.adcolony.AdColonyProxy;
import net.melderix.sdr.Engine;
import net.melderix.sdr.anl.DMOAnalyticsEngine;
import net.melderix.sdr.app.ActivityObserverAdapter;
import net.melderix.sdr.app.SdrRenderer;
import net.melderix.sdr.app.SdrView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NemoActivityTest
{
    @Before
    public void setUp() throws Exception
    {
        // Engine.calls is static and shared by every test, so it is emptied first.
        Engine.calls.clear();
        // The GL surface comes once a process; each test starts a new one.
        Field initialised = SdrRenderer.class.getDeclaredField("_renderingInitialised");
        initialised.setAccessible(true);
        // The target is null because the field is static.
        initialised.set(null, false);
    }

    @Test
    public void launchShowsRootAndFirstSurfaceSizeInitialisesTheEngine()
    {
        // With external storage mounted, the app's data directory is the one under external
        // storage that is checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup runs create, start and resume, so onCreate and onGameResume are already recorded.
        NemoActivity activity = Robolectric.buildActivity(NemoActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof NemoApplication);
        RelativeLayout layout = activity.getRoot().getLayout();
        assertTrue(layout.getChildAt(0) instanceof SdrView);
        assertNotNull(layout.findViewById(R.id.fragment_layout_two));
        assertNotNull(layout.findViewById(R.id.interstitial));
        assertTrue(Engine.calls.containsAll(Arrays.asList("onCreate", "initSoundSystem", "onGameResume")));

        SdrRenderer renderer = new SdrRenderer(activity);
        // The first size change after the reset initialises the engine with paths, then init with
        // the surface size; a null GL object is enough for this path.
        renderer.onSurfaceChanged(null, 800, 480);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/com.evtetec.nemo/files");
        // Expected paths: the package file, the data directory twice, and the cache as the data
        // directory plus /.cache.
        assertTrue(Engine.calls.contains("initPaths " + activity.getApplicationInfo().sourceDir + " " + data + " " + data + "/.cache"));
        assertTrue(Engine.calls.contains("init 800 480"));
        assertTrue(new File(data, ".cache/install").isDirectory());
        // .nomedia keeps media scanners out of the data directory.
        assertTrue(new File(data, ".nomedia").isFile());

        // Once the engine is initialised, a second size change with width and height swapped is
        // reported as a resize.
        renderer.onSurfaceChanged(null, 480, 800);
        assertTrue(Engine.calls.contains("notifyScreenResized 480 800"));
    }

    @Test
    public void framesUpdateTheActivityAndPauseAndResumeReachEveryHook()
    {
        ActivityController<NemoActivity> controller = Robolectric.buildActivity(NemoActivity.class).setup();
        NemoActivity activity = controller.get();
        // Observers stay registered for the process, so this one keeps what it sees to itself.
        List<String> observed = new ArrayList<String>();
        // Constructing the adapter registers it; only the three overridden hooks record anything.
        new ActivityObserverAdapter() {
            public void onUpdate() { observed.add("update"); }
            public void onPause() { observed.add("pause"); }
            public void onResume() { observed.add("resume"); }
        };
        // Initialising AdColonyProxy and DMOAnalyticsEngine makes their pause and resume calls
        // log, which the last assertions read.
        AdColonyProxy.init(activity, "1.0", "google");
        DMOAnalyticsEngine.initialize(activity, "key", "secret");
        // Clearing after setup leaves only what the frame, the pause and the resume produce.
        Engine.calls.clear();
        ShadowLog.clear();

        new SdrRenderer(activity).onDrawFrame(null);
        // One frame makes exactly one native call; the observer update and the first-frame push
        // step add none.
        assertEquals(Arrays.asList("drawFrame"), Engine.calls);

        controller.pause();
        // Pausing also resets the active text field and hides the SdrView.
        assertTrue(Engine.calls.containsAll(Arrays.asList("onGamePause", "resetActiveTextField")));
        assertFalse(activity.getRoot().getLayout().getChildAt(0).isShown());
        controller.resume();
        assertTrue(Engine.calls.contains("onGameResume"));
        // Order matters: update from the frame, then pause, then resume.
        assertEquals(Arrays.asList("update", "pause", "resume"), observed);
        assertTrue(activity.getRoot().getLayout().getChildAt(0).isShown());
        assertEquals(Arrays.asList("pause", "resume"), Engine.logged("AdColony"));
        assertEquals(Arrays.asList("appBackground", "appForeground"), Engine.logged("DMOAnalytics"));
    }
}
