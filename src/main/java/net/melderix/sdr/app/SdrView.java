/*
 * Passes touch input from an OpenGL surface to SdrEvents and sets up that surface from the SdrRoot
 * renderer presets. onTouchEvent copies pointer positions and ids into three static parallel
 * arrays, then hands SdrEvents a count plus those arrays. The constructor picks the GL version,
 * surface format and config before it installs an SdrRenderer. Window visibility changes reach the
 * activity as focus changes.
 */
package net.melderix.sdr.app;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.MotionEvent;

public class SdrView extends GLSurfaceView {
	private SdrRenderer _renderer;
	private SdrActivity _activity;
	
	private static final int MAX_TOUCHES = 10;
	/**
	 * These arrays are static, so every SdrView instance shares them. Each event overwrites them
	 * from slot 0, and only the first count entries handed to SdrEvents are meaningful.
	 */
	private static float[] _xPos = new float[MAX_TOUCHES];
	private static float[] _yPos = new float[MAX_TOUCHES];
	private static int[] _ids = new int[MAX_TOUCHES];
	
	/**
	 * Puts the single pointer at idx into slot 0, overwriting whatever copyTouches left there.
	 */
	private final void copyTouch (MotionEvent event, int idx)
	{
		_xPos[0] = event.getX(idx);
		_yPos[0] = event.getY(idx);
		_ids [0] = event.getPointerId(idx);
	}

	
	/**
	 * Packs every pointer except exceptIdx into consecutive slots from 0; -1 copies all of them.
	 * With pointers 0, 1 and 2 and exceptIdx 1, slots 0 and 1 get pointers 0 and 2.
	 */
	private final void copyTouches (MotionEvent event, int exceptIdx)
	{
		int idx =0;
		for (int i=0; i < event.getPointerCount(); ++i)
		{
			if (i != exceptIdx)
			{
				_xPos[idx] = event.getX(i);
				_yPos[idx] = event.getY(i);
				_ids [idx] = event.getPointerId(i);
				idx++;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Ensures we get all the touch events
		getParent().requestDisallowInterceptTouchEvent(true);

		int numTouches = event.getPointerCount();
		assert numTouches <= MAX_TOUCHES;

		int	actionCode = event.getAction();
		// The second byte of getAction holds the pointer index. For example 0x0105 gives
		// actionIndex 1 and, after masking, actionCode 5, which is ACTION_POINTER_DOWN.
		int actionIndex = (actionCode & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		actionCode &= MotionEvent.ACTION_MASK;

		switch (actionCode)
		{
		case MotionEvent.ACTION_DOWN:
			copyTouches (event, -1);
			SdrEvents.touchBegan (numTouches, _xPos, _yPos, _ids);
			break;

		case MotionEvent.ACTION_UP:
			copyTouches (event, -1);
			SdrEvents.touchEnded (numTouches, _xPos, _yPos, _ids);
			break;

		case MotionEvent.ACTION_MOVE:
			copyTouches (event, -1);
			SdrEvents.touchMoved (numTouches, _xPos, _yPos, _ids);
			break;

		case MotionEvent.ACTION_CANCEL:
			copyTouches (event, -1);
			SdrEvents.touchCancelled (numTouches, _xPos, _yPos, _ids);
			break;

		// The new finger is sent alone as began, then the other fingers as moved with
		// numTouches-1. The began call must come first because copyTouches then overwrites slot 0.
		case MotionEvent.ACTION_POINTER_DOWN:
			copyTouch (event, actionIndex);
			SdrEvents.touchBegan (1, _xPos, _yPos, _ids);

			copyTouches (event, actionIndex);
			SdrEvents.touchMoved (numTouches-1, _xPos, _yPos, _ids);
			break;

		// The lifted finger is still counted by getPointerCount, so the remaining ones go out as
		// moved and the lifted one goes out last as ended.
		case MotionEvent.ACTION_POINTER_UP:
			copyTouches (event, actionIndex);
			SdrEvents.touchMoved (numTouches-1, _xPos, _yPos, _ids);

			copyTouch (event, actionIndex);
			SdrEvents.touchEnded (1, _xPos, _yPos, _ids);
			break;
		}


		return true;
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		// Only VISIBLE counts as focused; INVISIBLE and GONE both pass false.
		_activity.onWindowFocusChanged(VISIBLE == visibility);
	}

	
	public SdrView(SdrActivity context) 
	{
		super (context);

		_activity = context;
		
		// Keeping the EGL context across pause needs API 11, and choosing the client version needs
		// API 8; older devices keep the defaults.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		setPreserveEGLContextOnPause (true);
		
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			if (SdrRoot.rendererPresetRendererType() == 1)
				setEGLContextClientVersion (2);  		
			else
				setEGLContextClientVersion (1);
		}

		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// The last argument is true only for renderer type 1, the same case that asks for GL ES 2
		// above.
		setEGLConfigChooser(new ConfigChooser (SdrRoot.rendererPresetDepthBuffer(), SdrRoot.rendererPresetStencilBuffer(), SdrRoot.rendererPresetMSAA(), SdrRoot.rendererPresetRendererType() == 1));

		_renderer = new SdrRenderer(context);
		setRenderer (_renderer);		
	}
}
