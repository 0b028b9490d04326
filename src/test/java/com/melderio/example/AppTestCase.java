package com.melderio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.config.Config;
import com.melderio.example.views.BaseView.TitleActivity;
import com.melderio.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Each test runs the app against its own stand-in server, signed in as the run does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StubServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Each test gets a new server. The app is pointed at its URL before any screen is built.
        server = StubServer.start();
        Config.setBaseUrl(server.baseUrl());
        // Material's snackbar queue is a singleton that would outlive the last test's screens and
        // hold back this test's snackbars: start with a new one
        Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        queue.setAccessible(true);
        // Clearing the static field lets the next use make a fresh queue.
        queue.set(null, null);
    }

    @After
    public void stopServer() {
        // Screens are paused, stopped and destroyed in lifecycle order before the server goes, so
        // none is left running against a closed server.
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        server.stop();
    }

    /** Keeps the session of the server's user with this token in Config, as a sign-in would. */
    protected JsonObject signIn(String token) {
        // The token must belong to a server user whose type, name and profileimage can all be read
        // as strings.
        JsonObject user = server.userOf(token);
        Config.setJwtToken(token);
        Config.setUserType(user.get("type").getAsString());
        Config.setUserName(user.get("name").getAsString());
        Config.setUserImage(user.get("profileimage").getAsString());
        return user;
    }

    /** Runs the main looper until no call to the server is in flight and nothing is left to do. */
    protected static void waitForServer() {
        Dispatcher dispatcher = ((OkHttpClient) APIClient.getClient().callFactory()).dispatcher();
        // Three idle passes in a row with nothing running or queued are needed: a response handled
        // on the looper can start another call, so one empty check is not enough.
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
                quiet++;
            } else {
                // A call in flight resets the count. The 10 ms sleep lets OkHttp's threads make
                // progress before the looper runs again.
                quiet = 0;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt is turned into a test failure rather than swallowed.
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Lets a second go by: the screen redraws what changed, delayed work and animations run. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags the list down from its top and lets go, as a user pulls to refresh; waits for the reload. */
    public static void pullToRefresh(SwipeRefreshLayout swipeRefresh) {
        long now = SystemClock.uptimeMillis();
        // Down at y=10, a short move to 60, then a long drag to 900 and release there, all at
        // x=100. This is far enough to start a refresh, which the assert below checks.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}};
        for (int[] move : moves) swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 100, move[1], 0));
        assertTrue(swipeRefresh.isRefreshing());
        // the end of the spinner's animation calls the listener; Robolectric draws no animation
        try {
            // The private mListener field is read by name. If the library renames it, this fails
            // with an AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // First the reload's calls finish, then the list redraws what they changed.
        waitForServer();
        settle();
    }

    /** Starts the activity as the system would for the intent, and waits for its calls. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, as the system would.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept so that stopServer can tear it down after the test.
        started.add(controller);
        waitForServer();
        return controller.get();
    }

    /** Starts the screen the activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from) {
        // This takes the intent off the queue, so the next follow gets the one after. If nothing
        // was started, next is null and the line below throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The class comes from the intent's component, so only explicit intents can be
            // followed.
            return launch((Class<T>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the title screen the activity started last; returns the title it shows. */
    protected String titleScreen(Activity from) {
        Activity screen = follow(from);
        assertEquals(TitleActivity.class, screen.getClass());
        return ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString();
    }

    /** Re-creates the activity as the system does after a rotation; returns the new one, its calls done. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        // Only an activity started by launch or follow can be recreated; any other fails with
        // AssertionError.
        for (ActivityController<?> controller : started)
            if (controller.get() == activity) {
                controller.recreate();
                waitForServer();
                settle();
                // After recreate the controller holds the new instance, not the one passed in.
                return (T) controller.get();
            }
        throw new AssertionError(activity);
    }

    /** Binds the view of the list's row from to the item at position to, as the list does when it reuses a row's view. */
    @SuppressWarnings("unchecked")
    protected static View rebind(RecyclerView list, int from, int to) {
        // The row at from must be laid out; otherwise its holder is null. The adapter binds it
        // directly, with no scrolling.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(from);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, to);
        return holder.itemView;
    }

    /** Ticks the list's first row: its view, reused for the second item, shows that one's tick, and back on the first, the tick. */
    protected static void assertReusedRowShowsItsOwnTick(RecyclerView list) {
        // After row 0 is ticked, its view rebound to item 1 must show no tick and rebound to item
        // 0 must show it again. The tick must follow the item, not the view.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mbCheckBox).performClick();
        assertFalse(((CheckBox) rebind(list, 0, 1).findViewById(R.id.mbCheckBox)).isChecked());
        assertTrue(((CheckBox) rebind(list, 0, 0).findViewById(R.id.mbCheckBox)).isChecked());
    }

    /** The device loses its connection. */
    protected static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, code that asks for the active network sees no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
