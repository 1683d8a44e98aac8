/*
 * Messages here are dispatched on the method name alone, with the game object and argument
 * ignored, where Unity calls that method on the named game object; pause and resume only flip a
 * flag the loop reads, and lowMemory and windowFocusChanged do nothing, where Unity pauses its
 * engine, passes on the low-memory warning and reacts to focus.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import us.renbenix.nativeinterface.UnityInterface;
import us.renbenix.unityperface.api.CalleeByUnity;

/**
 * Stand-in for the Unity engine player (the engine is not rebuilt here; it renders no beauty or
 * filter effect). It is a plain view that keeps every message the app sends it, and runs the
 * engine's side of the app's protocol on its own thread while resumed:
 * <ul>
 * <li>every frame it runs the native plug-in's render call ({@link UnityInterface#renderEvent()});
 * once "StartRender" has come it also reads the camera session and reports the frame's end
 * (OnUnityRenderEnd); "StopAutoUpdateTexture" freezes the frame until the next "StartRender";</li>
 * <li>"StartCapture": OnCaptureStart, reads GetHDCaptureSessionResult, writes the output photo to
 * getExternalFilesDir(null)/temp_output_photo (the input photo's bytes when the session carries
 * them, file mode; else a plain grey JPEG of the output size, screenshot mode), then OnCaptureEnd
 * with the written size;</li>
 * <li>"RequestSetFilter": reads GetFilterInfo.</li>
 * </ul>
 * Only the newest player runs; an older one stops when a new one is made.
 */
public class UnityPlayer extends FrameLayout {

    /** One message from the app. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String argument;

        Message(String gameObject, String method, String argument) {
            this.gameObject = gameObject;
            this.method = method;
            this.argument = argument;
        }
    }

    /** Every message the app has sent, oldest first. */
    public static final List<Message> sentMessages = Collections.synchronizedList(new ArrayList<>());

    private static final long FRAME_INTERVAL_MS = 33;
    private static volatile UnityPlayer current;

    private final LinkedBlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
    private volatile boolean running = true;
    private volatile boolean paused = true;
    private boolean rendering = false;
    private boolean autoUpdateTexture = true;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        current = this;
        Thread engine = new Thread(this::run, "UnityMain");
        engine.setDaemon(true);
        engine.start();
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Message message = new Message(gameObject, method, argument);
        sentMessages.add(message);
        UnityPlayer player = current;
        if (player != null) {
            player.inbox.add(message);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void quit() {
        running = false;
        if (current == this) {
            current = null;
        }
    }

    public void lowMemory() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    private void run() {
        try {
            while (running && current == this) {
                Message message = inbox.poll(FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
                while (message != null) {
                    handle(message);
                    message = inbox.poll();
                }
                // Each frame here only calls the plug-in and the app's callbacks; nothing is
                // drawn, so the view shows its black background, where Unity renders the scene
                // into its own surface.
                if (!paused && autoUpdateTexture && running && current == this) {
                    UnityInterface.renderEvent();
                    if (rendering) {
                        CalleeByUnity.GetHDCameraSessionResult();
                        CalleeByUnity.OnUnityRenderEnd();
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void handle(Message message) {
        switch (message.method) {
            case "StartRender":
                rendering = true;
                autoUpdateTexture = true;
                break;
            case "StopAutoUpdateTexture":
                autoUpdateTexture = false;
                break;
            case "StartCapture":
                capture();
                break;
            case "RequestSetFilter":
                CalleeByUnity.GetFilterInfo();
                break;
            default:
                break;
        }
    }

    private void capture() {
        CalleeByUnity.OnCaptureStart();
        CalleeByUnity.HDCameraSessionResult session = CalleeByUnity.GetHDCaptureSessionResult();
        if (session == null) {
            return;
        }
        File output = new File(getContext().getExternalFilesDir(null), "temp_output_photo");
        try (FileOutputStream out = new FileOutputStream(output)) {
            if (session.InputTextureImage != null) {
                out.write(session.InputTextureImage);
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(session.InputTextureImage, 0, session.InputTextureImage.length, bounds);
                session.OutputWidth = bounds.outWidth;
                session.OutputHeight = bounds.outHeight;
            } else {
                int width = session.OutputWidth > 0 ? session.OutputWidth : session.TextureWidth;
                int height = session.OutputHeight > 0 ? session.OutputHeight : session.TextureHeight;
                Bitmap photo = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
                photo.eraseColor(Color.GRAY);
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                session.OutputWidth = photo.getWidth();
                session.OutputHeight = photo.getHeight();
                photo.recycle();
            }
        } catch (IOException e) {
            return;
        }
        CalleeByUnity.OnCaptureEnd(session);
    }
}
