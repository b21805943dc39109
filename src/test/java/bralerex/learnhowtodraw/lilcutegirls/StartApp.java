/*
 * Drives the app from its home screen to a lesson under Robolectric with native graphics, saving a
 * PNG at each of three stages. It idles the main looper before each picture so that posted work
 * and the drawer's slide finish first. The click on the list only records an intent, so the lesson
 * activity is built from that recorded intent.
 */
package bralerex.learnhowtodraw.lilcutegirls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, as README says: the home screen, then with its drawer open,
 * then the first drawing's lesson, each written as a PNG into target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted during setup, so the first picture shows the settled layout.
        shadowOf(Looper.getMainLooper()).idle();
        picture(home, "target/home.png");
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // The drawer opens with an animation, and advancing the looper clock by one second lets it
        // finish before the picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        picture(home, "target/home-drawer.png");

        // Takes the first child of content_frame as the list, and the cast throws if that child is
        // not a ListView.
        ListView list = (ListView) ((ViewGroup) home.findViewById(R.id.content_frame)).getChildAt(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Under Robolectric the click starts nothing: the shadow keeps the intent, and this gives
        // null if no start was requested.
        Intent intent = shadowOf(home).getNextStartedActivity();
        DrawingActivity lesson = Robolectric.buildActivity(DrawingActivity.class, intent).setup().get();
        // Advances the looper 10 seconds in 100 steps of 100 ms, with a real 20 ms sleep each
        // time, giving other threads real time as well.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        picture(lesson, "target/lesson.png");
    }

    private static void picture(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a missing target folder makes this
        // throw.
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Wrote " + path);
    }
}
