/*
 * Checks the lesson screen's first-run tours through the rl_follow layer, whose txt_select caption
 * names the control in focus while the img_follow bitmap is clear over that control. One tour
 * walks the drawing tools, and another begins when the menu opens. Tapping img_follow moves to the
 * next step and txt_skip ends the tour. A freshly opened lesson then shows whether an ended tour
 * stays ended.
 */
package bralerex.learnhowtodraw.lilcutegirls;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static bralerex.learnhowtodraw.lilcutegirls.Lessons.idle;
import static bralerex.learnhowtodraw.lilcutegirls.Lessons.openLesson;
import static bralerex.learnhowtodraw.lilcutegirls.Lessons.tap;
import static org.junit.Assert.assertEquals;

/** The first-run tours: each test starts with no "Follow" preferences. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TourTest {

    /**
     * Reads the caption, which names the control the tour is pointing at.
     */
    private static String shown(DrawingActivity lesson) {
        return ((TextView) lesson.findViewById(R.id.txt_select)).getText().toString();
    }

    /** The overlay's alpha over the centre of view. */
    private static int overlayAlphaOver(DrawingActivity lesson, View view) {
        // Assumes img_follow holds a BitmapDrawable, and the cast throws otherwise.
        Bitmap overlay = ((BitmapDrawable) ((ImageView) lesson.findViewById(R.id.img_follow)).getDrawable()).getBitmap();
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // Screen coordinates are used directly as bitmap pixels, which holds only while the
        // overlay is screen-sized at the origin; for example, a 60x60 view at (100, 40) reads
        // pixel (130, 70), and a point outside the bitmap makes getPixel throw.
        return Color.alpha(overlay.getPixel(loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2));
    }

    @Test
    public void toolsTourWalksEachToolCirclingItThenStaysEnded() {
        DrawingActivity lesson = openLesson(0).get();
        idle(200);
        View follow = lesson.findViewById(R.id.rl_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals("Pencil", shown(lesson));
        // The control in focus must read alpha 0, while a control out of focus, such as zoom, must
        // read 0x99.
        assertEquals(0, overlayAlphaOver(lesson, lesson.findViewById(R.id.brush)));
        assertEquals(0x99, overlayAlphaOver(lesson, lesson.findViewById(R.id.zoom)));

        // The two arrays are parallel: after Pencil, tap i must show names[i] with tools[i]
        // uncovered, six steps in this order.
        int[] tools = {R.id.brushSize, R.id.rubber, R.id.chooseColor, R.id.moveit, R.id.zoom, R.id.btn_menu};
        String[] names = {"Size", "Eraser", "Colour", "Move", "Zoom", "More"};
        for (int i = 0; i < tools.length; i++) {
            tap(lesson, R.id.img_follow);
            assertEquals(names[i], shown(lesson));
            assertEquals(0, overlayAlphaOver(lesson, lesson.findViewById(tools[i])));
        }
        // The seventh tap, after More, must end the tour.
        tap(lesson, R.id.img_follow);
        assertEquals(View.GONE, follow.getVisibility());

        // A new activity for the same lesson checks that the ended tour is remembered beyond the
        // first activity.
        DrawingActivity again = openLesson(0).get();
        idle(200);
        assertEquals(View.GONE, again.findViewById(R.id.rl_follow).getVisibility());
    }

    @Test
    public void skipEndsEachTourInProgressForGood() {
        DrawingActivity lesson = openLesson(0).get();
        idle(200);
        View follow = lesson.findViewById(R.id.rl_follow);
        tap(lesson, R.id.txt_skip);
        assertEquals(View.GONE, follow.getVisibility());

        // Opening the menu starts the second tour, whose first step must be Save with img_save
        // uncovered.
        tap(lesson, R.id.btn_menu);
        idle(1000);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals("Save", shown(lesson));
        assertEquals(0, overlayAlphaOver(lesson, lesson.findViewById(R.id.img_save)));
        tap(lesson, R.id.img_follow);
        assertEquals("Favourite", shown(lesson));
        // Skipping at the second step, not only at the start, must also end the tour.
        tap(lesson, R.id.txt_skip);
        assertEquals(View.GONE, follow.getVisibility());

        DrawingActivity again = openLesson(0).get();
        idle(200);
        // After that skip, opening the menu in a new lesson must not bring the tour back.
        tap(again, R.id.btn_menu);
        idle(1000);
        assertEquals(View.GONE, again.findViewById(R.id.rl_follow).getVisibility());
    }
}
