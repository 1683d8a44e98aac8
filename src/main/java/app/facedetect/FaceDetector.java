/*
 * A face detector is given a FaceConfig, initialised once with a Context, and then asked to find
 * faces in bitmaps, each call returning a DetectionResult.
 */
package app.facedetect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A face detector with its settings. init must succeed before detect finds anything.
 */
public interface FaceDetector {
    void setConfig(FaceConfig config);

    FaceConfig getConfig();

    boolean init(Context context);

    DetectionResult detect(Bitmap bitmap);
}
