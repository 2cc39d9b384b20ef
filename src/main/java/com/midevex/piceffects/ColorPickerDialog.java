/*
 * Presents a fixed 8 x 6 palette in a dialog and reports picks to a listener. colorAt is the
 * single source of each cell's colour. onDraw uses it to paint the cells and onTouchEvent uses it
 * to map a touch back to a colour, so the drawn and the reported colours always match. The
 * listener is called on every touch event, not only on release, and the dialog closes itself on
 * ACTION_UP.
 */
package com.midevex.piceffects;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dialog showing a palette of colour cells: a row of greys, then hues at several shades. The cell
 * of the initial colour, if there is one, is framed. While the finger moves over the palette the
 * colour under it is reported with onColorSelected(color, true); lifting it reports the colour with
 * onColorSelected(color) and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onColorSelected(int color, Boolean isTouchAllowed);
    }

    private static final int COLUMNS = 8, ROWS = 6;
    private final int initialColor;
    private final OnColorSelectedListener listener;

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
        this.initialColor = initialColor;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a color");
        setContentView(new PaletteView(getContext()));
    }

    /**
     * Row 0 runs from white to black; the other rows hold COLUMNS hues, from pale to dark.
     */
    static int colorAt(int column, int row) {
        if (row == 0) {
            // Integer steps: column 0 gives 255, column 7 gives 0, and column 3 gives 255 - 765 /
            // 7 = 255 - 109 = 146.
            int v = 255 - 255 * column / (COLUMNS - 1);
            return Color.rgb(v, v, v);
        }
        // Columns spread the hue evenly, 45 degrees apart, so column 2 is 90.
        float hue = 360f * column / COLUMNS;
        // Row 1 is 0.35 saturated and row 3 reaches 1 (1.05 clamped); value falls from 1 in row 1
        // (1.6 clamped) to 0.4 in row 5.
        float saturation = Math.min(1f, 0.35f * row);
        float value = Math.min(1f, 0.1f + 0.3f * (ROWS - row));
        return Color.HSVToColor(new float[]{hue, saturation, value});
    }

    private class PaletteView extends View {
        private final Paint paint = new Paint();

        PaletteView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            // Height follows width at 6 / 8 so the cells come out square, e.g. 800 wide gives 600
            // high.
            setMeasuredDimension(width, width * ROWS / COLUMNS);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellWidth = (float) getWidth() / COLUMNS, cellHeight = (float) getHeight() / ROWS;
            for (int row = 0; row < ROWS; row++) {
                for (int column = 0; column < COLUMNS; column++) {
                    int color = colorAt(column, row);
                    float left = column * cellWidth, top = row * cellHeight;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(color);
                    canvas.drawRect(left, top, left + cellWidth, top + cellHeight, paint);
                    // Only an exact match with a palette colour gets a frame; any other initial
                    // colour leaves the whole palette unframed.
                    if (color == initialColor) {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(cellHeight / 8);
                        // Bright cells, with a channel sum above 380, get a black frame and darker
                        // ones a white frame, so the frame shows on either.
                        paint.setColor(Color.red(color) + Color.green(color) + Color.blue(color) > 380
                                ? Color.BLACK : Color.WHITE);
                        canvas.drawRect(left, top, left + cellWidth, top + cellHeight, paint);
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Clamping keeps drags beyond the view's edges on the outer cells, e.g. a negative x
            // maps to column 0 and x equal to the width (8 before clamping) maps to column 7.
            int column = Math.max(0, Math.min(COLUMNS - 1, (int) (event.getX() * COLUMNS / getWidth())));
            int row = Math.max(0, Math.min(ROWS - 1, (int) (event.getY() * ROWS / getHeight())));
            int color = colorAt(column, row);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onColorSelected(color);
                dismiss();
            } else {
                listener.onColorSelected(color, true);
            }
            // Returning true, including for ACTION_DOWN, is what makes the view receive the
            // following MOVE and UP events.
            return true;
        }
    }
}
