package com.melrivo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melrivo.app.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/** Lets the main looper run while the app's network calls to the backend stand-in finish. */
public final class Wait {
    private Wait() {
    }

    /** Makes the backend stand-in drop every connection to a path that starts with this one (null: none), as a lost network. */
    public static void down(String path) {
        // Callers clear this in a finally block: the property lives as long as the JVM and would
        // otherwise drop that path in later tests too.
        if (path == null) {
            System.clearProperty("standin.down");
        } else {
            System.setProperty("standin.down", path);
        }
    }

    /** Takes the phone's network away, or gives it back. */
    public static void network(boolean on) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is how Android reports being offline.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Lays a view out at a phone's size, so that a list has made the rows it shows. */
    public static <V extends View> V laidOut(V view) {
        // At exactly 480 by 800, a RecyclerView that is not attached to a window still measures
        // and creates the rows that fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    /**
     * Idles the main looper every 20 ms for up to 15 seconds and checks after each idle, so posted
     * callbacks have run first. Throws AssertionError on timeout.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Shows the pager's page at that position and answers the page's list once it has rows. */
    public static RecyclerView tab(ViewPager pager, int position) throws InterruptedException {
        View page = page(pager, position);
        RecyclerView list = page.findViewById(R.id.mRecyclerView);
        // Lays the list out on every check, since rows appear only in a layout pass after the data
        // arrives.
        until(() -> laidOut(list).getChildCount() > 0);
        return list;
    }

    /** Shows the pager's page at that position and answers it. */
    public static View page(ViewPager pager, int position) throws InterruptedException {
        // false skips the smooth scroll, so the page settles at once.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        View[] shown = new View[1];
        until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // ViewPager's children are not kept in page order, so the page shown is the child
                // whose left edge matches the pager's scroll.
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    shown[0] = pager.getChildAt(i);
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /**
     * On a list page made without network: a pull there; with the network back but that path unreachable, the
     * retry and a pull fail; then a pull loads the list. Each step finds the page stuck if a failure left it loading.
     */
    public static void recovers(View page, String path) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.mRecyclerView);
        pullDown(list);
        network(true);
        down(path);
        try {
            page.findViewById(R.id.tv_refresh_data).performClick();
            // A GONE loading view shows the failed retry ended, not that the page is stuck
            // loading.
            until(() -> page.findViewById(R.id.mloading).getVisibility() == View.GONE);
        } finally {
            down(null);
        }
        failedPull(list, path);
        pullDown(list);
        until(() -> laidOut(list).getChildCount() > 0);
    }

    /** Scrolls the list to its last row and pushes it up there, as a person asks for the next page. */
    public static void pushUp(RecyclerView list) {
        // Scrolls to the last row, for example row 9 when there are 10.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        laidOut(list);
        // The swipe goes to the parent refresh layout, from y 600 up to 100, so the list is
        // dragged upward.
        swipe((View) list.getParent(), 600, 100);
    }

    /** Pulls the list down at its top, as a person asks for a refresh. */
    public static void pullDown(View list) {
        // From y 100 down to 600 on the parent refresh layout, so the list is pulled downward.
        swipe((View) laidOut(list).getParent(), 100, 600);
    }

    /** Pulls the list down while the backend stand-in drops that path, and lets the failed refresh come back. */
    public static void failedPull(View list, String path) throws InterruptedException {
        down(path);
        try {
            pullDown(list);
            // The failed reply arrives in real time, so half a second passes before idling lets
            // its callback run.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            down(null);
        }
    }

    private static void swipe(View refresh, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        // Only a down and an up are sent, with no move events between; the up comes 300 ms later
        // at the target y.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Taps the view that opens a picker dialog, then the choice at that position of the dialog's list. */
    public static void pick(Activity activity, int opener, int choice) throws InterruptedException {
        activity.findViewById(opener).performClick();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView1);
        // Waits until that row exists; if choice is not below the item count, this times out.
        until(() -> choices.getAdapter() != null && choices.getAdapter().getItemCount() > choice);
        laidOut(choices).getChildAt(choice).performClick();
    }

    /** Picks a choice as pick does while the backend stand-in drops that path, and waits for the loading dialog to close. */
    public static void failedPick(Activity activity, int opener, int choice, String path) throws InterruptedException {
        down(path);
        try {
            pick(activity, opener, choice);
            // Read right after the pick, so this is the newest dialog, the one the choice opened.
            Dialog loading = ShadowDialog.getLatestDialog();
            until(() -> !loading.isShowing());
        } finally {
            down(null);
        }
    }

    /** Runs the services that the app has started, as Android would. */
    @SuppressWarnings("unchecked")
    public static void services() throws ClassNotFoundException {
        // Reads the queue until it is empty, so a service started by another service is run as
        // well.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            Robolectric.buildService(service, started).create().startCommand(0, 1);
        }
    }
}
