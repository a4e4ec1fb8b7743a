/*
 * Feeds hand-built MotionEvents to the game's SdrView and checks the touch calls the engine
 * records. There is one call per pointer, carrying its position and pointer id.
 */
package net.melderix.sdr.app;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.evtetec.nemo.NemoActivity;

import java.util.Arrays;

import net.melderix.sdr.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdrViewTest
{
    /** A touch event whose pointers have the ids firstId, firstId + 2, ... at the given positions. */
    private static MotionEvent touch(int action, int firstId, float... xy)
    {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids are spaced by 2 so they never match the pointer indices, which shows whether ids
            // or indices get forwarded.
            properties[i].id = firstId + 2 * i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Zero down and event times, no meta or button state, unit x and y precision, and no
        // device, edge flags, source or flags.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachTheEngineWithPositionsAndPointerIds()
    {
        NemoActivity activity = Robolectric.buildActivity(NemoActivity.class).setup().get();
        // The SdrView is the first child of the root layout.
        SdrView view = (SdrView) activity.getRoot().getLayout().getChildAt(0);
        Engine.calls.clear();

        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 7, 10, 20));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 7, 11, 21));
        // Pointer index 1 goes in the bits above the 8-bit action index shift; only the new
        // pointer, id 9, is reported as begun.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 7, 11, 21, 30, 40));
        // Index 0 is lifted: both pointers are reported as moved, then id 7 ends. The end of id 7
        // can only come from this event, since the up event below carries id 9 alone.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 7, 11, 21, 30, 40));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 9, 30, 40));
        view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 7, 5, 6));

        // Each entry starts with 1, a single touch per call.
        assertEquals(Arrays.asList(
                "touchBegan 1 [10.0][20.0][7]",
                "touchMoved 1 [11.0][21.0][7]",
                "touchBegan 1 [30.0][40.0][9]",
                "touchMoved 1 [11.0][21.0][7]",
                "touchMoved 1 [30.0][40.0][9]",
                "touchEnded 1 [11.0][21.0][7]",
                "touchEnded 1 [30.0][40.0][9]",
                "touchCancelled 1 [5.0][6.0][7]"), Engine.calls);
    }
}
