/*
 * Records finger strokes as Path and Paint pairs and, on every frame, replays all of them into an
 * offscreen ARGB bitmap that is then copied onto the view. onTouchEvent builds the stroke in
 * progress, and ACTION_UP moves it into the committed lists. onUndo, onRedo and startNew move
 * pairs between the committed and undone lists, then invalidate. Brush size and colour are static,
 * so every instance takes whichever values were set last when its next stroke starts.
 */
package bralerex.learnhowtodraw.lilcutegirls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The canvas of the lesson screen. Strokes are kept as paths so they can be undone; they are
 * drawn on a transparent layer, where erase strokes clear pixels and the reference image below
 * shows through.
 */
public class DrawingView extends View {

    /**
     * Size in dp and colour of the strokes that follow, set by the dial and the colour picker.
     */
    private static float brushSize = 5;
    private static int paintColor = Color.BLACK;

    /**
     * When false, onTouchEvent refuses touches, so they reach the views below instead of drawing.
     */
    public boolean ifDraw = true;
    /**
     * Read only at ACTION_DOWN, so switching it mid-stroke affects the next stroke, not the
     * current one.
     */
    private boolean erase = false;

    /**
     * paths and paints are parallel lists: index i of one pairs with index i of the other, and
     * every add or remove here touches both.
     */
    private ArrayList<Path> paths = new ArrayList<>();
    private ArrayList<Paint> paints = new ArrayList<>();
    /**
     * Redo stack, filled by onUndo and emptied by a new stroke or startNew.
     */
    private ArrayList<Path> undonePaths = new ArrayList<>();
    private ArrayList<Paint> undonePaints = new ArrayList<>();

    /**
     * The stroke in progress; it is null between strokes, which onDraw checks.
     */
    private Path drawPath;
    private Paint drawPaint;
    private Bitmap canvasBitmap;
    private Canvas drawCanvas;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setBrushSize(float newSize) {
        brushSize = newSize;
    }

    public static void setPaintColor(int newColor) {
        paintColor = newColor;
    }

    public void onErase(boolean isErase) {
        erase = isErase;
    }

    /**
     * Strokes survive a resize because onDraw replays them from the lists, not from the old
     * bitmap.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap throws for a zero width or height, which a view can report before layout.
        if (w > 0 && h > 0) {
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // There is nothing to draw into until onSizeChanged has run with a non-zero size.
        if (drawCanvas == null) {
            return;
        }
        // Wiping the layer and replaying every stroke is what lets undo remove an erase stroke and
        // bring back the pixels under it.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Order matters: an erase stroke clears only what strokes earlier in the list put down.
        for (int i = 0; i < paths.size(); i++) {
            drawCanvas.drawPath(paths.get(i), paints.get(i));
        }
        if (drawPath != null) {
            drawCanvas.drawPath(drawPath, drawPaint);
        }
        // Erased pixels are transparent in the bitmap, so the view shows what lies behind it
        // there.
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ifDraw) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke gets its own Paint, so later size, colour or erase changes leave
                // finished strokes as they were.
                drawPaint = new Paint();
                drawPaint.setAntiAlias(true);
                drawPaint.setStyle(Paint.Style.STROKE);
                drawPaint.setStrokeJoin(Paint.Join.ROUND);
                drawPaint.setStrokeCap(Paint.Cap.ROUND);
                // Converts dp to pixels: a brushSize of 5 at a display density of 2 gives a width
                // of 10 px.
                drawPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, brushSize, getResources().getDisplayMetrics()));
                drawPaint.setColor(paintColor);
                if (erase) {
                    // CLEAR makes this stroke set pixels to transparent instead of painting the
                    // colour.
                    drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }
                drawPath = new Path();
                drawPath.moveTo(x, y);
                // This zero-length segment means a tap with no movement still leaves a round dot
                // through the round cap.
                drawPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(x, y);
                paths.add(drawPath);
                paints.add(drawPaint);
                // A new stroke ends the redo history.
                undonePaths.clear();
                undonePaints.clear();
                // Cleared so onDraw does not draw the committed stroke a second time as the stroke
                // in progress.
                drawPath = null;
                break;
            default:
                // Other actions are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    public void onUndo() {
        if (paths.size() > 0) {
            // Only the last stroke moves; an empty list leaves both stacks alone.
            undonePaths.add(paths.remove(paths.size() - 1));
            undonePaints.add(paints.remove(paints.size() - 1));
            invalidate();
        }
    }

    public void onRedo() {
        if (undonePaths.size() > 0) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            paints.add(undonePaints.remove(undonePaints.size() - 1));
            invalidate();
        }
    }

    /**
     * This also empties the redo stack, so onRedo cannot bring back a cleared canvas.
     */
    public void startNew() {
        paths.clear();
        paints.clear();
        undonePaths.clear();
        undonePaints.clear();
        invalidate();
    }
}
