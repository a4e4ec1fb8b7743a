/*
 * Checks ExternalStorage's static queries against Robolectric's shadow environment. With storage
 * mounted they give the root, the package's files folder under Android/data and the available
 * bytes; once unmounted they give an empty string or zero.
 */
package net.melderix.sdr.storage;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ExternalStorageTest
{
    @Test
    public void mountedStorageGivesItsPathsAndFreeBytesElseNothing()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        // The arguments are total, free and available blocks. The expected size uses only the
        // 1,000,000 available blocks times BLOCK_SIZE, not the 1,500,000 free ones.
        ShadowStatFs.registerStats(root, 2000000, 1500000, 1000000);
        assertTrue(ExternalStorage.isStorageAvailable());
        assertEquals(root.getPath(), ExternalStorage.getRootPath());
        assertEquals(root.getPath() + "/Android/data/com.evtetec.nemo/files", ExternalStorage.getAppDataPath("com.evtetec.nemo"));
        assertEquals(1000000L * ShadowStatFs.BLOCK_SIZE, ExternalStorage.getFreeSpaceSize());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(ExternalStorage.isStorageAvailable());
        assertEquals("", ExternalStorage.getRootPath());
        assertEquals("", ExternalStorage.getAppDataPath("com.evtetec.nemo"));
        assertEquals(0, ExternalStorage.getFreeSpaceSize());
    }
}
