package com.evrotia.goscreenlock.theme.pobbo.view;

/**
 * Task that advances the unlock animation every 100 ms
 * while the view is not pressed.
 */
final class UnlockAnimationTask implements Runnable {
	
	private UnlockView sc = null;

	UnlockAnimationTask(UnlockView scr) {
		sc = scr;
	}

	@Override
	public final void run() {
		// Sleeps between steps until running is cleared, so it runs off the UI thread and redraws
		// through postInvalidate.
		while (sc.running) {
			if (!sc.pressed) {
				sc.animStep++;
				// Step 11 ends the animation.
				if (sc.animStep >= 11)
					sc.finishAnimation();
				sc.postInvalidate();
			}
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
