/*
 * Checks that CropParams built from the Robolectric application has a 1:1 aspect, 300x300 JPEG
 * output and crop on, and that refreshUri swaps in a different output uri that sits directly in
 * the app cache directory.
 */
package com.cb.camera;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * 默认裁剪参数，每次refreshUri换一个新的输出uri。
 */
@RunWith(RobolectricTestRunner.class)
public class CropParamsTest {

    @Test
    public void defaultsAndFreshUri() {
        Application app = RuntimeEnvironment.getApplication();
        CropParams params = new CropParams(app);
        // All six fields are joined with spaces, so one assertion checks them together and a
        // failure prints the whole line.
        assertEquals("1 1 300 300 JPEG true", params.aspectX + " " + params.aspectY + " " + params.outputX + " "
                + params.outputY + " " + params.outputFormat + " " + params.crop);
        Uri first = params.uri;
        params.refreshUri();
        assertNotEquals(first, params.uri);
        // Cutting the path at its last slash drops the file name, so only the parent directory is
        // compared with getCacheDir.
        assertEquals(app.getCacheDir().getPath(), params.uri.getPath().substring(0, params.uri.getPath().lastIndexOf('/')));
    }
}
