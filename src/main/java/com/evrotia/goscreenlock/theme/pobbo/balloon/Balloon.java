/*
 * Builds one balloon group of four particles. Each particle gets a random balloon image paired
 * with a matching explosion image, and all start at the given point. kind tells BalloonAnimator
 * which UnlockView list to use, and direction sets which way the particles drift. resetParticle
 * returns a particle to its start point with fresh random velocities and a new target height.
 */
package com.evrotia.goscreenlock.theme.pobbo.balloon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrotia.goscreenlock.theme.pobbo.R;

import java.util.Random;

public final class Balloon
{
  private static int[] balloonImages = { R.drawable.ballon1, R.drawable.ballon2, R.drawable.ballon3, R.drawable.ballon4, R.drawable.ballon5, R.drawable.ballon6, R.drawable.ballon7 };
  private static int[] explosionImages = { R.drawable.explosion1, R.drawable.explosion2, R.drawable.explosion4, R.drawable.explosion3 };
  public int kind = -1;
  private Random random = new Random();
  public int direction = 0;
  public boolean finished = false;
  /**
   * Always four particles; BalloonAnimator releases them into the view's list in index order.
   */
  public Particle[] particles = new Particle[4];
  private int baseY = 0;
  private double velocityX = 0.0D;
  private double velocityY = 0.0D;
  private int originX = 0;
  private int originY = 0;

  public Balloon(Context context, int x, int y, int direction, int kind)
  {
    this.kind = kind;
    int explosionIndex = 0;
    for (int i = 0; i < 4; i++)
    {
      // Image indexes 0-2 use explosionImages[0], 3-4 use [2] and 5-6 use [3]. For example, index
      // 4 picks the image stored second from last in explosionImages.
      int imageIndex = this.random.nextInt(7);
      Bitmap image = BitmapFactory.decodeResource(context.getResources(), balloonImages[imageIndex]);
      // choose the explosion image for the picked balloon image
      switch (imageIndex)
      {
      case 0:
      case 1:
      case 2:
        explosionIndex = 0;
        break;
      case 3:
      case 4:
        explosionIndex = 2;
        break;
      case 5:
      case 6:
        explosionIndex = 3;
        break;
      default:
        break;
      }
      Bitmap explosionImage = BitmapFactory.decodeResource(context.getResources(), explosionImages[explosionIndex]);
      // velocityX lands in [-0.3, -0.1) and velocityY in (0, 0.2], both redrawn for each particle.
      this.velocityX = (-0.3D + 0.2D * Math.random());
      this.velocityY = (0.2D - 0.2D * Math.random());
      this.originX = x;
      this.originY = y;
      // baseY is never changed, so every new particle gets a targetY of 0.
      this.particles[i] = new Particle(image, explosionImage, this.velocityX, this.velocityY, this.originX, this.originY, this.baseY);
    }
    this.direction = direction;
  }

  public static void resetParticle(Particle particle)
  {
    // Gives velocityX in [-30, -20), velocityY in (-10, 10], and a targetY 100 to 149 pixels above
    // the start: with startY 600, targetY falls between 451 and 500.
    particle.velocityX = (-30.0D + 10.0D * Math.random());
    particle.velocityY = (-20.0D * Math.random() + 10.0D);
    particle.targetY = (particle.startY - 100 - (int)(50.0D * Math.random()));
    particle.x = particle.startX;
    particle.y = particle.startY;
    particle.drift = 0.0D;
    particle.fallSpeed = 0.0D;
  }
}
