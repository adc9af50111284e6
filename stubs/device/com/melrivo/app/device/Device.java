/*
 * Stand-in for the phone (started by DeviceMain): launches AppStartActivity in Robolectric, with JlApplication
 * as the manifest says, and follows a person's steps, one per line, from the file that -Dsteps names or else
 * from standard input:
 *   tap <view id name> [n] | type <view id name> <text> | item <list view id name> <n> | back
 *   open <activity class> [name=value | name=int:value ...] | wait | screen | shot <file.png>
 * It asserts nothing.
 */
package com.melrivo.app.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrivo.app.activity.AppStartActivity;
import com.zhy.http.okhttp.OkHttpUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the app in Robolectric as a person would. run first decodes one small picture file,
 * launches AppStartActivity and prints its screen, then reads steps one per line, from the file
 * named by the steps property or else from standard input, skipping blank lines and lines starting
 * with #. After each step, even one that threw, settle runs what is due. Activities live in a
 * stack of controllers: launch pushes one, and settle pops those that are finishing. settle also
 * runs started services, answers permission requests and prints new toasts, and the app's clock
 * moves only through pass.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int serviceStarts;
    private long realTime = Instant.now().toEpochMilli();
    private Application app;
    private int toasts;
    private Activity shown;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The native graphics look their Java classes up once, on the first decode from a file; done first on one of
        // Glide's loader threads, that look-up can stall or abort the JVM, so the device decodes one file first.
        File png = new File(app.getCacheDir(), "warm-up.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(png.getPath());
        launch(new Intent(app, AppStartActivity.class));
        screen();
        shown = top();
        String steps = System.getProperty("steps", "");
        BufferedReader in = new BufferedReader(new InputStreamReader(
                steps.isEmpty() ? System.in : new FileInputStream(steps), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                step(line.split("\\s+", 3));
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
        }
    }

    private void step(String[] words) throws Exception {
        switch (words[0]) {
            case "tap":
                View tapped = find(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                while (!tapped.isClickable() && tapped.getParent() instanceof View) { // as a touch goes on to the parent
                    tapped = (View) tapped.getParent();
                }
                // performClick calls the click listener directly, with no touch events, so touch
                // listeners and the pressed state that a real tap would go through are not
                // exercised.
                tapped.performClick();
                break;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "item":
                View list = find(words[1]);
                int position = Integer.parseInt(words[2]);
                if (list instanceof AdapterView) {
                    AdapterView<?> adapterView = (AdapterView<?>) list;
                    adapterView.performItemClick(adapterView.getChildAt(position - adapterView.getFirstVisiblePosition()),
                            position, adapterView.getItemIdAtPosition(position));
                } else if (list instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) list;
                    recyclerView.scrollToPosition(position);
                    shadowOf(Looper.getMainLooper()).idle();
                    recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
                } else {
                    throw new IllegalArgumentException(words[1] + " is not a list");
                }
                break;
            case "scroll": // as a person swipes until the view shows
                View target = find(words[1]);
                target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
                break;
            case "back":
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "open":
                launch(openIntent(words));
                break;
            case "wait":
                if (words.length > 1) { // the person waits that many seconds
                    for (long end = Instant.now().toEpochMilli() + Long.parseLong(words[1]) * 1000; Instant.now().toEpochMilli() < end; ) {
                        pass();
                        settle();
                    }
                }
                waitQuiet();
                break;
            case "screen":
                screen();
                break;
            case "shot":
                shot(words[1]);
                break;
            default:
                System.out.println("! unknown step; steps: tap, type, item, scroll, back, open, wait, screen, shot");
        }
    }

    private Intent openIntent(String[] words) throws ClassNotFoundException {
        String name = words[1];
        Class<?> cls = null;
        for (String prefix : new String[]{"", "com.melrivo.app.activity.", "com.melrivo.app."}) {
            try {
                cls = Class.forName(prefix + name);
                break;
            } catch (ClassNotFoundException e) {
                // the next prefix
            }
        }
        if (cls == null) {
            throw new ClassNotFoundException(name);
        }
        Intent intent = new Intent(app, cls);
        if (words.length > 2) {
            for (String extra : words[2].split("\\s+")) {
                String[] pair = extra.split("=", 2);
                if (pair[1].startsWith("int:")) {
                    intent.putExtra(pair[0], Integer.parseInt(pair[1].substring(4)));
                } else {
                    intent.putExtra(pair[0], pair[1]);
                }
            }
        }
        return intent;
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void launch(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            if (PICKERS.contains(String.valueOf(intent.getAction()))) {
                pick(intent);
            } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) { // settle answers those
                System.out.println("(the app hands on " + intent + ")");
            }
            return;
        }
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private static final List<String> PICKERS = Arrays.asList(Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK,
            MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE);

    /**
     * The person picks, or shoots, an item for a system picker: a new 320x240 picture (a PNG of one colour)
     * or, for a video, a small file standing for a clip (its bytes are not a playable video).
     */
    private void pick(Intent intent) throws Exception {
        boolean video = MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction())
                || String.valueOf(intent.getType()).startsWith("video");
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the camera writes where the app asked
        File folder = Environment.getExternalStoragePublicDirectory(video ? Environment.DIRECTORY_MOVIES
                : Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, "picked" + System.currentTimeMillis() + (video ? ".mp4" : ".png"));
        try (OutputStream out = output != null ? app.getContentResolver().openOutputStream(output)
                : new FileOutputStream(file)) {
            if (video) {
                out.write(new byte[64 * 1024]);
            } else {
                Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.rgb(70, 140, 210));
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // When the app gave EXTRA_OUTPUT, the result carries no data, since the item was written
        // to the app's own Uri; otherwise the result holds a file: Uri of the new file in public
        // storage.
        Intent data = output != null ? new Intent() : new Intent().setData(Uri.fromFile(file));
        shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, data);
        System.out.println("(picked " + (output != null ? output : file.getName()) + " for " + intent.getAction() + ")");
    }

    /** Runs what is due on the main looper, opens started screens, closes finished ones, prints new toasts. */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) { // the phone runs it
            ServiceController<? extends Service> service = services.get(started.getComponent().getClassName());
            if (service == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
                service = Robolectric.buildService(cls, started).create();
                services.put(started.getComponent().getClassName(), service);
            }
            // A phone numbers start requests separately for each service; here one counter shared
            // by every service gives the start id, and the flags are always 0.
            service.withIntent(started).startCommand(0, ++serviceStarts);
        }
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            launch(next);
        }
        boolean topFinished = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                topFinished |= i == stack.size() - 1;
                stack.remove(i).pause().stop().destroy();
            }
        }
        if (topFinished && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
        }
        if (!stack.isEmpty() && top() != shown) {
            shown = top();
            System.out.println("[" + shown.getClass().getSimpleName() + "]");
        }
        ShadowActivity.PermissionsRequest request = stack.isEmpty() ? null : shadowOf(top()).getLastRequestedPermission();
        if (request != null && request != answered) { // the person allows what the app asks for
            answered = request;
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // The array stays all zeros, which is PackageManager.PERMISSION_GRANTED, so every
            // permission asked for is reported granted. No dialog is shown and nothing can be
            // denied.
            int[] results = new int[request.requestedPermissions.length];
            top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            System.out.println("(allowed " + String.join(", ", request.requestedPermissions) + ")");
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (stack.isEmpty()) {
            System.out.println("(the app has closed)");
            // A phone keeps running when the last screen closes; this ends the whole JVM with
            // status 0, so the failure report in DeviceMain is never reached.
            System.exit(0);
        }
    }

    /** Lets 50 ms pass, and the app's clock (Robolectric's, which moves only when told) with the time that passed. */
    private void pass() throws Exception {
        Thread.sleep(50);
        long now = Instant.now().toEpochMilli();
        // Robolectric's paused main looper moves only through idleFor, by at least 1 ms each time,
        // so tasks the app posts with a delay come due at about the real time that passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - realTime)));
        realTime = now;
    }

    /** Lets time pass until the main looper and the network have been quiet for half a second (at most 20 s). */
    private void waitQuiet() throws Exception {
        int quiet = 0;
        for (long end = Instant.now().toEpochMilli() + 20_000; quiet < 10 && Instant.now().toEpochMilli() < end; ) {
            pass();
            draw(); // runs what moves on drawing: scrolling pagers, animations
            settle();
            boolean busy = OkHttpUtils2.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private View find(String name) {
        return find(name, 0);
    }

    /** The n-th view (from 0) with that id name that is on the screen, or else that is hidden. */
    private View find(String name, int n) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        collect(root(), id, found);
        List<View> onScreen = new ArrayList<>();
        for (View view : found) {
            if (onScreen(view)) {
                onScreen.add(view);
            }
        }
        found = onScreen.isEmpty() ? found : onScreen;
        if (id == 0 || found.size() <= n) {
            throw new IllegalArgumentException("no view " + name + (n > 0 ? " " + n : "") + " on this screen");
        }
        return found.get(n);
    }

    private void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private void screen() {
        System.out.println("[" + top().getClass().getSimpleName() + "]" + (dialog() != null ? " with a dialog:" : ""));
        print(root(), "  ");
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  latest toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private void print(View view, String indent) {
        if (!onScreen(view)) {
            return;
        }
        String name = view.getId() == View.NO_ID ? "" : nameOf(view.getId());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            boolean empty = text.getText().length() == 0;
            String shown = empty && text.getHint() != null ? "(" + text.getHint() + ")" : text.getText().toString();
            if (!shown.isEmpty() || !name.isEmpty()) {
                System.out.println(indent + (name.isEmpty() ? "-" : name) + ": " + shown);
            }
        } else if (!name.isEmpty() && (view.isClickable() || view instanceof AdapterView || view instanceof RecyclerView)) {
            System.out.println(indent + name + " [" + view.getClass().getSimpleName() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private String nameOf(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "";
        }
    }

    private Bitmap draw() {
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void shot(String file) throws Exception {
        Bitmap bitmap = draw();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }
}
