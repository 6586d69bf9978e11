/*
 * Draws the balloon lock screen and turns one drag gesture into an action. init decodes every
 * bitmap once and fixes each position from the DisplayUtils screen sizes. onDraw then chooses what
 * to show from shared state: animStep for the pulsing ring, the three particle lists for the
 * Balloon columns, and pressed, dragging, touchX and touchY, which onTouchEvent writes. A gesture
 * must start on the unlock button, drag into one of three target boxes and lift there to unlock,
 * open messages or open the phone. startAnimation starts the background work, and recycleBitmaps
 * stops it and frees the bitmaps, after which the view must not be drawn again.
 */
package com.evrotia.goscreenlock.theme.pobbo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.pobbo.ActionHelper;
import com.evrotia.goscreenlock.theme.pobbo.DisplayUtils;
import com.evrotia.goscreenlock.theme.pobbo.R;
import com.evrotia.goscreenlock.theme.pobbo.RootView;
import com.evrotia.goscreenlock.theme.pobbo.balloon.Balloon;
import com.evrotia.goscreenlock.theme.pobbo.balloon.BalloonAnimator;
import com.evrotia.goscreenlock.theme.pobbo.balloon.Particle;

import java.util.LinkedList;

public class UnlockView extends View {

	/**
	 * 小球
	 */
	public Balloon columns[];

	/**
	 * 未读短信 
	 */
	private int smsCount = 0;

	/**
	 * 未接电话 
	 */
	private int callCount = 0;
	
	/**
	 * 解锁背景图
	 */
	private Bitmap lockBg = null;
	
	/**
	 * 解锁背景图宽
	 */
	private int lockBgWidth = 0;
	
	/**
	 * 解锁背景图高
	 */
	private int lockBgHeight = 0;
	
	/**
	 * 解锁背景图坐标
	 */
	private float lockBgX = 0;
	private float lockBgY = 0;

	/**
	 * 圈1图
	 */
	private Bitmap circle1 = null;
	
	/**
	 * 圈1图的宽高及坐标
	 */
	private int circle1Width = 0;
	private int circle1Height = 0;
	private float circle1X = 0;
	private float circle1Y = 0;
	
	/**
	 * 圈2图
	 */
	private Bitmap circle2 = null;
	
	/**
	 * 圈2图的宽高及坐标
	 */
	private int circle2Width = 0;
	private int circle2Height = 0;
	private float circle2X = 0;
	private float circle2Y = 0;
	
	/**
	 * 圈3图
	 */
	private Bitmap circle3 = null;
	
	/**
	 * 圈4图
	 */
	private Bitmap circle4 = null;
	
	/**
	 * 圈5图
	 */
	private Bitmap circle5 = null;
	
	
	/**
	 * 小球图
	 */
	private Bitmap ballBitmap = null;
	
	/**
	 * 未读短信标签
	 */
	private Bitmap smsBadge = null;
	
	/**
	 * 未接电话标签
	 */
	private Bitmap callBadge = null;
	
	/**
	 * 滑动解锁背景图
	 */
	private Bitmap lighterBg = null;
	
	/**
	 * 解锁图标
	 */
	private Bitmap unlockBitmap = null;
	
	/**
	 * 短信图标
	 */
	private Bitmap smsIcon = null;
	
	/**
	 * 电话图标
	 */
	private Bitmap callIcon = null;
	
	private ImageView statusImage = null;
	
	/**
	 * 滑动解锁的时候，跟随手指移动的线
	 */
	private Paint linePaint = null;
	
	/**
	 * 写数字用的paint
	 */
	private Paint textPaint = null;
	
	/**
	 * Created at most once, in startAnimation; null means the animation task has not been started
	 * yet.
	 */
	private Thread animThread;
	
	/**
	 * 滑动解锁背景图宽度
	 */
	private int lighterWidth = 0;
	
	/**
	 * 滑动解锁背景图高度
	 */
	private int lighterHeight = 0;
	
	/**
	 * 滑动解锁背景图位置
	 */
	private float lighterX = 0;
	private float lighterY = 0;
	
	/**
	 * The particle lists onDraw draws for a column, chosen by that column's kind 0, 1 or 2. They
	 * are raw LinkedLists, so each element is cast to Particle when read.
	 */
	public LinkedList leftBalls;
	public LinkedList middleBalls;
	public LinkedList rightBalls;
	private LinkedList currentList = null;
	
	private Context context = null;
	
	/**
	 * Ring pulse frame. onDraw shows one ring image for each pair of steps from 1 to 10, and no
	 * ring for 0 or for anything above 10; finishAnimation sets it back to 0.
	 */
	int animStep = 0;
	
	private float spareX = 0;
	private float spareY = 0;
	
	/**
	 * 触摸的当前位置
	 */
	private float touchX = 0;
	private float touchY = 0;
	
	/**
	 * 是否按下了滑动解锁按钮
	 */
	volatile boolean pressed = false;
	
	/**
	 * 是否开始滑动解锁
	 */
	private boolean dragging = false;
	
	private boolean ready = true;
	
	/**
	 * Volatile; recycleBitmaps clears it together with the animator's own flag, so other threads
	 * see the stop.
	 */
	volatile boolean running = true;
	
	/**
	 * 当前选中的目标区域，-1 表示没有
	 */
	private int selected = -1;
	
	/**
	 * The zone for which touch feedback last fired, so feedback fires once when a zone is entered
	 * rather than on every move event inside it.
	 */
	private int lastSelected = 0;
		
	/**
	 * The Runnable that animThread runs once startAnimation is called; it is given this view.
	 */
	private final Runnable animTask = new UnlockAnimationTask(this);
	
	/**
	 * 动画控制线程
	 */
	private BalloonAnimator thread;
	
	public UnlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public UnlockView(Context context) {
		super(context);
		this.init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		leftBalls = new LinkedList();
		middleBalls = new LinkedList();
		rightBalls = new LinkedList();
		columns = new Balloon[3];
		// Balloon positions are fractions of the screen width and of the height below the status
		// bar. For example, 1080x1920 with a 50-pixel status bar puts column 0 at (799, 1252):
		// 1080*0.74 = 799.2 and 1870*0.67 = 1252.9, both truncated.
		columns[0] = new Balloon(this.context, (int) (DisplayUtils.screenWidth * 0.74), (int) ((DisplayUtils.screenHeight - DisplayUtils.defaultStatusBarHeight) * 0.67), 1, 0);
		columns[1] = new Balloon(this.context, (int) (DisplayUtils.screenWidth * 0.23), (int) ((DisplayUtils.screenHeight - DisplayUtils.defaultStatusBarHeight) * 0.55), 2, 1);
		columns[2] = new Balloon(this.context, (int) (DisplayUtils.screenWidth * 0.67), (int) ((DisplayUtils.screenHeight - DisplayUtils.defaultStatusBarHeight) * 0.33), 1, 2);
		
		// Created here but started only in startAnimation.
		thread = new BalloonAnimator(this);
		
		linePaint = new Paint();
		linePaint.setColor(0xff0db1ee);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		linePaint.setStrokeWidth(3);
		
		this.textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(18);
		
		// Every bitmap is decoded once here. Their sizes fix the layout below, so decoding must
		// come before any position is computed; recycleBitmaps frees them.
		this.lockBg = BitmapFactory.decodeResource(getResources(), R.drawable.lock_bg);
		this.circle1 = BitmapFactory.decodeResource(getResources(), R.drawable.circle1);
		this.circle2 = BitmapFactory.decodeResource(getResources(), R.drawable.circle2);
		this.circle3 = BitmapFactory.decodeResource(getResources(), R.drawable.circle3);
		this.circle4 = BitmapFactory.decodeResource(getResources(), R.drawable.circle4);
		this.circle5 = BitmapFactory.decodeResource(getResources(), R.drawable.circle5);
		
		this.ballBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ball);
		this.smsBadge = BitmapFactory.decodeResource(getResources(), R.drawable.ballon6);
		this.callBadge = BitmapFactory.decodeResource(getResources(), R.drawable.ballon4);
		
		this.lighterBg = BitmapFactory.decodeResource(getResources(), R.drawable.lighter_bg);
		this.unlockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unlock);
		
		this.smsIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sms_unread);
		this.callIcon = BitmapFactory.decodeResource(getResources(), R.drawable.missed_call);
		this.lockBgWidth = this.lockBg.getWidth();
		this.lockBgHeight = this.lockBg.getHeight();
		// lockBg is centred horizontally, with its bottom edge at 94.2% of the height below the
		// status bar. For example, a usable height of 1870 and a 100-pixel image give lockBgY =
		// 1761.54 - 100 = 1661.54.
		this.lockBgX = (DisplayUtils.screenWidth - this.lockBgWidth) * 0.5f;
		this.lockBgY = (DisplayUtils.screenHeight - DisplayUtils.defaultStatusBarHeight) * 0.942f - this.lockBgHeight;
		
		this.circle1Width = this.circle1.getWidth();
		this.circle1Height = this.circle1.getHeight();
		this.circle1X = (DisplayUtils.screenWidth - this.circle1Width) * 0.5f;
		// circle1 is centred on the top edge of lockBg, moved 10 pixels down. onDraw draws the
		// ring frames, the ball and the idle lighter at circle1X and circle1Y.
		this.circle1Y = this.lockBgY - this.circle1Height * 0.5f  + 10;
		this.circle2Width = this.circle2.getWidth();
		this.circle2Height = this.circle2.getHeight();
		this.circle2X = (DisplayUtils.screenWidth - this.circle2Width) * 0.5f;
		// circle2 is centred on the same edge without the offset. Its bounding box is the area a
		// touch must start in to begin an unlock drag.
		this.circle2Y = this.lockBgY - this.circle2Height * 0.5f;
		this.lighterWidth = this.lighterBg.getWidth();
		this.lighterHeight = this.lighterBg.getHeight();
		this.lighterX = (DisplayUtils.screenWidth - this.lighterWidth) * 0.5f;
		// While dragging, onDraw centres lighterBg on the finger instead of at this spot, using
		// lighterWidth and lighterHeight.
		this.lighterY = this.lockBgY - this.lighterHeight * 0.5f;
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		// A gesture counts only if it starts inside circle2's bounding box, edges included. Any
		// other down clears pressed, so the later moves and the up are ignored.
		if(action == MotionEvent.ACTION_DOWN) {
			//检查按下的是不是解锁按钮
			if(x >= this.circle2X && x <= this.circle2X + this.circle2Width && 
				y >= this.circle2Y && y <= this.circle2Y + this.circle2Height) {
				pressed = true;
				// Redraw so the idle ring and balloons are replaced by the pressed layout.
				postInvalidate();
			} else {
				pressed = false;
			}
			
		}
		if(action == MotionEvent.ACTION_MOVE) {
			if(pressed) {
				dragging = true;
				touchX = x;
				touchY = y;
				// Target zones use fractions of the full screen height, while drawing subtracts
				// the status bar. On a 1080-wide screen, zone 0 spans x from 734.4 to 945. The
				// boxes are tested in the order 0, 2, 1, and the first hit wins.
				if(x >= DisplayUtils.screenWidth * 0.68 && 
						x <= DisplayUtils.screenWidth * 0.875 && 
						y >= DisplayUtils.screenHeight * 0.625 && 
						y <= DisplayUtils.screenHeight * 0.725) {
					selected = 0;
					if(lastSelected != selected && RootView.touchFeedbackEnabled) {
						ActionHelper.performTouchFeedback(context);
						lastSelected = selected;
					}
				} else if(x >= DisplayUtils.screenWidth * 0.14 && 
						x <= DisplayUtils.screenWidth * 0.33 &&
						y >= DisplayUtils.screenHeight * 0.52 &&
						y <= DisplayUtils.screenHeight * 0.63) {
					selected = 2;
					if(lastSelected != selected && RootView.touchFeedbackEnabled) {
						ActionHelper.performTouchFeedback(context);
						lastSelected = selected;
					}
				} else if(x >= DisplayUtils.screenWidth * 0.64 && 
						x <= DisplayUtils.screenWidth * 0.83 &&
						y >= DisplayUtils.screenHeight * 0.28 &&
						y <= DisplayUtils.screenHeight * 0.41) {
					selected = 1;
					if(lastSelected != selected && RootView.touchFeedbackEnabled) {
						ActionHelper.performTouchFeedback(context);
						lastSelected = selected;
					}
				} else {
					// Leaving every zone resets lastSelected, so entering the same zone again
					// gives feedback again.
					selected = -1;
					lastSelected = selected;
				}
				postInvalidate();
			}
		}
		// Only a release while pressed acts. The action follows the zone found at the last move
		// event, not the point where the finger lifts.
		if(action == MotionEvent.ACTION_UP) {
			if(pressed) {
				if(selected == 2) {
					ActionHelper.launch(context, "sms");
				} else if(selected == 1) {
					ActionHelper.launch(context, "phone");
				} else if(selected == 0) {
					// Unlocking is a broadcast that carries this package name as "theme"; the view
					// does not hide itself.
					Intent intent = new Intent("com.evrotia.goscreenlock.unlock");
					intent.putExtra("theme", context.getPackageName());
					context.sendBroadcast(intent);
				}
				// Reset, so the next gesture starts from the idle state.
				selected = -1;
				pressed = false;
				dragging = false;
			}
		}
		// Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
		return true;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Idle layout: the ring frame, the live balloon particles and, for finished columns, the
		// static icons.
		if(!pressed) {
			switch(animStep) {
				case 1:
				case 2:
					canvas.drawBitmap(circle1, circle1X, circle1Y, null);
					break;
				case 3:
				case 4:
					canvas.drawBitmap(circle2, circle1X, circle1Y, null);
					break;
				case 5:
				case 6:
					canvas.drawBitmap(circle3, circle1X, circle1Y, null);
					break;
				case 7:
				case 8:
					canvas.drawBitmap(circle4, circle1X, circle1Y, null);
					break;
				case 9:
				case 10:
					canvas.drawBitmap(circle5, circle1X, circle1Y, null);
					break;
			}
			for(int i = 0; i < columns.length; i++) {
				// A finished column draws no particles. currentList is reused from column to
				// column and set only by the kind switch.
				if(!columns[i].finished) {
					switch(columns[i].kind) {
						case 0:
							currentList = leftBalls;
							break;
						case 1:
							currentList = middleBalls;
							break;
						case 2:
							currentList = rightBalls;
							break;
					}
					for(int j = 0; j < currentList.size(); j++) {
						Particle p = (Particle) currentList.get(j);
						// An exploded particle shows its explosion image for exactly one frame. It
						// is then cleared and passed to Balloon.resetParticle before the next
						// draw.
						if(p.exploded) {
							canvas.drawBitmap(p.explosionImage, p.x, p.y, null);
							p.exploded = false;
							Balloon.resetParticle(p);
						} else {
							canvas.drawBitmap(p.image, p.x, p.y, null);
						}
					}
				}
			}
			if(columns[1].finished) {
				canvas.drawBitmap(smsIcon, DisplayUtils.screenWidth * 0.21f, 
						(DisplayUtils.screenHeight - DisplayUtils.defaultStatusBarHeight) * 0.555f, null);
			}
			if(columns[2].finished) {
				canvas.drawBitmap(callIcon, DisplayUtils.screenWidth * 0.625f, 
						(DisplayUtils.screenHeight - DisplayUtils.defaultStatusBarHeight) * 0.315f, null);
			}
		} else {
			// Pressed layout: the unlock, message and call targets are always shown, at the same
			// spots as the idle icons.
			canvas.drawBitmap(unlockBitmap, DisplayUtils.screenWidth * 0.7f, (DisplayUtils.screenHeight - DisplayUtils.defaultStatusBarHeight) * 0.645f, null);
			canvas.drawBitmap(smsIcon, DisplayUtils.screenWidth * 0.21f, 
					(DisplayUtils.screenHeight - DisplayUtils.defaultStatusBarHeight) * 0.555f, null);
			canvas.drawBitmap(callIcon, DisplayUtils.screenWidth * 0.625f, 
					(DisplayUtils.screenHeight - DisplayUtils.defaultStatusBarHeight) * 0.315f, null);
		}
		
		// Right after the press, the lighter sits on the button. Once dragging starts it follows
		// the finger, with a line from the centre of lockBg's bottom edge.
		if(pressed && !dragging) {
			canvas.drawBitmap(lighterBg, this.circle1X, this.circle1Y, null);
		}
		if(pressed && dragging) {
			canvas.drawLine(DisplayUtils.screenWidth * 0.5f, (DisplayUtils.screenHeight - DisplayUtils.defaultStatusBarHeight) * 0.942f, 
					touchX, touchY, linePaint);
			canvas.drawBitmap(lighterBg, touchX - this.lighterWidth * 0.5f, touchY - this.lighterHeight * 0.5f, null);
		} else {
			// The button base and ball are drawn whenever no drag is in progress, including just
			// after the press.
			canvas.drawBitmap(lockBg, lockBgX, lockBgY, null);
			canvas.drawBitmap(ballBitmap, this.circle1X, this.circle1Y, null);
		}
		
		//draw numbers
		if(this.smsCount>0) {
			canvas.drawBitmap(smsBadge, 0.14f * DisplayUtils.screenWidth, 0.53f * DisplayUtils.screenHeight, null);
			// The number moves 5 pixels left for each digit after the first, to stay roughly
			// centred on the badge; 12 moves 5 pixels and 105 moves 10.
			canvas.drawText(String.valueOf(smsCount), 0.165f * DisplayUtils.screenWidth - (String.valueOf(smsCount).length()-1) * 5, 0.558f * DisplayUtils.screenHeight, textPaint);
		}
		if(this.callCount>0) {
			canvas.drawBitmap(callBadge, 0.76f * DisplayUtils.screenWidth, 0.29f * DisplayUtils.screenHeight, null);
			canvas.drawText(String.valueOf(callCount), 0.78f * DisplayUtils.screenWidth - (String.valueOf(callCount).length()-1) * 5, 0.315f * DisplayUtils.screenHeight, textPaint);
		}
	}
	
	/**
	 * recycle all bitmaps
	 */
	public final void recycleBitmaps() {
		// Both run flags are cleared before anything is freed. The isRecycled checks let a repeat
		// call skip bitmaps that are already freed.
		running = false;
		thread.running = false;
		if(this.lockBg != null && !this.lockBg.isRecycled()) this.lockBg.recycle();
		if(this.circle1 != null && !this.circle1.isRecycled()) this.circle1.recycle();
		if(this.circle2 != null && !this.circle2.isRecycled()) this.circle2.recycle();
		if(this.circle3 != null && !this.circle3.isRecycled()) this.circle3.recycle();
		if(this.circle4 != null && !this.circle4.isRecycled()) this.circle4.recycle();
		if(this.circle5 != null && !this.circle5.isRecycled()) this.circle5.recycle();
		if(this.lighterBg != null && !this.lighterBg.isRecycled()) this.lighterBg.recycle();
		if(this.unlockBitmap != null && !this.unlockBitmap.isRecycled()) this.unlockBitmap.recycle();
		if(this.smsIcon != null && !this.smsIcon.isRecycled()) this.smsIcon.recycle();
		if(this.callIcon != null && !this.callIcon.isRecycled()) this.callIcon.recycle();
		if(this.ballBitmap != null && !this.ballBitmap.isRecycled()) this.ballBitmap.recycle();
		if(this.smsBadge != null && !this.smsBadge.isRecycled()) this.smsBadge.recycle();
		if(this.callBadge != null && !this.callBadge.isRecycled()) this.callBadge.recycle();

		for(int i = 0; i < columns.length; i++) {
			// The particle bitmaps of every column are freed too, explosion images included.
			Particle[] currentBalls = columns[i].particles;
			for(int j = 0; j < currentBalls.length; j++) {
				Particle tempBall = currentBalls[j];
				if(tempBall.image!=null&&!tempBall.image.isRecycled()) tempBall.image.recycle();
				if(tempBall.explosionImage != null&&!tempBall.explosionImage.isRecycled()) tempBall.explosionImage.recycle();
			}
		}
	}
	
	/**
	 * Ends one pulse of the ring; the next starts from step 0.
	 */
	final void finishAnimation() {
		animStep = 0;
	}
	
	/**
	 * 开始动画
	 */
	public final void startAnimation() {
		// The animation thread is created only once; later calls do not start another.
		if(animThread == null) {
			animThread = new Thread(animTask);
			animThread.start();
		}
		// The animator is started only while it is not alive, so a second startAnimation never
		// calls start on a running animator.
		if(!thread.isAlive()) {
			thread.start();
		}
	}
	
	/**
	 * 显示未读短信
	 */
	public final void setSmsCount(int count) {
		// Non-positive counts are ignored, so this method never clears the count or the finished
		// flag. A positive count makes onDraw show the message icon and badge in place of column
		// 1's particles.
		if(count > 0) {
			columns[1].finished = true;
			this.smsCount = count;
		}
	}
	
	/**
	 * 显示未接电话
	 */
	public final void setCallCount(int count) {
		// Same rule as setSmsCount: a positive count marks column 2 finished, so the call icon and
		// badge replace its particles.
		if(count > 0) {
			columns[2].finished = true;
			this.callCount = count;
		}
	}
}
