package com.evrotia.goscreenlock.theme.pobbo.balloon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrotia.goscreenlock.theme.pobbo.R;

import java.util.Random;

/**
 * Four particles sharing one origin, each with a random balloon image and a matching explosion
 * image.
 */
public final class Balloon
{
  private static int[] balloonImages = { R.drawable.ballon1, R.drawable.ballon2, R.drawable.ballon3, R.drawable.ballon4, R.drawable.ballon5, R.drawable.ballon6, R.drawable.ballon7 };
  private static int[] explosionImages = { R.drawable.explosion1, R.drawable.explosion2, R.drawable.explosion4, R.drawable.explosion3 };
  public int kind = -1;
  private Random random = new Random();
  public int direction = 0;
  public boolean finished = false;
  public Particle[] particles = new Particle[4];
  private int baseY = 0;
  private double velocityX = 0.0D;
  private double velocityY = 0.0D;
  private int originX = 0;
  private int originY = 0;

  /**
   * Arguments are origin x, origin y, direction, and kind. BalloonAnimator uses kind 0–2 to pick
   * the view's left, middle or right list. Every particle gets targetY = baseY = 0.
   */
  public Balloon(Context paramContext, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.kind = paramInt4;
    int j = 0;
    for (int i = 0; i < 4; i++)
    {
      int k = this.random.nextInt(7);
      Bitmap localBitmap1 = BitmapFactory.decodeResource(paramContext.getResources(), balloonImages[k]);
      // choose the explosion image for the picked balloon image
      switch (k)
      {
      case 0:
      case 1:
      case 2:
        j = 0;
        break;
      case 3:
      case 4:
        j = 2;
        break;
      case 5:
      case 6:
        j = 3;
        break;
      default:
        break;
      }
      Bitmap localBitmap2 = BitmapFactory.decodeResource(paramContext.getResources(), explosionImages[j]);
      // Both values are reassigned on each pass: x in [-0.3, -0.1) and y in (0, 0.2].
      this.velocityX = (-0.3D + 0.2D * Math.random());
      this.velocityY = (0.2D - 0.2D * Math.random());
      this.originX = paramInt1;
      this.originY = paramInt2;
      Particle localParticle = new Particle(localBitmap1, localBitmap2, this.velocityX, this.velocityY, this.originX, this.originY, this.baseY);
      this.particles[i] = localParticle;
    }
    this.direction = paramInt3;
  }

  /**
   * Returns a particle to its spawn point with x velocity in [-30, -20) and y velocity in (-10,
   * 10].
   */
  public static void resetParticle(Particle paramParticle)
  {
    paramParticle.velocityX = (-30.0D + 10.0D * Math.random());
    paramParticle.velocityY = (-20.0D * Math.random() + 10.0D);
    // targetY is 100–149 pixels above the start. With startY 600 it lands between 451 and 500.
    paramParticle.targetY = (paramParticle.startY - 100 - (int)(50.0D * Math.random()));
    paramParticle.x = paramParticle.startX;
    paramParticle.y = paramParticle.startY;
    paramParticle.drift = 0.0D;
    paramParticle.fallSpeed = 0.0D;
  }
}
