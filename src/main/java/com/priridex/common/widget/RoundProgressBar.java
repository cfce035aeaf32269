/*
 * Draws a ring with up to three colored arcs laid end to end, each in proportion to its value out
 * of max. The setters clamp each value to the current max and schedule a redraw with
 * postInvalidate. onDraw turns the stored values into arc sweeps over the background ring.
 */
package com.priridex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.priridex.common.R;

public class RoundProgressBar extends View {

    private Paint paint = new Paint();
    private int circleColor;              //圆环的颜色
    private int progressColor;            //圆环上段颜色
    private int secondProgressColor;      //圆环下段颜色
    private int thirdProgressColor;
    private float roundWidth;             //圆环的宽度
    /**
     * Scale for all three values; zero draws the background ring only.
     */
    private int max = 100;                //最大进度
    private int progress;                 //当前进度
    private int secondProgress;           //二段进度
    private int thirdProgress;           //三段进度

    /**
     * 构造方法
     */
    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        /**
         * 获取自定义属性和使用自定义属性
         */
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        //获取自定义属性和默认值
        circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFFF0000);
        progressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF00FF00);
        secondProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundSecondProgressColor, 0xFF00FF00);
        thirdProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundThirdProgressColor, 0xFF00FF00);
        // The default of 4 is in pixels, since getDimension returns pixels.
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 4);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);

        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 画最外层的大圆环
         */
        int centre = getWidth() / 2; //获取圆心的x坐标
        // The centre comes from the width and serves as y too, so the view is expected to be as
        // tall as it is wide. Subtracting half the stroke keeps the ring inside it, e.g. width 200
        // and roundWidth 4 give centre 100 and radius 98, so the stroke reaches 100 from the
        // centre.
        int radius = (int) (centre - roundWidth / 2); //圆环的半径
        paint.setColor(circleColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环

        // Returns before the divisions below, which would fail on a zero max.
        if (max == 0) return;
        /**
         * 画进度百分比
         */
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(progressColor);
        // The integer division happens before the float conversion, so progress 33 of max 100
        // gives 11880 / 100 = 118 degrees, not 118.8.
        float angle = progress * 360 / max;
        // Arcs start at angle 0, the 3 o'clock position, and sweep clockwise.
        canvas.drawArc(oval, 0, angle, false, paint);  //根据进度画圆弧

        if (secondProgress > 0) {
            paint.setColor(secondProgressColor);
            canvas.drawArc(oval, angle, secondProgress * 360 / max, false, paint);
        }
        if (thirdProgress > 0) {
            paint.setColor(thirdProgressColor);
            // The third arc starts where the second ends, e.g. progress 25 and second progress 25
            // of 100 put it at 90 + 90 = 180 degrees.
            canvas.drawArc(oval, angle + secondProgress * 360 / max, thirdProgress * 360 / max, false, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Changes the scale only; stored progress values keep their numbers, are not re-clamped, and
     * the ring changes on the next draw.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("not less than 0");
        }
        this.max = max;
    }

    /**
     * postInvalidate lets these setters be called from a thread other than the UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("not less than 0");
        }
        // Values above max are stored as max, e.g. 150 with max 100 draws a full circle.
        if (progress > max) {
            this.progress = max;
            this.postInvalidate();
        } else {
            this.progress = progress;
            this.postInvalidate();
        }
    }
    public synchronized void setSecondProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("not less than 0");
        }
        if (progress > max) {
            this.secondProgress = max;
            this.postInvalidate();
        } else {
            this.secondProgress = progress;
            this.postInvalidate();
        }
    }
    public synchronized void setThirdProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("not less than 0");
        }
        if (progress > max) {
            this.thirdProgress = max;
            this.postInvalidate();
        } else {
            this.thirdProgress = progress;
            this.postInvalidate();
        }
    }

    public synchronized void refresh() {
        this.postInvalidate();
    }

    public void setCircleColor(int color) {
        // Takes effect on the next draw; no redraw is requested here.
        this.circleColor = color;
    }

    public int getMax() {
        return max;
    }
}
