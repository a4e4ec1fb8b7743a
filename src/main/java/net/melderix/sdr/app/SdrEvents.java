/*
 * Declares the native entry points through which Java forwards touch, key, accelerometer and
 * location input to the native library. The touch calls pass a touch count along with coordinate
 * and pointer id arrays.
 */
package net.melderix.sdr.app;

public class SdrEvents 
{

	//
	// Input event handling methods
	//	
	public static native void touchBegan(int touchCount, float[] touchX, float[] touchY, int[] pointerId);
	public static native void touchMoved(int touchCount, float[] touchX, float[] touchY, int[] pointerId);
	public static native void touchEnded(int touchCount, float[] touchX, float[] touchY, int[] pointerId);
	public static native void touchCancelled(int touchCount, float[] touchX, float[] touchY, int[] pointerId);
	public static native void accelerometerUpdate(float accX, float accY, float accZ);
	public static native void keyUp(int keyId);
	public static native void keyDown(int keyId);
	
	
	//
	// Other event handling methods
	//
	public static native void locationUpdate(float longitude, float latitude, 
							     					 float altitude, float horizontalAccuracy, 
							     					 float verticalAccuracy, float heading);
	
	/**
	 * Reports a failed location lookup as an integer error code instead of a position.
	 */
	public static native void locationFailed(int error);
	
}
