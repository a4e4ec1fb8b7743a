/*
 * Draws its children rotated 30 degrees about its centre and maps each touch back through the
 * inverse rotation. A touch therefore reaches the child drawn under the finger.
 */
package net.melderix.sdr.appui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class RotableLayout extends FrameLayout {

    private Matrix _forwardTransform = new Matrix();
    private Matrix _inverseTransform = new Matrix();
    private float[] _temp = new float[2];


    public RotableLayout (Context context) {
        super(context);

        setupTransforms (30.0f);

    }
    public RotableLayout (Context context, AttributeSet attrs) {
        super(context,attrs);
        setupTransforms (30.0f);
    }

    /**
     * The pivot is the centre, e.g. (100, 50) for a 200 by 100 view. In the constructors the size
     * is still 0, so the pivot stays at the origin until onSizeChanged rebuilds both matrices.
     */
    private void setupTransforms (float degrees){
        _forwardTransform.reset();
        _forwardTransform.postRotate(degrees,getWidth() * 0.5f, getHeight() * 0.5f);
        _forwardTransform.invert(_inverseTransform);
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupTransforms (30.0f);
    }



    @Override
    protected void dispatchDraw (Canvas canvas) {
        canvas.save();
        canvas.concat(_forwardTransform);

        super.dispatchDraw(canvas);

        canvas.restore();
    }


    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
        // One buffer is reused across events. The event's own coordinates are rewritten in place
        // before the children see it.
        float[] pos = _temp;
        pos[0] = ev.getX();
        pos[1] = ev.getY();
        _inverseTransform.mapPoints(pos);  //transforms these points using the stored inverse matrix
        ev.setLocation(pos[0], pos[1]);
        return super.dispatchTouchEvent(ev);
    }

}
