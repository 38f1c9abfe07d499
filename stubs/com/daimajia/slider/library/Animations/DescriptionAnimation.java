/*
 * Stand-in for AndroidImageSlider's DescriptionAnimation (com.daimajia.slider:library):
 * version 1.1.5 is served but cannot run here, as its pager calls support-v4 methods that
 * support-v4 r7 lacks. The app only creates one to hand to SliderLayout.setCustomAnimation,
 * which keeps it; slides change without animation.
 */
package com.daimajia.slider.library.Animations;

/**
 * Names the description animation a SliderLayout was asked for.
 */
public class DescriptionAnimation {
}
