/*
 * A mutable set of crop and compress settings, held as public fields that callers change after
 * construction. The constructor fills every field with a default and asks CropHelper for a new
 * output uri.
 */
package com.cb.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Some parameters for crop operation
 */

public class CropParams {

    public static final String CROP_TYPE = "image/*";

    public static final int DEFAULT_ASPECT = 1;

    public static final int DEFAULT_OUTPUT = 300;

    /**
     * Holds the enum constant's name, "JPEG", not a MIME type.
     */
    public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();

    public static final int DEFAULT_COMPRESS_QUALITY = 90;

    public static final int DEFAULT_COMPRESS_WIDTH = 640;

    public static final int DEFAULT_COMPRESS_HEIGHT = 640;

    public Context context;

    public boolean enable;

    public boolean compress;

    public int compressQuality;

    public int compressWidth;

    public int compressHeight;

    public Uri uri;

    public String type;

    public String outputFormat;

    public String crop;

    public boolean scale;

    public boolean returnData;

    public boolean noFaceDetection;

    public boolean rotateToCorrectDirection;

    public int aspectX;

    public int aspectY;

    public int outputX;

    public int outputY;

    public boolean scaleUpIfNeeded;

    /**
     * The defaults give a square 1:1 crop with 300 by 300 output, scaling on, and no returned
     * data. Compression is off but set up for quality 90 at 640 by 640.
     */
    public CropParams(Context context) {
        this.context = context;
        type = CROP_TYPE;
        outputFormat = OUTPUT_FORMAT;
        // Kept as the string "true" rather than as a boolean.
        crop = "true";
        scale = true;
        returnData = false;
        noFaceDetection = true;
        scaleUpIfNeeded = true;
        enable = true;
        rotateToCorrectDirection = false;
        compress = false;
        compressQuality = DEFAULT_COMPRESS_QUALITY;
        compressWidth = DEFAULT_COMPRESS_WIDTH;
        compressHeight = DEFAULT_COMPRESS_HEIGHT;
        aspectX = DEFAULT_ASPECT;
        aspectY = DEFAULT_ASPECT;
        outputX = DEFAULT_OUTPUT;
        outputY = DEFAULT_OUTPUT;
        // Runs last, so each new instance gets its own uri.
        refreshUri();
    }

    /**
     * Replaces uri with a new one from CropHelper. Call it again before reusing the same params
     * for another crop.
     */
    public void refreshUri() {
        uri = CropHelper.generateUri();
    }

}
