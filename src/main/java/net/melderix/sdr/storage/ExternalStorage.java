/*
 * Reports whether external storage is mounted and, only then, derives its free bytes, root path
 * and an app's files directory; otherwise each method returns 0 or an empty string.
 */
package net.melderix.sdr.storage;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class ExternalStorage {
	
	public static boolean isStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		
		return Environment.MEDIA_MOUNTED.equals(extStorageState);
	}
	
	public static long getFreeSpaceSize() {
		long availableSpaceInBytes = 0;
		
		if (isStorageAvailable()) {
		   File sd = Environment.getExternalStorageDirectory();
		   if (sd != null) {
		       StatFs sf = new StatFs(sd.getPath());
		       // Casting to long before multiplying keeps the product from overflowing int, e.g.
		       // 2,000,000 blocks of 4096 bytes give 8,192,000,000.
		       availableSpaceInBytes = (long) sf.getAvailableBlocks() * sf.getBlockSize();
		   }
		}
		
		return availableSpaceInBytes;
	}	

	public static String getRootPath() {
		String path = "";
		if (isStorageAvailable()) {
			File sd = Environment.getExternalStorageDirectory();
			
			path = sd.getPath();
		}
		
		return path;
		
	}
		
	
	public static String getAppDataPath(String appName) {
		String path = "";
		if (isStorageAvailable()) {
			File sd = Environment.getExternalStorageDirectory();
	
			path = sd.getPath();
			// The result is the storage root followed by /Android/data/, appName as given, and
			// /files.
			path += "/Android/data/" + appName + "/files";
		}
		
		return path;
	}
}
