/*
 * Detection here ignores the image content and the whole FaceppConfig, including rotation, region
 * of interest, minimum face size and confidence filter; the image mode only sets how many bytes
 * the data must hold, where the SDK's native detector searches the pixels under that config.
 */
package com.megvii.facepp.sdk;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Face++ face detection SDK (native code that no registry serves). It finds the
 * faces that a test has put into {@link #facesInView}, none otherwise: detect hands out a face
 * with its track id and rect, getLandmarkRaw and get3DPose then fill its landmarks and pose, as
 * the SDK does.
 */
public class Facepp {

    /** The faces in front of the camera; empty unless a test puts some in. */
    public static final List<Face> facesInView = new ArrayList<>();

    private FaceppConfig config = new FaceppConfig();
    private boolean initialized = false;

    public static class Face {
        public int trackID;
        public Rect rect;
        public PointF[] points;
        public float pitch;
        public float yaw;
        public float roll;
        private Face source;
    }

    public static class FaceppConfig {
        public float face_confidence_filter;
        public int detectionMode;
        public boolean isSmooth;
        public int rotation;
        public int minFaceSize;
        public int interval;
        public int roi_left;
        public int roi_top;
        public int roi_right;
        public int roi_bottom;
        public int one_face_tracking;
    }

    /**
     * Null on success, else the error; a missing or empty model is an error.
     */
    public String init(Context context, byte[] model) {
        if (model == null || model.length == 0) {
            return "MG_RETCODE_INVALID_MODEL";
        }
        initialized = true;
        return null;
    }

    public FaceppConfig getFaceppConfig() {
        FaceppConfig copy = new FaceppConfig();
        copy.face_confidence_filter = config.face_confidence_filter;
        copy.detectionMode = config.detectionMode;
        copy.isSmooth = config.isSmooth;
        copy.rotation = config.rotation;
        copy.minFaceSize = config.minFaceSize;
        copy.interval = config.interval;
        copy.roi_left = config.roi_left;
        copy.roi_top = config.roi_top;
        copy.roi_right = config.roi_right;
        copy.roi_bottom = config.roi_bottom;
        copy.one_face_tracking = config.one_face_tracking;
        return copy;
    }

    public void setFaceppConfig(FaceppConfig config) {
        this.config = config;
    }

    /**
     * The faces in view that lie inside a width x height image; none before a successful init or
     * for data shorter than the image.
     */
    public Face[] detect(byte[] imageData, int width, int height, int imageMode) {
        int bytesPerPixel = imageMode == 0 ? 1 : imageMode == 2 ? 1 : imageMode == 3 ? 4 : 3;
        List<Face> found = new ArrayList<>();
        if (initialized && imageData != null && imageData.length >= width * height * bytesPerPixel) {
            synchronized (facesInView) {
                for (Face face : facesInView) {
                    if (face.rect.left >= 0 && face.rect.top >= 0 && face.rect.right <= width && face.rect.bottom <= height) {
                        Face detected = new Face();
                        detected.trackID = face.trackID;
                        detected.rect = new Rect(face.rect);
                        detected.source = face;
                        found.add(detected);
                    }
                }
            }
        }
        return found.toArray(new Face[0]);
    }

    public void getLandmarkRaw(Face face, int pointCount) {
        PointF[] points = new PointF[pointCount];
        for (int i = 0; i < pointCount; i++) {
            // When pointCount exceeds the points a test supplied, the last point repeats; the SDK
            // instead computes each requested landmark from the image.
            PointF point = face.source.points[Math.min(i, face.source.points.length - 1)];
            points[i] = new PointF(point.x, point.y);
        }
        face.points = points;
    }

    public boolean get3DPose(Face face) {
        face.pitch = face.source.pitch;
        face.yaw = face.source.yaw;
        face.roll = face.source.roll;
        return true;
    }
}
