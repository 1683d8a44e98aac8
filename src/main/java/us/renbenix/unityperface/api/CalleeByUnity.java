/*
 * Static bridge whose CallFromUnity methods let Unity pull face, filter, default-setting and
 * session data from the app, and report capture and render events back to it. Each entry point
 * logs its own name, reads the one registered UnityApi from mImpl into a local, and forwards the
 * call. With nothing registered, the getters return null and the notifications do nothing.
 * registerImpl must run before Unity calls in for data to flow, and unregister clears the link.
 * UnityApiAdapter returns fresh empty objects and ignores events, so a subclass can override only
 * some methods.
 */
package us.renbenix.unityperface.api;

import app.log.Logger;

import us.renbenix.unityperface.CallFromUnity;
import us.renbenix.unityperface.UnityDataObject;

/**
 * <p>
 * Unity调用Perface的接口
 * </p>
 */
public class CalleeByUnity {

    /**
     * Values for HDCameraSessionResult.MirrorState; false is 1 and true is 0, the reverse of the
     * usual order.
     */
    public static final int MIRROR_STATE_FALSE = 1;
    public static final int MIRROR_STATE_TRUE = 0;
    /**
     * The single receiver of every forwarded call; each registerImpl call replaces the previous
     * one.
     */
    public static UnityApi mImpl;

    /**
     * 数据结构
     */
    @UnityDataObject
    public static class NativeFaceDataItem {
        public int faceID;//人脸唯一ID
        public float yaw;
        public float roll;
        public float pitch;
    }

    @UnityDataObject
    public static class NativeFacesData {
        public int faceCount;//人脸数量
        /**
         * Faces sit in three fixed fields rather than an array.
         */
        public NativeFaceDataItem face1;
        public NativeFaceDataItem face2;
        public NativeFaceDataItem face3;
        public float[] pointsPtr;
        public float temperature;//主脸色温
    }

    @UnityDataObject
    public static class FilterInfo {
        public int lutCount;
        public String basePath;
        public float opacity;
        public String lut1;
        public String lut2;
    }

    @UnityDataObject
    public static class DefaultBaseConfig {
        public float Smooth;
        public float SkinShapen;
        public float ShapenEye;
        public float SkinRed;
        public float SkinShotDeduct;
        public float SoftSkinShotDeduct;
        public float EyeShotDeduct;
        public float LutOpacity;
        public float SkinColorAdded;
        public float BGShapen;
        public float BGShotDeduct;
    }

    @UnityDataObject
    public static class HDCameraSessionResult {
        public byte[] InputTextureImage;
        public int MirrorState;
        public int CameraPressent;
        public int InputTextureID;
        public int OutPutTextureID;
        /**
         * 输出图片宽度
         */
        public int OutputWidth;
        /**
         * 输出图片高度
         */
        public int OutputHeight;
        public int Length;
        public int TextureWidth;
        public int TextureHeight;
        public int Rotation;
        public float OffsetY;
    }

    public interface UnityApi {
        NativeFacesData getNativeFaceData();

        FilterInfo getFilterInfo();

        DefaultBaseConfig getDefaultConfig();

        HDCameraSessionResult getHDCameraSessionResult();

        HDCameraSessionResult getHDCaptureSessionResult();

        void onCaptureStart();

        void onCaptureEnd(HDCameraSessionResult hdCameraSessionResult);

        void onUnityRenderEnd();
    }

    public static class UnityApiAdapter implements UnityApi {

        @Override
        public DefaultBaseConfig getDefaultConfig() {
            // Each getter returns a new object whose fields keep Java defaults: zero numbers and
            // null strings or arrays.
            return new DefaultBaseConfig();
        }

        @Override
        public NativeFacesData getNativeFaceData() {
            return new NativeFacesData();
        }

        @Override
        public FilterInfo getFilterInfo() {
            return new FilterInfo();
        }

        @Override
        public HDCameraSessionResult getHDCameraSessionResult() {
            return new HDCameraSessionResult();
        }

        @Override
        public HDCameraSessionResult getHDCaptureSessionResult() {
            return new HDCameraSessionResult();
        }

        @Override
        public void onCaptureStart() {

        }

        @Override
        public void onCaptureEnd(HDCameraSessionResult hdCameraSessionResult) {

        }

        @Override
        public void onUnityRenderEnd() {

        }
    }

    /**
     * Any later call, or unregister, replaces this receiver for all entry points.
     */
    public static void registerImpl(UnityApi unityApi) {
        mImpl = unityApi;
    }

    public static void unregister() {
        mImpl = null;
    }

    /**
     * Perface提供获取人脸点坐标接口
     */
    @CallFromUnity
    public static NativeFacesData GetNativeFaceData() {
        Logger.d("CallFromUnity---GetNativeFaceData");
        // Copied to a local so the null check and the call act on the same reference, even if
        // unregister runs in between.
        UnityApi impl = mImpl;
        return impl != null ? impl.getNativeFaceData() : null;
    }

    /**
     * Perface提供滤镜信息接口
     */
    @CallFromUnity
    public static FilterInfo GetFilterInfo() {
        Logger.d("CallFromUnity---GetFilterInfo");
        UnityApi impl = mImpl;
        return impl != null ? impl.getFilterInfo() : null;
    }

    /**
     * Perface提供获取默认参数接口。
     */
    @CallFromUnity
    public static DefaultBaseConfig GetDefaultConfig() {
        Logger.d("CallFromUnity---GetDefaultConfig");
        UnityApi impl = mImpl;
        return impl != null ? impl.getDefaultConfig() : null;
    }

    /**
     * Perface通知Unity层调用Capture Session
     */
    @CallFromUnity
    public static HDCameraSessionResult GetHDCaptureSessionResult() {
        Logger.d("CallFromUnity---GetHDCaptureSessionResult");
        UnityApi impl = mImpl;
        return impl != null ? impl.getHDCaptureSessionResult() : null;
    }

    /**
     * Perface通知Unity层调用Camera Session
     */
    @CallFromUnity
    public static HDCameraSessionResult GetHDCameraSessionResult() {
        Logger.d("CallFromUnity---GetHDCameraSessionResult");
        UnityApi impl = mImpl;
        return impl != null ? impl.getHDCameraSessionResult() : null;
    }

    /**
     * Unity通知Perface本帧渲染完毕
     */
    @CallFromUnity
    public static void OnUnityRenderEnd() {
        Logger.d("CallFromUnity---OnUnityRenderEnd");
        UnityApi impl = mImpl;
        if (impl != null) {
            impl.onUnityRenderEnd();
        }
    }

    @CallFromUnity
    public static void OnCaptureEnd(HDCameraSessionResult hdCameraSessionResult) {
        // The argument must be non-null: the log line reads its OutPutTextureID before mImpl is
        // checked, so a null throws here.
        Logger.d("CallFromUnity---OnCaptureEnd, OutPutTextureID = " + hdCameraSessionResult.OutPutTextureID);
        UnityApi impl = mImpl;
        if (impl != null) {
            impl.onCaptureEnd(hdCameraSessionResult);
        }
    }

    /**
     * Unity通知Perface，将要发起拍照。
     */
    @CallFromUnity
    public static void OnCaptureStart() {
        Logger.d("CallFromUnity---OnCaptureStart");
        UnityApi impl = mImpl;
        if (impl != null) {
            impl.onCaptureStart();
        }
    }
}
