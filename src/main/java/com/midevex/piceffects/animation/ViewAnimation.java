package com.midevex.piceffects.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

// SKELETON: to be written
public class ViewAnimation {
    public static ViewAnimation with(AnimationType type) { return new ViewAnimation(); }
    public ViewAnimation duration(long ms) { return this; }
    public ViewAnimation interpolate(Interpolator interpolator) { return this; }
    public ViewAnimation withListener(Animator.AnimatorListener listener) { return this; }
    public RunningAnimation playOn(View view) { return new RunningAnimation(); }

    public static class RunningAnimation {
    }
}
