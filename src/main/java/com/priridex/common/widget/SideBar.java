/*
 * Draws the letters A to Z and # as a vertical index strip and turns touches on it into letter
 * picks. onDraw spaces the letters evenly over the height and highlights currentIndex.
 * dispatchTouchEvent maps the touch y to a letter, updates currentIndex, the optional hint
 * TextView and the listener, and clears all of them on release. onSizeChanged hides the strip
 * whenever its height is below the largest height seen while drawing.
 */
package com.priridex.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.priridex.common.R;

/**
 * 右边字母导航栏
 */
@SuppressLint("DrawAllocation")
public class SideBar extends View {
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H",
        "I", "J", "K", "L", "M", "N", "O", "P", "Q",
        "R", "S", "T", "U", "V", "W", "X", "Y",
        "Z", "#"};
    /**
     * Index into letters of the highlighted letter, -1 while nothing is touched.
     */
    private int currentIndex = -1;
    private Paint paint = new Paint();

    private TextView hintView;
    private Context context;
    int viewHeight;   //当前view的高度
    /**
     * Updated only in onDraw, so it stays 0 until the first draw and the strip shows at any size
     * before then.
     */
    int maxHeight;    //当前view出现过的最大高度

    public SideBar(Context context) {
        super(context);
        this.context = context;
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 设置显示字母的TextView
     */
    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewHeight = this.getHeight();
        if(maxHeight < viewHeight)
            maxHeight = viewHeight;
        int width = getWidth();
        //每个字母的平均高度
        int gap = viewHeight / letters.length;

        for (int i = 0; i < letters.length; i++) {
            //设置画笔颜色
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(20);
            //选中后的字母颜色
            if (i == currentIndex) {
                paint.setColor(Color.parseColor("#FF636B9C"));
                paint.setFakeBoldText(true);
            }
            //x坐标等于中间位置减去字母长度一半
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // Baselines step by one gap, e.g. height 540 gives gap 20 and baselines 20, 40, ...
            // 540, so # sits on the bottom edge.
            float yPos = gap * i + gap;

            canvas.drawText(letters[i], xPos, yPos, paint);
            // Clears the fake bold set for the highlighted letter, which is why color, typeface,
            // antialiasing and size are set again on each pass.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = currentIndex;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Uses the same split as onDraw, e.g. y 100 on a 540 px strip gives 100 / 540 * 27 = 5.0,
        // the letter F.
        final int newChoose = (int) (y / getHeight() * letters.length);

        switch (action) {
            // Only release clears the highlight and hides the hint; down, move and cancel fall
            // through to default.
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                currentIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundResource(R.drawable.sidebar_background);
                // The listener and hint fire only when the letter changes and the index is inside
                // letters, so dragging within one letter or past the strip's end reports nothing
                // new.
                if (oldChoose != newChoose && newChoose >= 0 && newChoose < letters.length) {
                    if (listener != null) {
                        listener.onLetterChanged(letters[newChoose]);
                    }
                    if (hintView != null) {
                        hintView.setText(letters[newChoose]);
                        hintView.setVisibility(View.VISIBLE);
                    }
                    currentIndex = newChoose;
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a height of 400 after drawing at 540 hides the strip until it is back to
        // 540.
        if(h >= maxHeight)
            setVisibility(View.VISIBLE);
        else
            setVisibility(View.INVISIBLE);
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onLetterChanged(String s);
    }
}
