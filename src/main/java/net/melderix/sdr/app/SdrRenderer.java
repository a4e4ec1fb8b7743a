/*
 * GLSurfaceView renderer that throttles frames, then updates the activity and draws through native
 * code on each frame. The first surface size triggers native initialization through SdrRoot.init,
 * and later sizes only report a resize. Because the initialised flag is static, a recreated
 * surface reloads its GL data instead of initializing again. Once more than 1000 frames have been
 * counted, it logs the average FPS and the share of frames that had to sleep, then resets those
 * counters.
 */
package net.melderix.sdr.app;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SdrRenderer implements GLSurfaceView.Renderer 
{
	private SdrActivity _context;
	private static boolean _renderingInitialised = false;
	private long lastUpdate = 0L;
	private int intervalFrameCount = 0;
	private static final int intervalFrames = 1000;
	private int intervalLimitedFrames = 0;
	private long intervalDuration = 0L;
	private static final boolean frameLimitterEnabled = true;
	private static int counter = 0;
	private static final boolean DEBUG_MEMORY = false;

	private native void drawFrame();
	
	private native void reloadContextData();
	
	public SdrRenderer(SdrActivity context)
	{
		_context = context;
	}	
		
	public void onDrawFrame(GL10 gl) 
	{
		if (frameLimitterEnabled == true)
		{
			long now = System.currentTimeMillis(); 

			 // A clock that went backwards resets the reference time, so delta becomes zero
			 // instead of negative.
			 if (now - lastUpdate < 0) 
			 {  
				 lastUpdate = now; 
			 }

	         // lastUpdate is 0 only before the first frame, which just records the time without
	         // sleeping.
	         if (lastUpdate > 0) 
	         {

	        	 long delta = now - lastUpdate; 
	        

	        	 // 
	        	 // Frame limiting codepath. This will actually
	        	 // sleep the app if you're trying to update it too fast.
	        	 // 

	        	 if (this.intervalFrameCount > this.intervalFrames)
	        	 {
	        		 float intervalFps = 1000.0f / (this.intervalDuration * 0.001f);
	        		 float limitedFramesRatio = (float) this.intervalLimitedFrames / (float) this.intervalFrames;

	        		 Log.d("SDR", "Avg FPS: " + intervalFps);
	        		 Log.d("SDR", "Limited Frame Ratio: " + limitedFramesRatio);
	        		 
	        		 this.intervalFrameCount = 0;
	        		 this.intervalDuration = 0;
	        		 this.intervalLimitedFrames = 0;

	        	 }

	        	 int desiredFrameRate = SdrRoot.getAnimationFrameInterval();    	        	 
	        	
	        	 // The native interval is counted in 60 Hz ticks. An interval of 2 gives 2000 / 60
	        	 // = 33 ms, so if the last frame ended 10 ms ago the thread sleeps 23 ms.
	        	 long deltaAllowance = desiredFrameRate * 1000 / 60;
	        		
	        	 long ms = deltaAllowance - delta;
	        		
	        	 if (ms > 0) 
	        	 {

	        		 this.intervalLimitedFrames++;
	        		 
	        		 try 
	        		 {
	        			 Thread.sleep(ms);
	        		 } 
	        		 catch (InterruptedException e) 
	        		 {
	        			 e.printStackTrace();
	        		 }
	        	 }

	         }
	 		 
	         // The time is read again after any sleep, so the next delta is measured from the end
	         // of this frame's wait.
	         now = System.currentTimeMillis();
	         
	         if (lastUpdate > 0) {  
	        	 this.intervalDuration += now - lastUpdate; 
	        	 this.intervalFrameCount++;
	         }

	         lastUpdate = now;  


		}	
		        
		_context.update();
		drawFrame();			
	}
 
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		if (_renderingInitialised == false)
		{
			_renderingInitialised = true;
			SdrRoot.init(_context, width, height);			
		}
		else
		{
			SdrRoot.notifyScreenResized(width, height);
		}			
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{		
		if (_renderingInitialised)
			reloadContextData();
	}
	
}
