/*
 * Times SdrRenderer.onDrawFrame under two values of Engine.frameInterval, to check that frames
 * wait for the interval only when one is set.
 */
package net.melderix.sdr.app;

import static org.junit.Assert.*;

import com.evtetec.nemo.NemoActivity;

import java.util.Collections;

import net.melderix.sdr.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdrRendererTest
{
    private static long twoFramesMillis(SdrRenderer renderer)
    {
        long start = System.currentTimeMillis();
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        return System.currentTimeMillis() - start;
    }

    @Test
    public void earlyFramesSleepToTheEngineFrameInterval()
    {
        NemoActivity activity = Robolectric.buildActivity(NemoActivity.class).setup().get();
        SdrRenderer renderer = new SdrRenderer(activity);
        Engine.calls.clear();

        Engine.frameInterval = 0;
        renderer.onDrawFrame(null);
        assertEquals(SdrActivity.RunState.ACTIVE, SdrActivity.getRunState());
        // At interval 0, two frames finish in under 30 ms, so no sleep happens.
        assertTrue(twoFramesMillis(renderer) < 30);

        Engine.frameInterval = 2;
        renderer.onDrawFrame(null);
        // At interval 2, two frames take at least 61 ms, which is 2 * 33 less 5 ms of slack for
        // timer error.
        assertTrue(twoFramesMillis(renderer) >= 2 * 33 - 5);
        // Reset before the assertion, because frameInterval is static and other tests draw frames.
        Engine.frameInterval = 0;
        // Every onDrawFrame reaches the engine: 1 + 2 + 1 + 2 = 6.
        assertEquals(6, Collections.frequency(Engine.calls, "drawFrame"));
    }
}
