/*
 * Mutable state for one balloon sprite: current and start positions, velocities, the normal and
 * exploded bitmaps, and the drift, fall and target values. Balloon.resetParticle and
 * BalloonAnimator change these fields in place. The constructor sets the start position equal to
 * the initial one.
 */
package com.evrotia.goscreenlock.theme.pobbo.balloon;

import android.graphics.Bitmap;

public final class Particle
{
  public double velocityX;
  public double velocityY;
  public int x;
  public int y;
  public Bitmap image;
  public double drift;
  public boolean exploded;
  public Bitmap explosionImage;
  public int startX;
  public int startY;
  public int targetY;
  /**
   * Grows by the animator's gravity on each step and is set back to 0 by resetParticle.
   */
  public double fallSpeed;

  public Particle(Bitmap image, Bitmap explosionImage, double velocityX, double velocityY, int x, int y, int targetY)
  {
    this.image = image;
    this.explosionImage = explosionImage;
    this.velocityX = velocityX;
    this.velocityY = velocityY;
    this.x = x;
    this.y = y;
    this.drift = 0.0D;
    this.startX = x;
    this.startY = y;
    this.targetY = targetY;
    this.fallSpeed = 0.0D;
    this.exploded = false;
  }
}
