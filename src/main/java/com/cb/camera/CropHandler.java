/*
 * Callbacks that an image crop flow uses to report a cropped or compressed image uri, a cancel, or
 * a failure message. It also has a hook for passing in intents with their request code and a
 * getter for the params to crop with.
 */
package com.cb.camera;

import android.content.Intent;
import android.net.Uri;

public interface CropHandler {

    void onPhotoCropped(Uri uri);

    void onCompressed(Uri uri);

    void onCancel();

    void onFailed(String message);

    void handleIntent(Intent intent, int requestCode);

    CropParams getCropParams();
}
