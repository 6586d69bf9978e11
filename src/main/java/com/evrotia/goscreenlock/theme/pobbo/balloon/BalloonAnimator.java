/*
 * A background thread that moves balloon particles every 200 ms while running is true. For each
 * balloon in view.columns it picks the UnlockView particle list that matches the balloon's kind
 * and adds the balloon's first particle. While that list holds fewer than four particles, it moves
 * the listed particles and appends the next one once the last has moved more than 50 px sideways.
 * From four on, it moves the balloon's own particles and adds gravity to their fallSpeed. The view
 * shares these lists and particle fields with this thread.
 */
package com.evrotia.goscreenlock.theme.pobbo.balloon;

import com.evrotia.goscreenlock.theme.pobbo.DisplayUtils;
import com.evrotia.goscreenlock.theme.pobbo.view.UnlockView;

import java.util.LinkedList;
import java.util.Random;

public final class BalloonAnimator extends Thread
{
  /**
   * volatile, so clearing it from another thread is seen; the loop ends after its current pass and
   * sleep.
   */
  public volatile boolean running;
  private int delayMs = 200;
  /**
   * Added to each particle's fallSpeed on every step once the list holds four or more particles.
   */
  private double gravity = 15.0D;
  private UnlockView view = null;
  private Balloon[] balloons = null;
  private LinkedList activeParticles = null;

  public BalloonAnimator(UnlockView view)
  {
    this.view = view;
    this.running = true;
    // Holds the view's array itself, so it sees the same Balloon objects the view holds.
    this.balloons = this.view.columns;
  }

  public final void run()
  {
    while (this.running)
    {
      Random random = new Random();
      for (int i = 0; i < this.balloons.length; i++)
      {
        Balloon balloon = this.balloons[i];
        // Kinds 0, 1 and 2 map to the left, middle and right lists. Any other kind keeps the list
        // chosen for the previous balloon.
        switch (balloon.kind)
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
        if (!balloon.finished)
        {
          Particle[] particles = balloon.particles;
          // The contains check stops the first particle from being added again on later passes.
          if (!this.activeParticles.contains(particles[0]))
            this.activeParticles.add(particles[0]);
          // The size counts every particle in the list, including those of other balloons of the
          // same kind.
          if (this.activeParticles.size() >= 4)
          {
            for (int k = 0; k < particles.length; k++)
            {
              Particle particle = particles[k];
              switch (balloon.direction)
              {
              // Direction 1 steps up-left and 2 steps up-right, by 0 to 3 px on each axis; other
              // directions leave the particle still.
              case 1:
                particle.x -= random.nextInt(4);
                particle.y -= random.nextInt(4);
                break;
              case 2:
                particle.x += random.nextInt(4);
                particle.y -= random.nextInt(4);
                break;
              default:
                break;
              }
              switch (balloon.kind)
              {
              case 0:
                // Kinds 0 and 2 explode at or left of a random point in the left half. Kind 1
                // explodes past the middle plus up to 100 px: with screenWidth 480 that bound is
                // in [240, 340). Every kind explodes when y reaches the top.
                if ((particle.x <= DisplayUtils.screenWidth * 0.5D * Math.random()) || (particle.y <= 0))
                  particle.exploded = true;
                break;
              case 1:
                if ((particle.x >= DisplayUtils.screenWidth * 0.5D + 100.0D * Math.random()) || (particle.y <= 0))
                  particle.exploded = true;
                break;
              case 2:
                if ((particle.x <= DisplayUtils.screenWidth * 0.5D * Math.random()) || (particle.y <= 0))
                  particle.exploded = true;
                break;
              default:
                break;
              }
              // Only grows here; this class never reads it.
              particle.fallSpeed += this.gravity;
            }
          }
          else
          {
            // size() is re-read on each pass, so a particle appended below is also moved in the
            // same pass.
            for (int j = 0; j < this.activeParticles.size(); j++)
            {
              Particle particle = (Particle)this.activeParticles.get(j);
              switch (balloon.direction)
              {
              case 1:
                particle.x -= random.nextInt(4);
                particle.y -= random.nextInt(4);
                break;
              case 2:
                particle.x += random.nextInt(4);
                particle.y -= random.nextInt(4);
                break;
              default:
                break;
              }
              switch (balloon.kind)
              {
              case 0:
                if ((particle.x <= DisplayUtils.screenWidth * 0.5D * Math.random()) || (particle.y <= 0))
                  particle.exploded = true;
                break;
              case 1:
                if ((particle.x >= DisplayUtils.screenWidth * 0.5D + 100.0D * Math.random()) || (particle.y <= 0))
                  particle.exploded = true;
                break;
              case 2:
                if ((particle.x <= DisplayUtils.screenWidth * 0.5D * Math.random()) || (particle.y <= 0))
                  particle.exploded = true;
                break;
              default:
                break;
              }
              // release the next particle once the last one has moved far enough from its start
              if ((j == this.activeParticles.size() - 1) && (Math.abs(particle.x - particle.startX) > 50))
                this.activeParticles.add(particles[j + 1]);
            }
          }
        }
      }
      try
      {
        // An interrupt is only printed; the loop goes on while running stays true.
        Thread.sleep(this.delayMs);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
