/*
 * Resolves the install, data and cache paths, preferring external storage for data and cache when
 * it is available. It hands the paths to native code and then runs native init with the screen
 * size. The rest are native declarations, several of which the renderer and the push code call.
 */
package net.melderix.sdr.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;

import net.melderix.sdr.appui.Root;
import net.melderix.sdr.storage.ExternalStorage;

public class SdrRoot {

	// Use external storage for data and cache paths when available
	private static boolean _useExternalStorage = true;
	
	public static void init(SdrActivity context, int screenWidth, int screenHeight)
	{
		String packagePath = "";
		String dataPath = "";
		String cachePath = "";
		
		// we get data and cache path
		PackageManager pacMan = context.getPackageManager();
		try {
			ApplicationInfo appInfo = pacMan.getApplicationInfo(context.getPackageName(), 0);
			packagePath = appInfo.sourceDir;
			dataPath = appInfo.dataDir;
			// The cache path is always the data path plus "/.cache". If getApplicationInfo throws,
			// all three paths stay empty strings.
			cachePath = dataPath + "/.cache";		
		}
		catch (Exception e){
		}
		
		// if supported and available we overwrite dataPath and cachePath
		if (_useExternalStorage && ExternalStorage.isStorageAvailable()){					
			// Only data and cache move to external storage; packagePath stays the installed APK
			// location.
			dataPath = ExternalStorage.getAppDataPath(context.getPackageName());
			cachePath = dataPath + "/.cache";
			
			// check availability of folders
			try {
				// mkdirs() creates folders if not exists
				File dataFolder = new File(dataPath); 
				dataFolder.mkdirs();
				
				File cacheFolder = new File(cachePath);
				cacheFolder.mkdirs();
				
				File installFolder = new File(cachePath + "/install");
				// mkdirs also creates missing parents, and its false result for folders that
				// already exist is ignored, so repeated runs are harmless.
				installFolder.mkdirs();

				// Create a .nomedia file
				File noMedia = new File(dataPath + "/.nomedia");
				// A .nomedia file makes Android's media scanner skip this folder; createNewFile
				// leaves an existing file untouched.
				noMedia.createNewFile();
			}
			catch(IOException e){
			}
		}
				
		initPaths(packagePath, dataPath, cachePath);
		init(screenWidth, screenHeight);				
	}
	
	public static native void initSoundSystem();
						
	public static native void onGamePause();
	
	public static native void onGameResume();

	public static native void pushNotificationReceived(String message, String payload, int runstate);
	public static native void onTokenReceived(String token);
	public static native void onErrorMessage(String message);
	public static native void onCreate(SdrActivity context, Root root);
	
	public static native void notifyAudioRoutingChanged();
	public static native void notifyScreenResized(int width, int height);
	private static native void init(int screenWidth, int screenHeight);
	private static native void initPaths(String packagePath, String dataPath, String cachePath);	
	
	public static native int getAnimationFrameInterval();
	
	public static native int rendererPresetMSAA();
	public static native boolean rendererPresetDepthBuffer();
	public static native boolean rendererPresetStencilBuffer();
	public static native int rendererPresetRendererType();
	
	public static native int getShopId();
}
