/*
 * Runs one analysis frame through face detection on the analysis thread and hands the faces to the
 * viewfinder fragment. The frame is first cropped or padded to the preview texture's ratio, then
 * each detected face gets landmarks and 3D pose and is wrapped in a DetectionResult at the
 * adjusted size. Frames arriving before PreviewOutputListener sets textureRatio are dropped. The
 * result is rotated, normalized and converted for the beauty effect controller only while the
 * fragment is rendering.
 */
package app.camera

import android.graphics.Rect
import android.util.Log
import android.util.Rational
import app.facedetect.DetectionResult
import app.facedetect.FaceInfo
import app.facedetect.PixelFormat
import app.facedetect.facepp.FacePPDetector
import app.log.LogRecord
import app.log.Logger
import app.settings.CameraSettings
import app.camera.viewfinder.CameraStateCallback
import app.unity.FacesDataMapper
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import java.util.ArrayList

class FaceDetectTask(val analyzer: FrameAnalyzer, val width: Int, val height: Int, val imageData: ByteArray, val rotation: Int): Runnable {

    override fun run() {
        val textureRatio = analyzer.cameraModule.textureRatio

        if (textureRatio != null) {
            // Rationals are compared by value; a frame already at the texture ratio goes through
            // unchanged, otherwise cutToRatio picks cropping over zero-padding.
            val sizedArray = if (Rational(width, height) != textureRatio) {
                if (analyzer.cameraModule.cutToRatio) {
                    analyzer.cameraModule.cutToTargetRatio(imageData, width, height, textureRatio)
                } else {
                    analyzer.cameraModule.fillToTargetRatio(imageData, width, height, textureRatio)
                }
            } else {
                CameraModule.SizedArray(imageData, width, height)
            }

            val detector = analyzer.cameraModule.faceDetector as FacePPDetector
            // The buffer is read as GRAY, one byte per pixel, matching the single-plane arrays
            // built above.
            val faces = detector.facepp.detect(sizedArray.array, sizedArray.width, sizedArray.height,
                    FacePPDetector.toFacePPPixelFormat(PixelFormat.GRAY))!!
            val faceList = ArrayList<FaceInfo>()
            for (face in faces) {
                detector.facepp.getLandmarkRaw(face, 106)
                detector.facepp.get3DPose(face)
                // Each face is copied into a FaceInfo after the landmark and pose calls have
                // filled it.
                faceList.add(FaceInfo(face.trackID, face.rect, face.points, face.pitch, face.yaw, face.roll))
            }
            val result = DetectionResult(faceList.toTypedArray(), sizedArray.width, sizedArray.height)

            val message = "hasFace:${result.hasFaces}, ${"imageWidth=$width, "}${"imageHeight=$height, "}${"textureRatio=${analyzer.cameraModule.textureRatio}, "}${"resultWidth=${result.width}, "}${"resultHeight=${result.height}, "}${"relativeRotation=$rotation"}"

            // verbose log with the caller's location
            if (Logger.enabled) {
                // A fresh stack trace supplies the caller's location; it is only built when
                // logging is enabled.
                val text = Logger.format(Logger.callerInfo(Throwable().stackTrace), message)
                Logger.write(LogRecord("XCameraModule", "VERBOSE", text))
                Log.v("XCameraModule", text)
            }

            val listener = analyzer.cameraModule.listener
            if (listener != null) {
                val fragment = (listener as CameraStateCallback).fragment
                // Nothing is sent to the fragment while its viewfinder is not rendering.
                if (fragment.unityViewFinder.renderEnable) {
                    if (fragment.unityViewFinder.isFrontCamera()) {
                        // Landscape only, with front mirror off. The rects and points are copied
                        // so that later changes to result's faces do not reach the fragment.
                        if (CameraSettings.frontMirror.value == false
                                && (fragment.deviceOrientation == 90 || fragment.deviceOrientation == 270)) {
                            val faceCopies = Array(result.faces.size) { i ->
                                val face = result.faces[i]
                                val rect = face.getRect()
                                FaceInfo(face.getTrackID(), Rect(rect.left, rect.top, rect.right, rect.bottom),
                                        face.getPoints().copyOf(), face.getPitch(), face.getYaw(), face.getRoll())
                            }
                            fragment.imageSession = DetectionResult(faceCopies, result.width, result.height)
                        }
                    }
                    // Faces are turned by the viewfinder's rotation plus 180, so a 90 rotation
                    // becomes 270, before being normalized in place.
                    result.transformFaces(fragment.unityViewFinder.getRotationDegree() + 180, false)
                    result.normalize()
                    val data = FacesDataMapper.toNativeFacesData(result)
                    // If the view model or its controller is null, the mapped data is not stored.
                    fragment.viewModel?.beautyEffectController?.nativeFacesData = data
                    Logger.d("onFaceResult:faceCount=${data.faceCount}, Thread:${Thread.currentThread().name}")
                }
            }
        }

    }

}
