/*
 * Slides a view straight down, by a distance that grows linearly with interpolated time. The
 * distance is picked from 1..height when the animation is built, and redrawn from 0..height-1
 * whenever a frame lands at time zero. height must be positive.
 */
package com.zenvolia.ui.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Random;

public class RandomTranslationAnimation extends Animation {

  private float mYDelta;
  private Random mRandom;
  private int mHeight;

  public RandomTranslationAnimation(int height) {
    super();
    mRandom = new Random();
    mYDelta = mRandom.nextInt(height) + 1;
    mHeight = height;
  }

  @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
    float xDelta = 0;
    float yDelta = mYDelta * interpolatedTime;
    t.getMatrix().setTranslate(xDelta, yDelta);
    if (interpolatedTime == 0) {
      mYDelta = mRandom.nextInt(mHeight);
    }
  }
}
