package com.evrotia.goscreenlock.theme.pobbo.balloon;

import com.evrotia.goscreenlock.theme.pobbo.DisplayUtils;
import com.evrotia.goscreenlock.theme.pobbo.view.UnlockView;

import java.util.LinkedList;
import java.util.Random;

/**
 * Moves particles on its own thread, changing the view's particle lists in place. It exits once
 * running is false and the current sleep ends.
 */
public final class BalloonAnimator extends Thread
{
  public volatile boolean running;
  /**
   * One tick every 200 ms, about five updates a second.
   */
  private int delayMs = 200;
  private double gravity = 15.0D;
  private UnlockView view = null;
  private Balloon[] balloons = null;
  private LinkedList activeParticles = null;

  public BalloonAnimator(UnlockView paramUnlockView)
  {
    this.view = paramUnlockView;
    this.running = true;
    // Holds the view's own array, not a copy.
    this.balloons = this.view.columns;
  }

  public final void run()
  {
    while (this.running)
    {
      Random localRandom = new Random();
      for (int i = 0; i < this.balloons.length; i++)
      {
        Balloon localBalloon = this.balloons[i];
        // A kind outside 0–2 keeps whatever list the previous balloon selected.
        switch (localBalloon.kind)
        {
        case 0:
          this.activeParticles = this.view.leftBalls;
          break;
        case 1:
          this.activeParticles = this.view.middleBalls;
          break;
        case 2:
          this.activeParticles = this.view.rightBalls;
          break;
        default:
          break;
        }
        if (!localBalloon.finished)
        {
          Particle[] arrayOfParticle = localBalloon.particles;
          // The contains check lets the first particle enter the list only once across ticks.
          if (!this.activeParticles.contains(arrayOfParticle[0]))
            this.activeParticles.add(arrayOfParticle[0]);
          // With four or more particles in the list, every particle of the balloon moves. Below
          // that, only listed particles move, and the next one is released behind them.
          if (this.activeParticles.size() >= 4)
          {
            for (int k = 0; k < arrayOfParticle.length; k++)
            {
              Particle localParticle2 = arrayOfParticle[k];
              // Direction 1 drifts up-left and 2 drifts up-right, 0–3 px per axis per tick. Any
              // other direction leaves the particle in place.
              switch (localBalloon.direction)
              {
              case 1:
                localParticle2.x -= localRandom.nextInt(4);
                localParticle2.y -= localRandom.nextInt(4);
                break;
              case 2:
                localParticle2.x += localRandom.nextInt(4);
                localParticle2.y -= localRandom.nextInt(4);
                break;
              default:
                break;
              }
              switch (localBalloon.kind)
              {
              case 0:
                // The bound is re-randomized each tick. Kinds 0 and 2 explode somewhere in the
                // left half, kind 1 past mid-screen plus up to 100 px, and every kind at the top
                // edge.
                if ((localParticle2.x <= DisplayUtils.screenWidth * 0.5D * Math.random()) || (localParticle2.y <= 0))
                  localParticle2.exploded = true;
                break;
              case 1:
                if ((localParticle2.x >= DisplayUtils.screenWidth * 0.5D + 100.0D * Math.random()) || (localParticle2.y <= 0))
                  localParticle2.exploded = true;
                break;
              case 2:
                if ((localParticle2.x <= DisplayUtils.screenWidth * 0.5D * Math.random()) || (localParticle2.y <= 0))
                  localParticle2.exploded = true;
                break;
              default:
                break;
              }
              // Grows by 15 per tick and is not reset here.
              localParticle2.fallSpeed += this.gravity;
            }
          }
          else
          {
            // size() is re-read each pass, so a particle added in this loop also moves in the same
            // tick. It starts at startX, so it cannot trigger another add right away.
            for (int j = 0; j < this.activeParticles.size(); j++)
            {
              Particle localParticle1 = (Particle)this.activeParticles.get(j);
              switch (localBalloon.direction)
              {
              case 1:
                localParticle1.x -= localRandom.nextInt(4);
                localParticle1.y -= localRandom.nextInt(4);
                break;
              case 2:
                localParticle1.x += localRandom.nextInt(4);
                localParticle1.y -= localRandom.nextInt(4);
                break;
              default:
                break;
              }
              switch (localBalloon.kind)
              {
              case 0:
                if ((localParticle1.x <= DisplayUtils.screenWidth * 0.5D * Math.random()) || (localParticle1.y <= 0))
                  localParticle1.exploded = true;
                break;
              case 1:
                if ((localParticle1.x >= DisplayUtils.screenWidth * 0.5D + 100.0D * Math.random()) || (localParticle1.y <= 0))
                  localParticle1.exploded = true;
                break;
              case 2:
                if ((localParticle1.x <= DisplayUtils.screenWidth * 0.5D * Math.random()) || (localParticle1.y <= 0))
                  localParticle1.exploded = true;
                break;
              default:
                break;
              }
              // release the next particle once the last one has moved far enough from its start
              if ((j == -1 + this.activeParticles.size()) && (Math.abs(localParticle1.x - localParticle1.startX) > 50))
                this.activeParticles.add(arrayOfParticle[(j + 1)]);
            }
          }
        }
      }
      try
      {
        // An interruption is printed and the loop keeps running while running is true.
        Thread.sleep(this.delayMs);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
}
