package com.priridex.common.widget.wave;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a WaveView: the wave moves sideways without end, the water rises from empty to 60% once,
 * and the amplitude swells and shrinks without end. cancel() must be called when the view goes
 * away, or the endless animators keep running.
 */
public class WaveHelper {

    private WaveView waveView;
    private AnimatorSet animatorSet;

    public WaveHelper(WaveView waveView) {
        this.waveView = waveView;
        initAnimation();
    }

    private void initAnimation() {
        // ObjectAnimator finds the WaveView setters by these property names, so renaming
        // setWaveShiftRatio and the other setters breaks the animation.
        List<Animator> animators = new ArrayList<>();

        // 水平移动：一秒移动一个波长
        ObjectAnimator shiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        // The restart from 1 back to 0 is seamless because the wave repeats every whole
        // wavelength.
        shiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        shiftAnim.setDuration(1000);
        shiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(shiftAnim);

        // 水位上升
        ObjectAnimator levelAnim = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, 0.6f);
        // Runs once and stays at 0.6 when done.
        levelAnim.setDuration(10000);
        levelAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(levelAnim);

        // 振幅变化
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.0001f, 0.05f);
        // REVERSE makes the amplitude swell and shrink in 5 s halves. On a 200 px view it peaks at
        // 10 px.
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        animators.add(amplitudeAnim);

        animatorSet = new AnimatorSet();
        // The set never ends by itself because two of its animators repeat forever.
        animatorSet.playTogether(animators);
    }

    public void start() {
        // The wave is switched on first because only the border is drawn until showWave is true.
        waveView.setShowWave(true);
        animatorSet.start();
    }

    public void cancel() {
        // end() moves each animator to its end value instead of freezing where it was.
        animatorSet.end();
    }
}
