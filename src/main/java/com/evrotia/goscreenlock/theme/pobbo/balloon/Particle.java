package com.evrotia.goscreenlock.theme.pobbo.balloon;

import android.graphics.Bitmap;

/**
 * startX and startY keep the spawn point so Balloon.resetParticle can return the particle there.
 */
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
  public double fallSpeed;

  /**
   * Arguments are image, explosion image, x and y velocity, start x and y, and targetY. drift and
   * fallSpeed start at 0.
   */
  public Particle(Bitmap paramBitmap1, Bitmap paramBitmap2, double paramDouble1, double paramDouble2, int paramInt1, int paramInt2, int paramInt3)
  {
    this.image = paramBitmap1;
    this.explosionImage = paramBitmap2;
    this.velocityX = paramDouble1;
    this.velocityY = paramDouble2;
    this.x = paramInt1;
    this.y = paramInt2;
    this.drift = 0.0D;
    this.startX = paramInt1;
    this.startY = paramInt2;
    this.targetY = paramInt3;
    this.fallSpeed = 0.0D;
    this.exploded = false;
  }
}
