package com.hihonor.contactscamcard.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.cardreader.CardCamera;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Host side: the device's parts that the app uses, shared by the start and the tests: free
 * storage, the accelerometer, the back camera, the preview surface, preview frames, a finger on
 * the screen, and waiting until the app's threads have done their work.
 */
public final class HostDevice {
    private HostDevice() {
    }

    /**
     * Free storage in the app's data folder, an accelerometer and a back camera whose sensor is
     * mounted at 90 degrees.
     */
    public static void setUp(Application app, int freeMegabytes) throws IOException {
        int available = freeMegabytes * 256;
        ShadowStatFs.registerStats(app.getDataDir().getCanonicalFile(), Math.max(available, 262144),
                available, available);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /**
     * CardCamera launched by the launcher intent, as a user who has agreed and granted the camera
     * opens it, with the preview running.
     */
    public static ActivityController<CardCamera> openCamera(Application app, int freeMegabytes)
            throws IOException, InterruptedException {
        app.getSharedPreferences("CardCameraCheck", Context.MODE_PRIVATE).edit().putBoolean("isConfirmed", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        setUp(app, freeMegabytes);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<CardCamera> controller = Robolectric.buildActivity(CardCamera.class, launch).setup();
        giveSurfaces(controller.get().getWindow().getDecorView(), new ArrayList<>());
        settle(300);
        return controller;
    }

    /**
     * Gives every texture view under the root that waits for one a preview surface of its size.
     *
     * @return the views given a surface
     */
    public static List<TextureView> giveSurfaces(View root, List<TextureView> alreadyGiven) {
        List<TextureView> given = new ArrayList<>();
        for (View view : views(root)) {
            if (view instanceof TextureView && !alreadyGiven.contains(view)
                    && ((TextureView) view).getSurfaceTextureListener() != null) {
                ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(
                        new SurfaceTexture(0), Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
                given.add((TextureView) view);
            }
        }
        return given;
    }

    /**
     * The root and every view below it.
     */
    public static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) out.get(i);
                for (int child = 0; child < group.getChildCount(); child++) {
                    out.add(group.getChildAt(child));
                }
            }
        }
        return out;
    }

    /**
     * A finger's tap on the middle of the view, through its window: the dialog's when given,
     * else the activity's.
     */
    public static void tap(View view, Dialog dialog, Activity activity) {
        drag(view, 0, dialog, activity);
    }

    /**
     * A finger put down on the view, moved dy pixels down (up when negative) in a few steps, held
     * still and lifted, through its window as a tap is. It takes hold of the middle of what the
     * view draws, as a scroll bar's thumb.
     */
    public static void drag(View view, float dy, Dialog dialog, Activity activity) {
        // The point, carried through each view's own transform up to the window.
        float[] point = {view.getWidth() / 2f, dy == 0 ? view.getHeight() / 2f : drawnMiddle(view)};
        for (View v = view; ; ) {
            v.getMatrix().mapPoints(point);
            point[0] += v.getLeft();
            point[1] += v.getTop();
            if (!(v.getParent() instanceof View)) {
                break;
            }
            View parent = (View) v.getParent();
            point[0] -= parent.getScrollX();
            point[1] -= parent.getScrollY();
            v = parent;
        }
        float x = point[0];
        float y = point[1];
        long down = SystemClock.uptimeMillis();
        long time = down;
        send(dialog, activity, MotionEvent.ACTION_DOWN, down, time, x, y);
        if (dy != 0) {
            for (int step = 1; step <= 8; step++) {
                time += 16;
                send(dialog, activity, MotionEvent.ACTION_MOVE, down, time, x, y + dy * step / 8);
            }
            // Held still before it is lifted, so the drag does not end in a fling.
            time += 300;
            send(dialog, activity, MotionEvent.ACTION_MOVE, down, time, x, y + dy);
        }
        send(dialog, activity, MotionEvent.ACTION_UP, down, time + 50, x, y + dy);
    }

    /**
     * The middle of the rows the view draws into, or of the view when it draws nothing.
     */
    private static float drawnMiddle(View view) {
        Bitmap drawn = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int first = -1;
        int last = drawn.getHeight() - 1;
        int[] row = new int[drawn.getWidth()];
        for (int y = 0; y < drawn.getHeight(); y++) {
            drawn.getPixels(row, 0, row.length, 0, y, row.length, 1);
            if (Arrays.stream(row).anyMatch(pixel -> Color.alpha(pixel) != 0)) {
                first = first < 0 ? y : first;
                last = y;
            }
        }
        return (Math.max(first, 0) + last) / 2f;
    }

    private static void send(Dialog dialog, Activity activity, int action, long down, long time, float x,
            float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        if (dialog != null) {
            dialog.dispatchTouchEvent(event);
        } else {
            activity.dispatchTouchEvent(event);
        }
        event.recycle();
    }

    /**
     * A quick horizontal swipe across the middle of the screen.
     */
    public static void fling(Activity activity, boolean left) {
        View decor = activity.getWindow().getDecorView();
        float y = decor.getHeight() * 0.4f;
        float from = decor.getWidth() * (left ? 0.8f : 0.2f);
        float to = decor.getWidth() * (left ? 0.2f : 0.8f);
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 3; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 3 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE;
            send(null, activity, action, down, down + step * 10L, from + (to - from) * step / 3, y);
        }
    }

    /**
     * The accelerometer reports the device turned by the given degrees for a while, as a sensor
     * keeps reporting while the device is held.
     */
    public static void tilt(Context context, int degrees) {
        SensorManager sensors = context.getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        double pitch = Math.toRadians(90 - degrees);
        float[] values = {(float) (-SensorManager.GRAVITY_EARTH * Math.cos(pitch)),
            (float) (SensorManager.GRAVITY_EARTH * Math.sin(pitch)), 0f};
        for (int i = 0; i < 12; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(values.clone())
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        }
    }

    /**
     * One preview frame made from the picture, given to the opened camera's waiting one-shot
     * callback.
     *
     * @return whether a callback took it
     */
    public static boolean frame(Bitmap picture) {
        Camera camera = HostCamera.getOpenedCamera();
        if (camera == null) {
            return false;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        return HostCamera.deliverFrame(nv21(picture, size.width, size.height));
    }

    /**
     * The picture fitted into a preview frame on white, as NV21 (luminance, then neutral chroma).
     */
    public static byte[] nv21(Bitmap picture, int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.WHITE);
        if (picture != null) {
            float scale = Math.min((float) width / picture.getWidth(), (float) height / picture.getHeight());
            int w = Math.round(picture.getWidth() * scale);
            int h = Math.round(picture.getHeight() * scale);
            int left = (width - w) / 2;
            int top = (height - h) / 2;
            canvas.drawBitmap(picture, null, new Rect(left, top, left + w, top + h), null);
        }
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[width * height * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            data[i] = (byte) ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000);
        }
        Arrays.fill(data, pixels.length, data.length, (byte) 128);
        return data;
    }

    /**
     * Lets the app's threads and the main looper run until nothing has moved for the given time.
     */
    public static void settle(long quietMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!shadowOf(Looper.getMainLooper()).isIdle() || appThreadsBusy()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= quietMillis) {
                return;
            }
            Thread.sleep(30);
        }
    }

    private static boolean appThreadsBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            boolean app = name.startsWith("AsyncTask") || name.startsWith("Bcr") || name.startsWith("qrcode")
                    || name.equals("CardCamera") || name.startsWith("IntentService") || name.startsWith("migrate")
                    || name.startsWith("Thread-");
            if (app && thread != Thread.currentThread() && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }
}
