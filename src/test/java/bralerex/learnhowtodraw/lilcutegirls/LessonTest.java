package bralerex.learnhowtodraw.lilcutegirls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    @Before
    public void tourDone() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Follow", Context.MODE_PRIVATE).edit()
                .putString("appName", "tattoo").putString("menu", "menu").commit();
    }

    static MainActivity launchHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Taps drawing n on the home list and starts the lesson screen it asks for. */
    static DrawingActivity openLesson(int n) {
        MainActivity home = launchHome();
        ListView list = (ListView) ((android.view.ViewGroup) home.findViewById(R.id.content_frame)).getChildAt(0);
        list.performItemClick(list.getChildAt(n), n, n);
        Intent intent = shadowOf(home).getNextStartedActivity();
        DrawingActivity lesson = Robolectric.buildActivity(DrawingActivity.class, intent).setup().get();
        waitForImage(lesson);
        return lesson;
    }

    static void waitForImage(Activity lesson) {
        ImageView decrip = (ImageView) lesson.findViewById(R.id.decrip);
        for (int i = 0; i < 200 && decrip.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertNotNull("step image shown", decrip.getDrawable());
    }

    @Test
    public void homeListsDrawingsAndDrawerRows() {
        MainActivity home = launchHome();
        ListView list = (ListView) ((android.view.ViewGroup) home.findViewById(R.id.content_frame)).getChildAt(0);
        assertTrue(list.getAdapter().getCount() >= 2);
        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        assertEquals(8, drawer.getAdapter().getCount());
        View row = drawer.getAdapter().getView(2, null, drawer);
        assertEquals("Favorites", ((TextView) row.findViewById(R.id.txtDrawer)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void tapOnSecondDrawingOpensItsLesson() {
        DrawingActivity lesson = openLesson(1);
        assertEquals(HomeFragment.inform.get(1).getTitle(), ((TextView) lesson.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("1/4", ((TextView) lesson.findViewById(R.id.txt_step_count)).getText().toString());
    }
}
