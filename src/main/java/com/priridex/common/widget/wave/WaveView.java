/*
 * Draws a centred circle or square. When showWave is set it fills the shape with two clipped
 * sine-wave areas, then strokes an optional border over them. Every setter stores its value and
 * calls invalidate, so animating a ratio redraws the view each frame. onDraw rebuilds the shape
 * path and both wave paths from the current ratios, reusing the same Path objects each time.
 */
package com.priridex.common.widget.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water inside a circle or square: two sine waves (a lighter one behind, shifted by a quarter
 * wavelength) filled from the wave line down to the bottom. One wavelength spans the view width.
 * The ratios below are the properties WaveHelper animates:
 * wave shift (0..1 of a wavelength), water level (0..1 of the height, from the bottom) and
 * amplitude (of the height). Nothing but the border is drawn until setShowWave(true).
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    /**
     * The behind colour is drawn first, so the front colour lies over it wherever both waves
     * cover.
     */
    private static final int BEHIND_WAVE_COLOR = Color.parseColor("#28FFFFFF");
    private static final int FRONT_WAVE_COLOR = Color.parseColor("#3CFFFFFF");

    /**
     * Until something sets them, these give water at half height with an amplitude of 5% of the
     * height.
     */
    private float waveShiftRatio = 0f;
    private float waterLevelRatio = 0.5f;
    private float amplitudeRatio = 0.05f;
    private boolean showWave;
    private ShapeType shapeType = ShapeType.CIRCLE;

    /**
     * Paints and paths are reused across draws; each path is reset before it is rebuilt.
     */
    private Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path wavePath = new Path();
    private Path shapePath = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        wavePaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 means no border; onDraw checks for it and setBorder can set it back.
        borderPaint.setStrokeWidth(0);
    }

    /**
     * 设置边框，宽度为0时不画边框
     */
    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float borderWidth = borderPaint.getStrokeWidth();
        // The diameter or side of the shape is the view's shorter side.
        float size = Math.min(width, height);

        // The shape is centred; the border stroke lies just inside the view bounds.
        shapePath.reset();
        if (shapeType == ShapeType.CIRCLE) {
            // The fill is inset by the full border width. With size 100 and border 4 the fill
            // radius is 46, while the border circle has radius 48, so its 4-pixel stroke spans
            // 46..50 and covers the fill edge.
            shapePath.addCircle(width / 2f, height / 2f, size / 2f - borderWidth, Path.Direction.CW);
        } else {
            float left = (width - size) / 2f + borderWidth;
            float top = (height - size) / 2f + borderWidth;
            shapePath.addRect(left, top, left + size - 2 * borderWidth, top + size - 2 * borderWidth, Path.Direction.CW);
        }

        if (showWave) {
            // Waves are clipped to the shape, and the clip is undone before the border so the
            // stroke is not cut.
            int saveCount = canvas.save();
            canvas.clipPath(shapePath);
            wavePaint.setColor(BEHIND_WAVE_COLOR);
            // Adding 0.25 moves the behind wave a quarter wavelength. Values past 1 wrap
            // naturally, because sine repeats every 2π.
            canvas.drawPath(buildWave(width, height, waveShiftRatio + 0.25f), wavePaint);
            wavePaint.setColor(FRONT_WAVE_COLOR);
            canvas.drawPath(buildWave(width, height, waveShiftRatio), wavePaint);
            canvas.restoreToCount(saveCount);
        }

        if (borderWidth > 0) {
            if (shapeType == ShapeType.CIRCLE) {
                canvas.drawCircle(width / 2f, height / 2f, (size - borderWidth) / 2f, borderPaint);
            } else {
                // The stroke is centred on this edge. With width 100, size 100 and border 4, left
                // is 2 and the side is 96, so the stroke spans 0..4.
                float left = (width - size + borderWidth) / 2f;
                float top = (height - size + borderWidth) / 2f;
                canvas.drawRect(left, top, left + size - borderWidth, top + size - borderWidth, borderPaint);
            }
        }
    }

    /**
     * Outlines a closed area from the bottom-left corner, along the sine line, to the bottom-right
     * corner. It returns the shared wavePath, so each result must be drawn before the next call
     * rebuilds it.
     */
    private Path buildWave(int width, int height, float shiftRatio) {
        // level is the y of the wave's rest line, measured down from the top. Ratio 0.6 on height
        // 200 gives 80.
        float level = height * (1f - waterLevelRatio);
        float amplitude = height * amplitudeRatio;
        double shift = 2 * Math.PI * shiftRatio;
        wavePath.reset();
        wavePath.moveTo(0, height);
        // Samples every 2 pixels. Because x/width runs from 0 to 1, exactly one period spans the
        // width.
        for (int x = 0; x <= width; x += 2) {
            // Example: with width 200, x 50 and shift 0, sin(π/2) is 1, so y is level plus
            // amplitude. That is the lowest point, since y grows downward.
            float y = (float) (level + amplitude * Math.sin(2 * Math.PI * x / width + shift));
            wavePath.lineTo(x, y);
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        return wavePath;
    }
}
