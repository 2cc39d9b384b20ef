/*
 * Builds and starts a property animation on a view in a fluent style. with picks the type, and
 * duration, interpolate and withListener configure it. playOn resets the view, builds an
 * AnimatorSet for the type and starts it at once. One builder can serve several views, because
 * playOn only reads its fields.
 */
package com.midevex.piceffects.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * Plays one of the AnimationType slides on a view with the platform's animators. Each play starts
 * from the view's plain state (opaque, not translated), so a view that slid out can slide in again.
 */
public class ViewAnimation {
    private final AnimationType type;
    /**
     * Milliseconds; one second unless duration is called.
     */
    private long duration = 1000;
    private Interpolator interpolator;
    private Animator.AnimatorListener listener;

    private ViewAnimation(AnimationType type) {
        this.type = type;
    }

    public static ViewAnimation with(AnimationType type) {
        return new ViewAnimation(type);
    }

    public ViewAnimation duration(long ms) {
        duration = ms;
        return this;
    }

    public ViewAnimation interpolate(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ViewAnimation withListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public RunningAnimation playOn(View view) {
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        // The distances come from the parent, so the view must already be attached and laid out
        // when playOn runs.
        ViewGroup parent = (ViewGroup) view.getParent();
        AnimatorSet set = new AnimatorSet();
        switch (type) {
            case SlideInRight:
                // parent width minus the view's left puts the view's left edge at the parent's
                // right edge, e.g. parent 1080 wide and left 40 start at 1040.
                set.playTogether(
                        ObjectAnimator.ofFloat(view, "translationX", parent.getWidth() - view.getLeft(), 0),
                        ObjectAnimator.ofFloat(view, "alpha", 0, 1));
                break;
            case SlideInUp:
                set.playTogether(
                        ObjectAnimator.ofFloat(view, "translationY", parent.getHeight() - view.getTop(), 0),
                        ObjectAnimator.ofFloat(view, "alpha", 0, 1));
                break;
            case SlideOutDown:
                // Ends with the view's top at the parent's bottom and fully transparent; the view
                // keeps that state until another playOn resets it.
                set.playTogether(
                        ObjectAnimator.ofFloat(view, "translationY", 0, parent.getHeight() - view.getTop()),
                        ObjectAnimator.ofFloat(view, "alpha", 1, 0));
                break;
        }
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
        return new RunningAnimation(set);
    }

    /**
     * The animator set started by playOn.
     */
    public static class RunningAnimation {
        /**
         * Package-visible only, so callers outside this package hold the handle but cannot reach
         * the set through it.
         */
        final Animator animator;

        RunningAnimation(Animator animator) {
            this.animator = animator;
        }
    }
}
