/*
 * Runs one scripted session of the app inside a Robolectric test. Arguments arrive newline-joined
 * in a system property; device state is prepared, one screen or service is launched, and after the
 * launch and after each action react() runs until nothing new happens; finally the top screen, its
 * texts and stored files are printed and a PNG saved. The scenario keeps its own back stack of
 * activity controllers and a lifecycle map, because controllers move activities through states
 * only when told; startActivity, follow and close keep both in step. Intents the app starts are
 * read in collect, printed, and the app's own are queued and started one per follow call.
 */
package com.hihonor.contactscamcard.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hihonor.android.app.GtaPkgNameConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * The host's run: boots the Application from the manifest, launches a screen by its manifest
 * intent, plays the device (stored consent, the camera permission answer, free storage, the
 * preview surface, the camera's preview frames and pictures, the tilt sensor, the gallery's
 * answer), performs the actions named on the command line and prints what the app shows and
 * starts. Activities and services of the app that the app starts are started in turn, as the
 * system would; those of other apps are only recorded. Every class, layout and resource used
 * comes from the app; this class only creates host-side objects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {ManagedDialogShadowActivity.class, HostCamera.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartScenario {
    // Set by the start before running this class or the library example, and read by both.
    static final String ARGS_PROPERTY = "host.args";

    private static final String PACKAGE = "com.hihonor.contactscamcard";

    private static final String USAGE = String.join("\n",
            "usage: ./start [options] [actions]",
            "options:",
            "  --screen camera|view|lang|service  screen to launch (default camera, the launcher)",
            "  --image FILE        the camera's picture and preview frames, or the image that view opens",
            "  --folder DIR        the folder of pictures that the service recognises",
            "  --no-stage          pass --image/--folder as given instead of copying them into the app's",
            "                      cache as the camera does",
            "  --no-consent        no stored consent",
            "  --permission granted|grant|deny  CAMERA granted before, or asked and granted/denied",
            "  --storage-mb N      free storage (default 1024)",
            "  --flash MODES       flash modes the camera lists, e.g. auto,on,off (default none)",
            "  --camera-unavailable  the camera cannot be opened",
            "  --gallery FILE|cancel  the gallery's answer to a pick",
            "  --photos-app        the photos app is installed",
            "  --locale TAG        system language, e.g. fr",
            "  --legacy-prefs FILE a legacy default preferences file on the device",
            "  --png FILE          where the picture of the top window goes (default target/start.png)",
            "  --log               print the app's log",
            "  --example [--image FILE] [--png FILE]  (first) instead, run the example of the library parts",
            "                      that no screen calls (LibraryExample; picture target/example.png)",
            "actions, in order:",
            "  NAME                tap a view by its id name, a dialog button by its label, or a text",
            "  drag=NAME:DY        put a finger on that view, move it DY pixels down (negative: up), lift it",
            "  back | slide-left | slide-right | recreate | pause | resume",
            "  tilt=DEGREES        turn the device | frames=N  deliver N preview frames",
            "  wait=SECONDS        let time pass");

    // Option values with their defaults; parse overwrites them before anything else runs.
    private String mScreen = "camera";
    private File mImage;
    private File mFolder;
    private boolean mStage = true;
    private boolean mConsent = true;
    // "granted" means the permission is held before launch; any other value denies it first, and
    // answerPermission decides what a later request gets.
    private String mPermission = "granted";
    private int mStorageMb = 1024;
    private List<String> mFlash;
    private boolean mCameraUnavailable;
    private String mGallery;
    private boolean mPhotosApp;
    private String mLocale;
    private File mLegacyPrefs;
    private File mPng = new File("target/start.png");
    private boolean mLog;
    private final List<String> mActions = new ArrayList<>();

    private Application mApp;
    // Head of the deque is the top screen (push and peek); it mirrors the activity back stack the
    // system would keep.
    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    private final List<ServiceController<? extends Service>> mServices = new ArrayList<>();
    private final List<Intent> mPendingActivities = new ArrayList<>();
    private final List<Intent> mPendingServices = new ArrayList<>();
    // Each entry is {activity that asked, pick intent}, answered by answerPick.
    private final List<Object[]> mPendingPicks = new ArrayList<>();
    // Views already given a surface, so no view receives onSurfaceTextureAvailable twice.
    private final List<TextureView> mSurfaces = new ArrayList<>();
    // getLastRequestedPermission keeps returning the same request, so each activity's request is
    // answered once and then ignored.
    private final Set<Activity> mPermissionAnswered = new HashSet<>();
    private final Set<Activity> mFinished = new HashSet<>();
    // "resumed", "paused" or "stopped" per activity; close uses it to decide which lifecycle steps
    // are still due.
    private final java.util.Map<Activity, String> mLifecycle = new java.util.HashMap<>();
    // Printed-so-far counters: the shown toasts, dialogs and engine logs only grow, so entries
    // past the counter are the new ones.
    private int mToasts;
    private int mEngineLines;
    private int mDialogs;
    private boolean mVibrated;

    @Test
    public void run() throws Exception {
        // parse returns false for --help, a flag without a value or an unknown flag; the usage is
        // printed and the test ends without failing.
        if (!parse(System.getProperty(ARGS_PROPERTY, ""))) {
            System.out.println(USAGE);
            return;
        }
        if (mLog) {
            ShadowLog.stream = System.out;
        }
        placeLegacyPreferences();
        // With lazy loading the Application is created on this first access, which is why the
        // legacy preferences are placed beforehand.
        mApp = RuntimeEnvironment.getApplication();
        System.out.println("== app: " + mApp.getClass().getName() + " (" + mApp.getPackageName() + ")");
        setUpDevice();
        // Settling before launch lets the Application's own start-up work finish first.
        settle();
        launch();
        react();
        // Each action is followed by react(), so the device's answers and the app's started
        // screens happen before the next action.
        for (String action : mActions) {
            System.out.println("== " + action);
            perform(action);
            react();
        }
        report();
    }

    private boolean parse(String joined) {
        // "".split would give one empty token, which would count as an action; an empty property
        // therefore gives no arguments at all.
        List<String> args = joined.isEmpty() ? new ArrayList<>() : Arrays.asList(joined.split("\n"));
        for (int i = 0; i < args.size(); i++) {
            String arg = args.get(i);
            String next = i + 1 < args.size() ? args.get(i + 1) : null;
            switch (arg) {
                case "--help":
                    return false;
                case "--no-stage":
                    mStage = false;
                    break;
                case "--no-consent":
                    mConsent = false;
                    break;
                case "--camera-unavailable":
                    mCameraUnavailable = true;
                    break;
                case "--photos-app":
                    mPhotosApp = true;
                    break;
                case "--log":
                    mLog = true;
                    break;
                default:
                    // Tokens not starting with "--" are actions, kept in command-line order; the
                    // flag cases above take no value.
                    if (!arg.startsWith("--")) {
                        mActions.add(arg);
                        break;
                    }
                    if (next == null) {
                        System.out.println("missing value for " + arg);
                        return false;
                    }
                    // The value is consumed before it is checked, so for "--flash auto,on tap"
                    // mFlash becomes [auto, on] and tap stays an action.
                    i++;
                    if (!option(arg, next)) {
                        System.out.println("unknown option " + arg);
                        return false;
                    }
            }
        }
        return true;
    }

    private boolean option(String name, String value) {
        switch (name) {
            case "--screen":
                mScreen = value;
                return true;
            case "--image":
                mImage = new File(value);
                return true;
            case "--folder":
                mFolder = new File(value);
                return true;
            case "--permission":
                mPermission = value;
                return true;
            case "--storage-mb":
                // A non-numeric value throws NumberFormatException, which fails the run.
                mStorageMb = Integer.parseInt(value);
                return true;
            case "--flash":
                // "auto,on,off" becomes three modes; HostCamera lists them and picks the first as
                // the flash mode when the current one is not among them.
                mFlash = Arrays.asList(value.split(","));
                return true;
            case "--gallery":
                mGallery = value;
                return true;
            case "--locale":
                mLocale = value;
                return true;
            case "--legacy-prefs":
                mLegacyPrefs = new File(value);
                return true;
            case "--png":
                mPng = new File(value);
                return true;
            default:
                return false;
        }
    }

    /**
     * A legacy preferences file is device state from before the app starts, so it is placed in
     * the app's data folder before the Application boots.
     */
    private void placeLegacyPreferences() throws IOException {
        if (mLegacyPrefs == null) {
            return;
        }
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists(PACKAGE + "-dataDir")
                .resolve("shared_prefs");
        Files.createDirectories(prefs);
        Path legacy = prefs.resolve("com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
                + ".contactscamcard_preferences.xml");
        // REPLACE_EXISTING lets a file from an earlier run in the same temp folder be overwritten.
        Files.copy(mLegacyPrefs.toPath(), legacy, StandardCopyOption.REPLACE_EXISTING);
        System.out.println("device: legacy preferences " + legacy.getFileName());
    }

    private void setUpDevice() throws IOException {
        // Default locale and resource qualifiers are both set, so Java formatting and resource
        // selection agree; the leading "+" adds the language to the current qualifiers.
        if (mLocale != null) {
            Locale.setDefault(Locale.forLanguageTag(mLocale));
            RuntimeEnvironment.setQualifiers("+" + mLocale);
        }
        HostDevice.setUp(mApp, mStorageMb);
        HostCamera.setUnavailable(mCameraUnavailable);
        HostCamera.setFlashModes(mFlash);
        // Only an existing file becomes the camera's picture; otherwise HostCamera keeps the empty
        // picture it was reset to.
        if (mImage != null && mImage.isFile()) {
            HostCamera.setPicture(Files.readAllBytes(mImage.toPath()));
        }

        ShadowApplication application = shadowOf(mApp);
        if ("granted".equals(mPermission)) {
            application.grantPermissions(Manifest.permission.CAMERA);
        } else {
            application.denyPermissions(Manifest.permission.CAMERA);
        }
        if (mConsent) {
            mApp.getSharedPreferences("CardCameraCheck", Context.MODE_PRIVATE).edit().putBoolean("isConfirmed", true).commit();
        }
        // Registering a bare package is enough for the package manager to report the photos app as
        // installed.
        if (mPhotosApp) {
            PackageInfo photos = new PackageInfo();
            photos.packageName = "com.hihonor.photos";
            shadowOf(mApp.getPackageManager()).installPackage(photos);
        }
        System.out.println("device: consent " + (mConsent ? "stored" : "none") + ", CAMERA " + mPermission
                + ", free storage " + mStorageMb + " MB, flash modes " + (mFlash == null ? "none" : mFlash)
                + (mCameraUnavailable ? ", camera unavailable" : "")
                + (mImage != null ? ", image " + mImage : ""));
    }

    private void launch() throws IOException, ClassNotFoundException {
        Intent intent;
        switch (mScreen) {
            case "camera":
                // The manifest's launcher intent, as the home screen would send it.
                intent = mApp.getPackageManager().getLaunchIntentForPackage(PACKAGE);
                break;
            case "view":
                intent = new Intent().setClassName(PACKAGE, PACKAGE + ".bcr.ViewImageActivity");
                if (mImage != null) {
                    intent.putExtra("output_path", staged(mImage).getPath());
                }
                // The view screen is always launched with this extra set to false, with or without
                // an image.
                intent.putExtra("key_image_requst_precise", false);
                break;
            case "lang":
                intent = new Intent().setClassName(PACKAGE, PACKAGE + ".LangDialogActivity");
                break;
            case "service":
                intent = new Intent("saveCard").setClassName(PACKAGE, PACKAGE + ".bcr.CamCardRecognizeService");
                if (mFolder != null) {
                    intent.putExtra("output_path", staged(mFolder).getPath());
                }
                System.out.println("launch service: " + describe(intent));
                // A service launch returns before any activity starts, so the stack stays empty
                // and screen actions print "no screen" unless the service starts one.
                startService(intent);
                return;
            default:
                throw new IllegalArgumentException("unknown screen " + mScreen + "\n" + USAGE);
        }
        System.out.println("launch: " + describe(intent));
        startActivity(intent);
    }

    /**
     * Copies a picture or a folder of pictures into a CCardPhoto- folder of the app's cache, where
     * the camera leaves its pictures. Missing paths and --no-stage pass the path as given.
     */
    private File staged(File source) throws IOException {
        if (!mStage || !source.exists()) {
            return source;
        }
        // IMG is quoted in the pattern so it is literal text; a single file is copied under the
        // stamp plus .jpg, whatever its own name was.
        String stamp = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File folder = new File(mApp.getCacheDir().getCanonicalFile(), "CCardPhoto-" + stamp);
        folder.mkdirs();
        if (source.isFile()) {
            File copy = new File(folder, stamp + ".jpg");
            Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return copy;
        }
        // listFiles returns null when the folder cannot be read, handled as empty; only plain
        // files are copied, not subfolders.
        File[] files = source.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(folder, file.getName()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return folder;
    }

    private void perform(String action) throws Exception {
        Activity top = top();
        // tilt, frames and wait act on the device, so they are checked before the missing-screen
        // case and work without a screen.
        if (action.startsWith("tilt=")) {
            HostDevice.tilt(mApp, Integer.parseInt(action.substring(5)));
        } else if (action.startsWith("frames=")) {
            frames(Integer.parseInt(action.substring(7)));
        } else if (action.startsWith("wait=")) {
            // idleFor advances the main looper's clock, running every post that falls due within
            // that many seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(action.substring(5))));
        } else if (top == null) {
            System.out.println("no screen for " + action);
        } else if ("back".equals(action)) {
            // A showing dialog takes back before the activity, as on a device.
            Dialog dialog = topDialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                top.onBackPressed();
            }
        } else if ("slide-left".equals(action) || "slide-right".equals(action)) {
            HostDevice.fling(top, "slide-left".equals(action));
        } else if ("recreate".equals(action)) {
            // The controller recreates the activity; the lifecycle map and stack entry are left as
            // they were.
            mStack.peek().recreate();
        } else if ("pause".equals(action)) {
            mStack.peek().pause();
            mLifecycle.put(top, "paused");
        } else if ("resume".equals(action)) {
            mStack.peek().resume();
            mLifecycle.put(top, "resumed");
        } else if (action.startsWith("drag=") && action.contains(":")) {
            // lastIndexOf lets the name itself contain colons: "drag=list:-120" drags the view
            // named list 120 pixels up.
            touch(action.substring(5, action.lastIndexOf(':')),
                    Float.parseFloat(action.substring(action.lastIndexOf(':') + 1)));
        } else {
            // Anything else is a tap on a view id name, a button label or a text.
            touch(action, 0);
        }
    }

    /**
     * A finger's tap (dy 0) or drag by dy pixels on the view, through the window it is in.
     */
    private void touch(String name, float dy) {
        // The showing dialog is searched first; only a view found there sends the events through
        // the dialog's window.
        Dialog dialog = topDialog();
        View view = dialog == null ? null : find(dialog.getWindow().getDecorView(), name);
        boolean inDialog = view != null;
        if (view == null && top() != null) {
            view = find(top().getWindow().getDecorView(), name);
        }
        if (view == null) {
            System.out.println("nothing to " + (dy == 0 ? "tap" : "drag") + " named " + name);
            return;
        }
        // When the view came from the activity, events go through the activity's window even if a
        // dialog is showing.
        HostDevice.drag(view, dy, inDialog ? dialog : null, top());
    }

    /**
     * A shown view with that id name, else a shown text with that label (or its clickable row).
     */
    private View find(View root, String name) {
        // getIdentifier gives 0 for an unknown id name, and a view that is found but not shown is
        // passed over in favour of a text match.
        int id = mApp.getResources().getIdentifier(name, "id", PACKAGE);
        View view = id == 0 ? null : root.findViewById(id);
        if (view != null && view.isShown()) {
            return view;
        }
        // Texts are compared trimmed and ignoring case in the breadth-first order of views(); the
        // first match is climbed to its nearest clickable ancestor, and if none is clickable the
        // text view itself is returned.
        for (View candidate : HostDevice.views(root)) {
            if (candidate instanceof TextView && candidate.isShown()
                    && name.equalsIgnoreCase(((TextView) candidate).getText().toString().trim())) {
                View clickable = candidate;
                while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                    clickable = (View) clickable.getParent();
                }
                return clickable.isClickable() ? clickable : candidate;
            }
        }
        return null;
    }

    /**
     * Preview frames made from --image, each given to the camera's waiting one-shot callback.
     */
    private void frames(int count) throws InterruptedException {
        // Without --image the image is null and each frame is plain white.
        Bitmap image = mImage == null ? null : BitmapFactory.decodeFile(mImage.getPath());
        int delivered = 0;
        for (int i = 0; i < count; i++) {
            // frame() returns false when no camera is open or no one-shot callback is waiting,
            // which the final count reports.
            if (HostDevice.frame(image)) {
                delivered++;
            }
            settle(300);
            // The preview reader asks for the next frame after a short delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        System.out.println("device: " + delivered + " of " + count + " preview frames taken");
    }

    /**
     * Runs the app's reactions until nothing new happens: the device answers what the app asked
     * of it, and the app's own activities and services that it started are started.
     */
    private void react() throws Exception {
        // At most 30 rounds, so an app that keeps starting or asking things cannot hold the run
        // forever.
        for (int round = 0; round < 30; round++) {
            settle();
            collect();
            // The non-short-circuit | runs all three answers every round; with || a surface given
            // this round would postpone a waiting permission or pick to the next one.
            if (giveSurface() | answerPermission() | answerPick()) {
                continue;
            }
            // follow() returns false when it started nothing and closed nothing, which ends the
            // reactions.
            if (!follow()) {
                return;
            }
        }
    }

    private boolean giveSurface() {
        Activity top = top();
        // A finishing screen is not given a surface; it is about to be closed.
        if (top == null || top.isFinishing()) {
            return false;
        }
        List<TextureView> given = HostDevice.giveSurfaces(top.getWindow().getDecorView(), mSurfaces);
        for (TextureView view : given) {
            System.out.println("device: preview surface " + view.getWidth() + "x" + view.getHeight());
        }
        // Recorded so later rounds pass these views over.
        mSurfaces.addAll(given);
        return !given.isEmpty();
    }

    private boolean answerPermission() {
        Activity top = top();
        if (top == null || mPermissionAnswered.contains(top)) {
            return false;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null) {
            return false;
        }
        mPermissionAnswered.add(top);
        // "grant" and "granted" both grant; "deny" or any other value denies.
        boolean grant = "grant".equals(mPermission) || "granted".equals(mPermission);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // The grant is also recorded in the shadow, so later permission checks by the app
            // agree with the result delivered.
            shadowOf(mApp).grantPermissions(request.requestedPermissions);
        }
        System.out.println("device: permission request " + Arrays.toString(request.requestedPermissions)
                + " " + (grant ? "granted" : "denied"));
        // The result goes straight to the activity with the request's own code and permissions,
        // one result per permission.
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private boolean answerPick() throws IOException {
        if (mPendingPicks.isEmpty()) {
            return false;
        }
        // The pick is removed even when no answer is given, so it is not looked at again and the
        // gallery stays unanswered.
        Object[] pick = mPendingPicks.remove(0);
        Activity activity = (Activity) pick[0];
        Intent request = (Intent) pick[1];
        if (mGallery == null) {
            System.out.println("device: the gallery is open, no answer given (--gallery)");
            return false;
        }
        if ("cancel".equals(mGallery)) {
            System.out.println("device: gallery cancelled");
            shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
            return true;
        }
        // The URI is built from the request's package, and its content is registered so the app
        // reading that URI gets the given file's bytes.
        Uri uri = Uri.parse("content://" + request.getPackage() + ".provider/images/1");
        shadowOf(mApp.getContentResolver()).registerInputStream(uri, new FileInputStream(mGallery));
        System.out.println("device: gallery answers " + uri + " (" + mGallery + ")");
        // receiveResult matches the intent the activity started, so the result reaches it as from
        // its own request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        return true;
    }

    private boolean follow() throws Exception {
        // What a newly started screen or service does is collected before anything is closed.
        if (!mPendingActivities.isEmpty()) {
            startActivity(mPendingActivities.remove(0));
            return true;
        }
        if (!mPendingServices.isEmpty()) {
            startService(mPendingServices.remove(0));
            return true;
        }
        boolean changed = false;
        ActivityController<? extends Activity> top = mStack.peek();
        if (top != null && top.get().isFinishing()) {
            // Only the top entry is checked; once it is closed, the screen beneath is restarted
            // and resumed as it would be on return.
            close(mStack.pop());
            if (mStack.peek() != null) {
                mStack.peek().restart().resume();
                mLifecycle.put(mStack.peek().get(), "resumed");
            }
            changed = true;
        }
        // Iterating over a copy lets stopped services be removed from the list inside the loop.
        for (ServiceController<? extends Service> service : new ArrayList<>(mServices)) {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                mServices.remove(service);
                System.out.println("service stopped: " + service.get().getClass().getSimpleName());
            }
        }
        // A stopped service alone is not reported as a change, so react can end right after it.
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> below = mStack.peek();
        if (below != null) {
            // A finishing screen below is closed rather than stopped, so it does not stay under
            // the new one.
            if (below.get().isFinishing()) {
                close(mStack.pop());
            } else {
                // Only a resumed screen is paused first; one already paused goes straight to stop.
                if ("resumed".equals(mLifecycle.get(below.get()))) {
                    below.pause();
                }
                below.stop();
                mLifecycle.put(below.get(), "stopped");
            }
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        mStack.push(controller);
        controller.create();
        // An activity that finishes during onCreate skips start and resume and stays on the stack
        // until follow closes it.
        if (!controller.get().isFinishing()) {
            // The full start sequence including visible and window focus, so the screen's views
            // are attached and shown for find, giveSurfaces and printTexts.
            controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
            mLifecycle.put(controller.get(), "resumed");
        }
        System.out.println("screen: " + type.getSimpleName());
    }

    private void close(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        // The state is removed here, so a closed activity has no entry; a resumed one is paused
        // and stopped, a paused one only stopped, a stopped one goes straight to destroy.
        String state = mLifecycle.remove(activity);
        if (!activity.isDestroyed()) {
            if ("resumed".equals(state)) {
                controller.pause();
            }
            if ("resumed".equals(state) || "paused".equals(state)) {
                controller.stop();
            }
            controller.destroy();
        }
        System.out.println("closed: " + activity.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws ClassNotFoundException {
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(
                intent.getComponent().getClassName());
        // The start id is the list size plus one before adding, so the first service gets 1, the
        // second 2.
        mServices.add(Robolectric.buildService(type, intent).create().startCommand(0, mServices.size() + 1));
        System.out.println("service: " + type.getSimpleName());
    }

    /**
     * Prints what happened since the last look: activities and services started (the app's own
     * are queued to be started), toasts, dialogs, vibration and screens that finished.
     */
    private void collect() {
        ShadowApplication application = shadowOf(mApp);
        Intent intent;
        // Draining the queue prints each start once; the app's own are queued for follow, and
        // another app's pick is kept with the screen that asked.
        while ((intent = application.getNextStartedActivity()) != null) {
            System.out.println("started activity: " + describe(intent));
            if (isOurs(intent)) {
                mPendingActivities.add(intent);
            } else if (Intent.ACTION_PICK.equals(intent.getAction()) && top() != null) {
                mPendingPicks.add(new Object[] {top(), intent});
            }
        }
        while ((intent = application.getNextStartedService()) != null) {
            System.out.println("started service: " + describe(intent));
            if (isOurs(intent)) {
                mPendingServices.add(intent);
            }
        }
        List<Toast> toasts = application.getShownToasts();
        for (; mToasts < toasts.size(); mToasts++) {
            // The toast's text is read from the shadow's field by name.
            Object text = ReflectionHelpers.getField(shadowOf(toasts.get(mToasts)), "text");
            System.out.println("toast: " + text);
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; mDialogs < dialogs.size(); mDialogs++) {
            // A managed dialog that shows itself while being created is listed twice.
            if (mDialogs == 0 || dialogs.get(mDialogs) != dialogs.get(mDialogs - 1)) {
                System.out.println("dialog: " + dialogSummary(dialogs.get(mDialogs)));
            }
        }
        // The recognition engine is another program: what it was asked is part of the record.
        List<ShadowLog.LogItem> engine = ShadowLog.getLogsForTag("BCRSDK");
        // The engine's log lines are printed as they appear, in order.
        for (; mEngineLines < engine.size(); mEngineLines++) {
            System.out.println("engine: " + engine.get(mEngineLines).msg);
        }
        Vibrator vibrator = mApp.getSystemService(Vibrator.class);
        // Vibration is printed once, with the duration the vibrator shadow reports at that moment.
        if (!mVibrated && shadowOf(vibrator).getMilliseconds() > 0) {
            mVibrated = true;
            System.out.println("vibrated: " + shadowOf(vibrator).getMilliseconds() + " ms");
        }
        for (ActivityController<? extends Activity> controller : mStack) {
            // add returns false for a screen already seen, so each finishing screen is printed
            // once.
            if (controller.get().isFinishing() && mFinished.add(controller.get())) {
                System.out.println("finishing: " + controller.get().getClass().getSimpleName());
            }
        }
    }

    private static boolean isOurs(Intent intent) {
        ComponentName component = intent.getComponent();
        // An intent without a component, such as an implicit pick, is never treated as the app's
        // own.
        return component != null && PACKAGE.equals(component.getPackageName());
    }

    static String describe(Intent intent) {
        StringBuilder text = new StringBuilder();
        text.append("action=").append(intent.getAction());
        text.append(" package=").append(intent.getPackage());
        text.append(" component=").append(intent.getComponent() == null ? null
                : intent.getComponent().flattenToShortString());
        if (intent.getData() != null) {
            text.append(" data=").append(intent.getData());
        }
        if (intent.getType() != null) {
            text.append(" type=").append(intent.getType());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Keys are sorted for stable output; object arrays are expanded with Arrays.toString.
            for (String key : new TreeSet<>(extras.keySet())) {
                Object value = extras.get(key);
                text.append("\n    extra ").append(key).append('=').append(value instanceof Object[]
                        ? Arrays.toString((Object[]) value) : value);
            }
        }
        return text.toString();
    }

    private static String dialogSummary(Dialog dialog) {
        if (!(dialog instanceof AlertDialog)) {
            return dialog.getClass().getSimpleName();
        }
        ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
        return "title=\"" + shadow.getTitle() + "\" message=\"" + shadow.getMessage() + "\"";
    }

    /**
     * Lets the app's threads and the main looper run until nothing has moved for a while.
     */
    private void settle() throws InterruptedException {
        // A longer quiet time than the 300 ms used between preview frames, so slower app work has
        // time to finish.
        settle(1200);
    }

    private void settle(long quietMillis) throws InterruptedException {
        HostDevice.settle(quietMillis);
    }

    private Activity top() {
        ActivityController<? extends Activity> controller = mStack.peek();
        return controller == null ? null : controller.get();
    }

    private static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searched from the end, so the dialog shown last that is still showing wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private void report() throws IOException {
        System.out.println("== screen");
        Activity top = top();
        System.out.println("activity: " + (top == null ? "none" : top.getClass().getSimpleName()
                + (top.isFinishing() ? " (finishing)" : "")));
        if (top != null) {
            int flags = top.getWindow().getAttributes().flags;
            // Reads the keep-screen-on bit of the top window's flags.
            System.out.println("keep screen on: "
                    + ((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0 ? "yes" : "no"));
        }
        Dialog dialog = topDialog();
        View window = null;
        if (dialog != null) {
            System.out.println("dialog: " + dialogSummary(dialog));
            if (dialog instanceof AlertDialog) {
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
                    AlertDialog.BUTTON_NEUTRAL}) {
                    View button = ((AlertDialog) dialog).getButton(which);
                    if (button instanceof TextView && button.isShown()) {
                        System.out.println("  button: " + ((TextView) button).getText());
                    }
                }
            }
            printTexts("  ", dialog.getWindow().getDecorView());
            // A showing dialog's window is saved in preference to the activity's.
            window = dialog.getWindow().getDecorView();
        }
        // A destroyed top screen prints no texts and gives no window to draw.
        if (top != null && !top.isDestroyed()) {
            System.out.println("texts:");
            printTexts("  ", top.getWindow().getDecorView());
            if (window == null) {
                window = top.getWindow().getDecorView();
            }
        }
        printFiles();
        savePng(window, mPng);
    }

    private void printTexts(String indent, View root) {
        for (View view : HostDevice.views(root)) {
            if (!(view instanceof TextView) || !view.isShown()) {
                continue;
            }
            String text = ((TextView) view).getText().toString();
            // Checkable views get a [x] or [ ] marker, so an unchecked box with no text is still
            // printed.
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ")
                    : "";
            if (!text.isEmpty() || !state.isEmpty()) {
                // Only ids whose top byte is the app package's 0x7f are named, so framework ids
                // and generated ids print without a name.
                String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                        ? mApp.getResources().getResourceEntryName(view.getId()) + ": " : "";
                float turned = 0;
                // Rotations are summed up the parent chain: a view turned 90 inside a parent
                // turned -90 sums to 0 and prints no turn.
                for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
                    turned += ((View) v).getRotation();
                }
                System.out.println(indent + id + state + text + (turned != 0 ? "  (turned " + turned + ")" : ""));
            }
        }
    }

    private void printFiles() throws IOException {
        System.out.println("files:");
        // The normal and the device-protected data folders are both listed; a missing one is
        // skipped.
        for (File dir : new File[] {mApp.getDataDir(), mApp.createDeviceProtectedStorageContext().getDataDir()}) {
            Path root = dir.toPath();
            if (!Files.isDirectory(root)) {
                continue;
            }
            try (java.util.stream.Stream<Path> paths = Files.walk(root)) {
                // Sorted paths keep the listing order stable between runs.
                for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile).sorted()::iterator) {
                    System.out.println("  " + dir.getName() + "/" + root.relativize(path) + " ("
                            + path.toFile().length() + " bytes)");
                    // Preferences are small; their values show what the app stored.
                    if (path.getParent().endsWith("shared_prefs")) {
                        for (String line : Files.readAllLines(path)) {
                            // The XML declaration and the map tags are left out, so only the
                            // stored entries are printed.
                            if (line.trim().startsWith("<") && !line.trim().startsWith("<?")
                                    && !line.contains("map>")) {
                                System.out.println("      " + line.trim());
                            }
                        }
                    }
                }
            }
        }
    }

    static void savePng(View window, File png) throws IOException {
        // A missing or zero-size window cannot be drawn into a bitmap, so no file is written.
        if (window == null || window.getWidth() == 0 || window.getHeight() == 0) {
            System.out.println("png: no window to draw");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The absolute file gives a parent even for a bare file name, so its folder can be
        // created.
        File parent = png.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect on the image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png.getPath());
    }
}
