/*
 * Unlike CameraX, which streams from the device's camera, this stub makes up frames from a 33 ms
 * timer on the main thread; binding, unbinding and every use case callback also run there.
 */
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CameraX (androidx.camera.core, not served by any registry) and for the camera
 * device behind it: a back and a front lens. While use cases are bound and their owner is started,
 * the device runs at 30 frames a second on the main thread: a preview gets its output once, then a
 * frame on its SurfaceTexture each tick, and an analysis use case gets a plain grey frame each
 * tick. One lifecycle owner has the device at a time; binding for another unbinds the first
 * owner's use cases. Binding calls may come from any thread; they take effect on the main thread,
 * in order.
 */
public final class CameraX {

    public enum LensFacing {
        FRONT,
        BACK
    }

    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final long FRAME_INTERVAL_MS = 33;
    private static final List<UseCase> boundUseCases = new ArrayList<>();
    private static LifecycleOwner boundOwner;

    private static final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_START) {
            scheduleFrame();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            unbindNow();
        }
    };

    private static final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            if (boundOwner == null || !boundOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            for (UseCase useCase : new ArrayList<>(boundUseCases)) {
                useCase.onFrame();
            }
            scheduleFrame();
        }
    };

    private CameraX() {
    }

    /**
     * The id of the camera with that lens, or null when the device has none.
     */
    public static String getCameraWithLensFacing(LensFacing lensFacing) {
        // Fixed ids in this stub, never null; CameraX looks the lens up among the cameras the
        // device reports.
        return lensFacing == LensFacing.BACK ? "0" : "1";
    }

    public static void bindToLifecycle(@NonNull LifecycleOwner owner, UseCase... useCases) {
        mainHandler.post(() -> {
            if (boundOwner != owner) {
                // The device serves one owner at a time: a new owner takes it over.
                unbindNow();
                boundOwner = owner;
                owner.getLifecycle().addObserver(lifecycleObserver);
            }
            for (UseCase useCase : useCases) {
                if (useCase != null && !boundUseCases.contains(useCase)) {
                    boundUseCases.add(useCase);
                    useCase.onBind();
                }
            }
            scheduleFrame();
        });
    }

    public static void unbindAll() {
        mainHandler.post(CameraX::unbindNow);
    }

    /**
     * Whether the use case is bound now.
     */
    public static boolean isBound(UseCase useCase) {
        return boundUseCases.contains(useCase);
    }

    private static void unbindNow() {
        for (UseCase useCase : boundUseCases) {
            useCase.onUnbind();
        }
        boundUseCases.clear();
        if (boundOwner != null) {
            boundOwner.getLifecycle().removeObserver(lifecycleObserver);
            boundOwner = null;
        }
        mainHandler.removeCallbacks(frameTick);
    }

    private static void scheduleFrame() {
        mainHandler.removeCallbacks(frameTick);
        if (!boundUseCases.isEmpty()) {
            mainHandler.postDelayed(frameTick, FRAME_INTERVAL_MS);
        }
    }
}
