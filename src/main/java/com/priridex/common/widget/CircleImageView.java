/*
 * Clips the normal image drawing to a circle that is rebuilt on every onDraw. Whatever the
 * superclass draws shows only inside that circle.
 */
package com.priridex.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形图片：把图片裁剪成内容区域内最大的圆来绘制，对任何Drawable都有效（包括Glide的渐变动画）
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Reused for every draw so onDraw allocates no new Path. It must be reset before each use.
     */
    private Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Padding is excluded from the content size. The diameter is the shorter side: a 100×60
        // content box gives a radius of 30, centred in that box.
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        clipPath.reset();
        clipPath.addCircle(left + width / 2f, top + height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);

        // restoreToCount undoes the clip, so later drawing on the same canvas is not confined to
        // the circle.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
