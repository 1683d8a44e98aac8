package us.renbenix.unityperface

import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import us.renbenix.perface.support.AppDriver
import us.renbenix.perface.unity.CameraCaptureListener
import us.renbenix.perface.unity.CameraSession
import us.renbenix.perface.unity.FaceDataProvider
import us.renbenix.perface.unity.FilterInfoProvider
import us.renbenix.perface.unity.PerfaceUnityApi
import us.renbenix.unityperface.api.CalleeByUnity
import us.renbenix.unityperface.api.DeformationParam
import us.renbenix.unityperface.api.MakeupType
import us.renbenix.unityperface.api.UnityMethodCaller
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UnityBridgeTest {

    @Test
    fun callsReachTheEngineWithTheirArguments() {
        UnityPlayer.sentMessages.clear()
        UnityMethodCaller.setMakeupMaterial(MakeupType.LIP, "/effect/makeup/lip", 2, 0.5f)
        DeformationParam.NOSE_TYPE_XILA.value = 0.25f
        DeformationParam.EYE_TYPE_NORMAL.value = -1f
        UnityMethodCaller.setDeformation(DeformationParam.NOSE_TYPE_XILA, DeformationParam.EYE_TYPE_NORMAL)
        val (material, deformation) = UnityPlayer.sentMessages
        assertEquals(UnityMethodCaller.GAME_OBJECT, material.gameObject)
        assertEquals("SetMakeupMaterial", material.method)
        assertEquals("lip|/effect/makeup/lip|2|0.5", material.argument)
        assertEquals("NOSE_TYPE_XILA=0.25;EYE_TYPE_NORMAL=-1.0", deformation.argument)
    }

    @Test
    fun aCaptureAskedThroughTheBridgeComesBackWithThePhotoWritten() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        var ended: CalleeByUnity.HDCameraSessionResult? = null
        val api = PerfaceUnityApi()
        api.cameraSession = object : CameraSession {
            override val hDCameraSessionResult = CalleeByUnity.HDCameraSessionResult()
            override val hDCaptureSessionResult: CalleeByUnity.HDCameraSessionResult
                get() = CalleeByUnity.HDCameraSessionResult().apply { InputTextureImage = photo.toByteArray() }
        }
        api.cameraCaptureListener = object : CameraCaptureListener {
            override fun onCaptureStart() {}
            override fun onCaptureEnd(result: CalleeByUnity.HDCameraSessionResult?) { ended = result }
        }
        CalleeByUnity.mImpl = api
        val engine = UnityPlayer(activity)
        engine.resume()
        UnityMethodCaller.startCapture()
        AppDriver.runUntil("the end of the capture") { ended != null }
        engine.quit()
        CalleeByUnity.mImpl = null

        assertEquals(40, ended!!.OutputWidth)
        assertEquals(30, ended!!.OutputHeight)
        assertTrue(File(activity.getExternalFilesDir(null), "temp_output_photo").readBytes().contentEquals(photo.toByteArray()))
    }

    @Test
    fun theEngineReadsWhatTheProvidersHoldOrAnEmptyObject() {
        val api = PerfaceUnityApi()
        CalleeByUnity.mImpl = api
        assertEquals(0, CalleeByUnity.GetNativeFaceData().faceCount)
        val faces = CalleeByUnity.NativeFacesData().apply { faceCount = 2 }
        val filter = CalleeByUnity.FilterInfo().apply { basePath = "/effect/filters/qingxi" }
        api.faceDataProvider = object : FaceDataProvider {
            override fun getNativeFaceData() = faces
        }
        api.filterInfoProvider = object : FilterInfoProvider {
            override fun getFilterInfo() = filter
        }
        assertEquals(2, CalleeByUnity.GetNativeFaceData().faceCount)
        assertEquals("/effect/filters/qingxi", CalleeByUnity.GetFilterInfo().basePath)
        CalleeByUnity.mImpl = null
        // nothing registered: the engine's calls stay harmless, even a capture end without a result
        CalleeByUnity.OnCaptureEnd(null)
    }
}
