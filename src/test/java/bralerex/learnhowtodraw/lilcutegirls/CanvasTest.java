/*
 * Drives the lesson screen's drawing tools through real taps and touch strokes. Each test checks
 * the outcome by rendering the drawing view into a bitmap and reading a pixel's alpha or colour.
 * setUp gives each test a fresh lesson for drawing 0. The colour-picker helpers find the four
 * SeekBars in the dialog's view tree, set them, and confirm with the positive button.
 */
package bralerex.learnhowtodraw.lilcutegirls;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static bralerex.learnhowtodraw.lilcutegirls.Lessons.idle;
import static bralerex.learnhowtodraw.lilcutegirls.Lessons.openLesson;
import static bralerex.learnhowtodraw.lilcutegirls.Lessons.stroke;
import static bralerex.learnhowtodraw.lilcutegirls.Lessons.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Drawing, through the lesson screen's own buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTest {

    private DrawingActivity lesson;
    private View drawing;

    @Before
    public void setUp() {
        Lessons.tourDone();
        lesson = openLesson(0).get();
        drawing = lesson.findViewById(R.id.drawing);
    }

    /**
     * Renders only the drawing view into a new transparent bitmap, so alpha 0 means no stroke
     * covers that point, whatever the reference image beneath shows.
     */
    private int pixel(int x, int y) {
        Bitmap b = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    /**
     * Walks the view tree depth-first, so the bars come back in layout order, which the picker
     * helpers rely on.
     */
    private static List<SeekBar> seekBars(View view, List<SeekBar> found) {
        if (view instanceof SeekBar) {
            found.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                seekBars(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Opens the colour picker with chooseColor; its bars are alpha, red, green, blue. */
    private static List<SeekBar> openPicker(DrawingActivity lesson) {
        tap(lesson, R.id.chooseColor);
        return seekBars(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), new ArrayList<SeekBar>());
    }

    private static void pick(List<SeekBar> bars, int... argb) {
        for (int i = 0; i < 4; i++) {
            bars.get(i).setProgress(argb[i]);
        }
        // The positive button applies the colour; idle(0) runs any posted work before the test
        // goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void touchDrawsOnlyWhileDrawingIsOnAndBrushTurnsEraseOff() {
        // A horizontal stroke on y=100 from x=40 to 160; the point 50 px below it is far outside
        // the brush, so it stays transparent.
        stroke(drawing, 40, 100, 160, 100);
        assertNotEquals(0, Color.alpha(pixel(100, 100)));
        assertEquals(0, Color.alpha(pixel(100, 150)));

        // moveit turns drawing off, so the stroke at y=150 must leave nothing.
        tap(lesson, R.id.moveit);
        stroke(drawing, 40, 150, 160, 150);
        tap(lesson, R.id.rubber);
        // rubber turns drawing back on in erase mode, and brush must then switch erase off.
        tap(lesson, R.id.brush);
        assertEquals(0, Color.alpha(pixel(100, 150)));
        stroke(drawing, 40, 200, 160, 200);
        // Had erase stayed on, this stroke would clear instead of paint, and the pixel would stay
        // transparent.
        assertNotEquals(0, Color.alpha(pixel(100, 200)));
    }

    @Test
    public void eraserClearsStrokes() {
        stroke(drawing, 40, 100, 160, 100);
        tap(lesson, R.id.rubber);
        // The same path and brush width, so the erase stroke covers every pixel the first stroke
        // painted.
        stroke(drawing, 40, 100, 160, 100);
        assertEquals(0, Color.alpha(pixel(100, 100)));
    }

    @Test
    public void undoAndRedoTakeTheLastStrokeAwayAndBack() {
        stroke(drawing, 40, 100, 160, 100);
        tap(lesson, R.id.btn_undo);
        // onDraw replays only the strokes still listed, so the undone stroke vanishes; redo brings
        // it back.
        assertEquals(0, Color.alpha(pixel(100, 100)));
        tap(lesson, R.id.btn_redo);
        assertNotEquals(0, Color.alpha(pixel(100, 100)));
    }

    @Test
    public void clearAsksAndEmptiesTheCanvasOnYesOnly() {
        stroke(drawing, 40, 100, 160, 100);
        // The negative button leaves the stroke; the positive one removes it.
        tap(lesson, R.id.rl_delete);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertNotEquals(0, Color.alpha(pixel(100, 100)));
        tap(lesson, R.id.rl_delete);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(0, Color.alpha(pixel(100, 100)));
    }

    @Test
    public void chosenColourDrawsAndStartsTheNextPicker() {
        // The bars are alpha, red, green, blue, so 255, 255, 0, 0 is opaque red, equal to
        // Color.RED.
        pick(openPicker(lesson), 255, 255, 0, 0);
        stroke(drawing, 40, 100, 160, 100);
        // An exact match holds only in the stroke's core, away from its anti-aliased edges.
        assertEquals(Color.RED, pixel(100, 100));
        List<SeekBar> bars = openPicker(lesson);
        // The new picker starts from the last chosen colour: red 255, green 0.
        assertEquals(255, bars.get(1).getProgress());
        assertEquals(0, bars.get(2).getProgress());
    }

    @Test
    public void pickerOpenWhileRecreatedReportsToTheNewActivity() {
        // A second lesson, separate from setUp's, so it can be recreated while its picker is open.
        ActivityController<DrawingActivity> controller = openLesson(0);
        List<SeekBar> bars = openPicker(controller.get());
        DrawingActivity recreated = controller.recreate().get();
        idle(0);
        // These bars belong to the dialog opened before recreation; picking opaque green on them
        // must reach the new activity, as its next picker shows.
        pick(bars, 255, 0, 255, 0);
        bars = openPicker(recreated);
        assertEquals(0, bars.get(1).getProgress());
        assertEquals(255, bars.get(2).getProgress());
    }

    @Test
    public void dialSetsTheBrushSizeAndPreviewDot() {
        View panel = lesson.findViewById(R.id.icons);
        View dial = lesson.findViewById(R.id.number_picker);
        tap(lesson, R.id.brushSize);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.rl_tap).getVisibility());
        // A touch at the dial's right edge turns it a quarter: 13 of 50.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, dial.getWidth(), dial.getHeight() / 2, 0));
        // The preview dot's width follows the dial's value.
        assertEquals(13, lesson.findViewById(R.id.img_point).getLayoutParams().width);
        stroke(drawing, 40, 100, 160, 100);
        // A 13 px wide stroke centred on y=100 reaches 106.5, so y=105 lies inside it and y=108
        // outside.
        assertNotEquals(0, Color.alpha(pixel(100, 105)));
        assertEquals(0, Color.alpha(pixel(100, 108)));

        // Tapping rl_tap outside the panel hides it, and so does its close button.
        tap(lesson, R.id.rl_tap);
        assertEquals(View.GONE, panel.getVisibility());
        tap(lesson, R.id.brushSize);
        tap(lesson, R.id.img_close);
        assertEquals(View.GONE, panel.getVisibility());
    }
}
