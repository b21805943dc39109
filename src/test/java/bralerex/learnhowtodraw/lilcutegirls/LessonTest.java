/*
 * Walks the lesson flow from the launcher: the home and drawer lists, opening a drawing at its
 * first step, and stepping through steps with stops at both ends. It also covers back, the hide
 * cycle, the toolbar and the side menu. Synthetic multi-touch events move, zoom and rotate the
 * reference image. Step images are checked by drawing the ImageView's drawable at its own size and
 * sampling pixels, and the image's transform by reading its image matrix.
 */
package bralerex.learnhowtodraw.lilcutegirls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static bralerex.learnhowtodraw.lilcutegirls.Lessons.idle;
import static bralerex.learnhowtodraw.lilcutegirls.Lessons.openLesson;
import static bralerex.learnhowtodraw.lilcutegirls.Lessons.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonTest {

    @Before
    public void setUp() {
        Lessons.tourDone();
    }

    /** The colour of the shown step image at fraction fx of its width, on its middle row. */
    private static int colorAt(ImageView image, float fx) {
        // Draws the drawable at its intrinsic size, so fx picks the same column of the step image
        // whatever the view's size or matrix.
        Drawable d = image.getDrawable();
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        // Samples the middle row; fx 0.5 is the centre column.
        return b.getPixel((int) (b.getWidth() * fx), b.getHeight() / 2);
    }

    private static String stepLabel(DrawingActivity lesson) {
        return ((TextView) lesson.findViewById(R.id.txt_step_count)).getText().toString();
    }

    @Test
    public void homeListsDrawingsAndDrawerRows() {
        MainActivity home = Lessons.launchHome();
        // At least two, since other tests open drawing index 1.
        assertTrue(Lessons.homeList(home).getAdapter().getCount() >= 2);
        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        assertEquals(8, drawer.getAdapter().getCount());
        // getView on the adapter builds row 2 off screen, so its text and icon can be checked
        // without layout.
        View row = drawer.getAdapter().getView(2, null, drawer);
        assertEquals("Favorites", ((TextView) row.findViewById(R.id.txtDrawer)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void tapOnSecondDrawingOpensItsFirstStep() {
        DrawingActivity lesson = openLesson(1).get();
        assertEquals("Cute Girl With Cat", ((TextView) lesson.findViewById(R.id.txt_title)).getText().toString());
        // Steps count from 1, so the first of four shows as 1/4.
        assertEquals("1/4", stepLabel(lesson));
        ImageView decrip = (ImageView) lesson.findViewById(R.id.decrip);
        // Drawing 2 is blue squares that grow by step: step 1 is blue in the middle only.
        assertEquals(Color.rgb(0x1E, 0x88, 0xE5), colorAt(decrip, 0.5f));
        // At 35% of the width step 1 is still white; this is the point where later steps differ.
        assertEquals(Color.WHITE, colorAt(decrip, 0.35f));
    }

    @Test
    public void nextAndPreviousWalkTheStepsAndStopAtBothEnds() {
        DrawingActivity lesson = openLesson(1).get();
        // Previous on the first step stays at 1/4.
        tap(lesson, R.id.btn_previous);
        assertEquals("1/4", stepLabel(lesson));
        tap(lesson, R.id.btn_next);
        assertEquals("2/4", stepLabel(lesson));
        // The new step image arrives asynchronously; the loop below waits up to 100 times 20 ms
        // for the sampled point to turn blue.
        ImageView decrip = Lessons.waitForImage(lesson);
        for (int i = 0; i < 100 && colorAt(decrip, 0.35f) == Color.WHITE; i++) {
            idle(20);
        }
        assertEquals(Color.rgb(0x1E, 0x88, 0xE5), colorAt(decrip, 0.35f));
        // Four taps from step 2 would pass 4, so the label shows that next stops at the last step.
        for (int i = 0; i < 4; i++) {
            tap(lesson, R.id.btn_next);
        }
        assertEquals("4/4", stepLabel(lesson));
        // In the same way, five taps back from 4 stop at 1.
        for (int i = 0; i < 5; i++) {
            tap(lesson, R.id.btn_previous);
        }
        assertEquals("1/4", stepLabel(lesson));
    }

    @Test
    public void backReturnsToTheHomeScreen() {
        DrawingActivity lesson = openLesson(0).get();
        tap(lesson, R.id.btn_back);
        // Back finishes the lesson activity.
        assertTrue(lesson.isFinishing());
    }

    @Test
    public void hideButtonCyclesTheLayers() {
        DrawingActivity lesson = openLesson(0).get();
        View decrip = lesson.findViewById(R.id.decrip);
        View drawing = lesson.findViewById(R.id.drawing);
        View change = lesson.findViewById(R.id.img_change);
        // Each row gives, for one tap: the reference image's visibility, the drawing's visibility,
        // and the icon resource on img_change; after three taps both layers are visible.
        int[][] expected = {{View.GONE, View.VISIBLE, R.drawable.btnhide3},
                {View.VISIBLE, View.GONE, R.drawable.btnhide1},
                {View.VISIBLE, View.VISIBLE, R.drawable.btnhide2}};
        for (int[] state : expected) {
            tap(lesson, R.id.rl_hide_img);
            assertEquals(state[0], decrip.getVisibility());
            assertEquals(state[1], drawing.getVisibility());
            // shadowOf reports which resource the background drawable was inflated from.
            assertEquals(state[2], shadowOf(change.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void toolbarOpensAndCloses() {
        DrawingActivity lesson = openLesson(0).get();
        View menu = lesson.findViewById(R.id.ll_menu);
        View undo = lesson.findViewById(R.id.btn_undo);
        tap(lesson, R.id.img_menu);
        // Each wait lets the open or close animation finish before widths are read.
        idle(1000);
        tap(lesson, R.id.img_menu);
        idle(1000);
        // Two taps leave the bar collapsed to width 0 together with its undo button; a third tap
        // opens it.
        assertEquals(0, menu.getWidth());
        assertEquals(0, undo.getWidth());
        tap(lesson, R.id.img_menu);
        idle(1000);
        assertTrue(menu.getWidth() > 0);
        assertTrue(undo.getWidth() > 0);
    }

    @Test
    public void sideMenuOpensAndCloses() {
        DrawingActivity lesson = openLesson(0).get();
        View side = lesson.findViewById(R.id.ll_sidemenu);
        // btn_menu toggles the side menu, and rl_close also closes it.
        tap(lesson, R.id.btn_menu);
        assertEquals(View.VISIBLE, side.getVisibility());
        tap(lesson, R.id.btn_menu);
        assertEquals(View.GONE, side.getVisibility());
        tap(lesson, R.id.btn_menu);
        // Lets the opening animation finish before the menu is closed with rl_close.
        idle(1000);
        tap(lesson, R.id.rl_close);
        assertEquals(View.GONE, side.getVisibility());
        tap(lesson, R.id.btn_menu);
        assertEquals(View.VISIBLE, side.getVisibility());
    }

    /**
     * Builds a MotionEvent with one pointer per x,y pair, ids 0 to n-1, all at time 0, so tests
     * can send multi-finger gestures.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The trailing arguments are meta and button state, x and y precision of 1, device id,
        // edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float[] matrixOf(ImageView image) {
        float[] values = new float[9];
        // Nine values in row-major order, indexed below by Matrix constants such as MTRANS_X.
        image.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void moveDragsTheReferenceImage() {
        DrawingActivity lesson = openLesson(0).get();
        ImageView decrip = (ImageView) lesson.findViewById(R.id.decrip);
        // moveit makes touches on the reference image drag it.
        tap(lesson, R.id.moveit);
        decrip.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        decrip.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 80));
        float[] m = matrixOf(decrip);
        // The drag from (100,100) to (130,80) shows up one to one as a translation of +30, -20.
        assertEquals(30f, m[Matrix.MTRANS_X], 0.01f);
        assertEquals(-20f, m[Matrix.MTRANS_Y], 0.01f);
        decrip.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 80));
        // Lifting the finger leaves the drawing layer visible.
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.drawing).getVisibility());
    }

    @Test
    public void zoomScalesTheReferenceImageAndAThirdFingerRotatesIt() {
        DrawingActivity lesson = openLesson(0).get();
        ImageView decrip = (ImageView) lesson.findViewById(R.id.decrip);
        tap(lesson, R.id.zoom);
        decrip.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Second finger down: pointer index 1 sits in the bits above ACTION_POINTER_INDEX_SHIFT.
        decrip.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        decrip.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 75, 100, 225, 100));
        float[] m = matrixOf(decrip);
        // The fingers go from 100 px apart to 150 px (75 to 225), so the scale is 150/100 = 1.5;
        // both stay on y=100, so there is no rotation and no skew.
        assertEquals(1.5f, m[Matrix.MSCALE_X], 0.01f);
        assertEquals(0f, m[Matrix.MSKEW_X], 0.01f);
        // Three pointers are sent, with the second moved down to y=200; the image must now turn,
        // which shows as a non-zero skew term.
        decrip.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 75, 100, 225, 200, 150, 300));
        assertTrue(Math.abs(matrixOf(decrip)[Matrix.MSKEW_X]) > 0.1f);
    }
}
