/*
 * Names the three slides that ViewAnimation.playOn knows how to build.
 */
package com.midevex.piceffects.animation;

/**
 * The slides ViewAnimation can play on a view.
 */
public enum AnimationType {
    SlideInRight, SlideInUp, SlideOutDown
}
