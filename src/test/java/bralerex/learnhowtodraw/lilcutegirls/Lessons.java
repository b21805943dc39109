package bralerex.learnhowtodraw.lilcutegirls;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a person would: from the launcher, a tap on a drawing, then its buttons. */
final class Lessons {

    private Lessons() {
    }

    /** Marks both tours as seen, so the overlay does not cover the screen. */
    static void tourDone() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Follow", Context.MODE_PRIVATE).edit()
                .putString("appName", "tattoo").putString("menu", "menu").commit();
    }

    static MainActivity launchHome() {
        // Runs the Favourites task in place, so its answer is in before a test taps.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return home;
    }

    static ListView homeList(MainActivity home) {
        return (ListView) ((ViewGroup) home.findViewById(R.id.content_frame)).getChildAt(0);
    }

    /** Taps drawing n on the home list and starts the lesson screen it asks for. */
    static ActivityController<DrawingActivity> openLesson(int n) {
        MainActivity home = launchHome();
        ListView list = homeList(home);
        list.performItemClick(list.getChildAt(n), n, n);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<DrawingActivity> lesson = Robolectric.buildActivity(DrawingActivity.class, intent).setup();
        waitForImage(lesson.get());
        return lesson;
    }

    /** Glide decodes on its own threads: waits until the step image is in decrip. */
    static ImageView waitForImage(DrawingActivity lesson) {
        ImageView decrip = (ImageView) lesson.findViewById(R.id.decrip);
        for (int i = 0; i < 250 && decrip.getDrawable() == null; i++) {
            idle(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertNotNull("step image shown", decrip.getDrawable());
        return decrip;
    }

    static void tap(DrawingActivity lesson, int id) {
        lesson.findViewById(id).performClick();
        idle(0);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A one-finger stroke from (x1, y1) to (x2, y2). */
    static void stroke(View view, float x1, float y1, float x2, float y2) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
