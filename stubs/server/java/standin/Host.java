/*
 * Stand-in for the phone's activity manager, on Robolectric (the app's host here): it starts an
 * activity, runs the main thread while the app's network calls come back, and follows the app to
 * each screen it starts, as the phone would. Used by the app's start (AppHost) and by the tests.
 */
package standin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** Starts an activity of the app as the phone would for this intent. */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        stack.push(controller);
        return controller.get();
    }

    public <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public Activity current() {
        return stack.peek().get();
    }

    /** Runs the main thread until the condition holds; fails after the timeout. */
    public void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main thread for a while, for replies that change nothing one can wait for. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next intent the app started for an activity, waiting for it, or null after the timeout. */
    public Intent nextStarted(long timeoutMs) {
        final Intent[] next = new Intent[1];
        try {
            waitUntil("a started activity", timeoutMs, () ->
                    (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        } catch (AssertionError timedOut) {
            return null;
        }
        return next[0];
    }

    /** Waits for the app to start an activity of this type, and starts it. */
    public <T extends Activity> T follow(Class<T> type) {
        return follow(type, 15000);
    }

    public <T extends Activity> T follow(Class<T> type, long timeoutMs) {
        Intent intent = nextStarted(timeoutMs);
        if (intent == null) {
            throw new AssertionError("the app started no activity; expected " + type.getSimpleName());
        }
        ComponentName component = intent.getComponent();
        if (component == null || !component.getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", the app started " + intent);
        }
        return start(type, intent);
    }

    /**
     * Takes a finished activity off the stack, handing the result it set to the activity below it
     * when that one started it for a result (requestCode >= 0), and resumes what is then on top.
     */
    public Activity finish(Activity finished, int requestCode) {
        ActivityController<? extends Activity> done = null;
        ActivityController<? extends Activity> below = null;
        for (ActivityController<? extends Activity> each : stack) {
            if (done != null) {
                below = each;
                break;
            }
            if (each.get() == finished) {
                done = each;
            }
        }
        boolean wasOnTop = stack.peek() == done;
        ShadowActivity shadow = shadowOf(finished);
        stack.remove(done);
        done.pause().stop().destroy();
        if (requestCode >= 0) {
            shadowOf(below.get()).receiveResult(done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        }
        if (wasOnTop) {
            stack.peek().restart().start().resume();
        }
        return below.get();
    }
}
