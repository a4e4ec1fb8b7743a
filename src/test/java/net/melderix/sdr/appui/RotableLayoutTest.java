/*
 * Checks that RotableLayout draws its child through a 30-degree rotation about the layout's
 * centre, and that the child receives touches mapped back through the inverse rotation. A
 * recording canvas and an anonymous child view fill the shared arrays. Those arrays are then
 * compared with a Matrix built the same way.
 */
package net.melderix.sdr.appui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RotableLayoutTest
{
    private final float[] concatenated = new float[9];
    /**
     * Copied in the child's onDraw, so it holds the matrix concatenated before the child drew,
     * whatever later concat calls leave in concatenated.
     */
    private final float[] drawnWith = new float[9];
    private final float[] touchedAt = new float[2];

    @Test
    public void childrenAreDrawnRotatedAndTouchesMappedBack()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RotableLayout layout = new RotableLayout(activity);
        layout.addView(new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                System.arraycopy(concatenated, 0, drawnWith, 0, 9);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                touchedAt[0] = event.getX();
                touchedAt[1] = event.getY();
                return true;
            }
        }, 160, 120);
        // Both specs are EXACTLY, so the layout is 300 by 240 and its centre is (150, 120), the
        // pivot the expected rotation uses.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 240);

        // concat is overridden without calling super, so only the matrix values are recorded and
        // nothing rotated reaches the bitmap.
        layout.draw(new Canvas(Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888)) {
            @Override
            public void concat(Matrix matrix) {
                matrix.getValues(concatenated);
            }
        });
        Matrix rotation = new Matrix();
        rotation.postRotate(30.0f, 150, 120);
        float[] expected = new float[9];
        rotation.getValues(expected);
        assertArrayEquals(expected, drawnWith, 0.001f);

        assertTrue(layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 100, 0)));
        float[] unrotated = {120, 100};
        Matrix inverse = new Matrix();
        rotation.invert(inverse);
        // (120, 100) lies at (-30, -20) from the centre (150, 120); rotating it back by 30 degrees
        // gives about (114.02, 117.68), the point the child must receive.
        inverse.mapPoints(unrotated);
        assertArrayEquals(unrotated, touchedAt, 0.01f);
    }
}
