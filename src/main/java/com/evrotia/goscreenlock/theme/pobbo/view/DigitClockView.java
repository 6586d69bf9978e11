/*
 * Renders a clock time as a row of bitmap glyphs rather than font text. The constructor loads
 * thirteen images named from a prefix (ten digits, a separator, then am and pm), recording each
 * width and the tallest height. setTime turns a time string into a list of image positions and
 * sums their widths; onMeasure reports that size and onDraw paints the glyphs side by side.
 * setAmpmMode only affects later setTime calls, and release frees the images and must come last.
 */
package com.evrotia.goscreenlock.theme.pobbo.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.pobbo.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;

public final class DigitClockView extends ImageView {

	/**
	 * Date-format patterns, 12-hour with a marker and 24-hour; both begin with the five
	 * digit-or-colon characters that setTime lays out.
	 */
	public static String[] timeFormats = new String[] { "hh:mm a", "kk:mm" };
	private String time = "00:00";
	private ArrayList digitBitmaps = null;//Saves bitmaps of digits 0-9, dot and pm/am.
	private Paint paint = null;
	//0: am/pm images are shown, 1: no am/pm images.
	private int ampmMode = 0;
	//Information for self-measure.
	private int maxHeight = 0;
	/**
	 * Sum of the widths of the glyphs in layoutIndices, recomputed by setTime.
	 */
	private int totalWidth = 0;
	/**
	 * Width of each loaded bitmap, at the same position as in digitBitmaps.
	 */
	private ArrayList digitWidths = null;
	/**
	 * Positions in digitBitmaps to draw, left to right, for the current time.
	 */
	private ArrayList layoutIndices = null;

	public DigitClockView(Context context, String prefix) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		ampmMode = 0;
		digitBitmaps = new ArrayList();
		digitWidths = new ArrayList();
		layoutIndices = new ArrayList();
		String resID = "";
		String resID_cn = "";
		String resID_en = "";
		Drawable tmpDrawable = null;
		Bitmap tmpBitmap = null;
		//Load 0-9, dot, am, pm.
		for(int i = 0; i < 13; i++){
			// Index 10 is the separator image drawn for ':'; indices 11 and 12 pick a
			// Chinese-locale image when the locale is Chinese.
			if (i == 10){
				resID = String.format("%s_dot", prefix);
			}
			else if (i == 11 && ampmMode != 1){
				resID_cn = String.format("%s_am_cn", prefix);
				resID_en = String.format("%s_am", prefix);
				resID = DisplayUtils.isChineseLocale(context)?resID_cn:resID_en;
			}
			else if(i == 12 && ampmMode != 1){
				resID_cn = String.format("%s_pm_cn", prefix);
				resID_en = String.format("%s_pm", prefix);
				resID = DisplayUtils.isChineseLocale(context)?resID_cn:resID_en;
			}
			else{
				resID = String.format("%s_%d", prefix, i);
			}
			
			
			try{
				tmpDrawable = DisplayUtils.loadDrawable(context, resID);
				// If the Chinese-variant image is missing, retry with the plain name.
				if (tmpDrawable == null && resID != null && resID.equals(resID_cn)){
					tmpDrawable = DisplayUtils.loadDrawable(context, resID_en);
				}
				// A missing image adds no entry, so list positions match indices 0-12 only when
				// every earlier image loaded.
				if(tmpDrawable != null){

					tmpBitmap = ((BitmapDrawable)tmpDrawable).getBitmap();
					if (tmpBitmap == null){//Resource error, abandon rendering.
						return;
					}else{
						digitBitmaps.add(tmpBitmap);
						// maxHeight becomes the measured height; shorter glyphs are drawn
						// top-aligned.
						maxHeight = (tmpBitmap.getHeight() > maxHeight)?tmpBitmap.getHeight():maxHeight;
						digitWidths.add(Integer.valueOf(tmpBitmap.getWidth()));
					}
				}
			}catch (Resources.NotFoundException e) {
			}
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Needs a laid-out time and at least the ten digits plus the separator image.
		if (time.length() < 5 || digitBitmaps.size() < 11){
			return;
		}
		int left =0; 
		Bitmap tmp;
		//Draw digits of current time.
		for (int i =0;i<layoutIndices.size();i++){
			// get the bitmap need to draw
			tmp = (Bitmap)digitBitmaps.get(((Integer)layoutIndices.get(i)).intValue());
			if(tmp != null && !tmp.isRecycled()) {
				// Each glyph starts where the previous one ended; widths 20, 20, 8 put glyphs at x
				// = 0, 20, 40.
				canvas.drawBitmap(tmp,left,0,paint);
			}
			left += tmp.getWidth();			
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's constraints and requests exactly the glyph row's size.
		setMeasuredDimension(totalWidth, maxHeight);
	}

	/**
	 * Set time.
	 */
	public final void setTime(String sTime) {
		// Layout is rebuilt only when the string changes, so repeated identical ticks cost
		// nothing.
		if (time.compareTo(sTime) != 0) {
			time = sTime;
			layoutIndices.clear();
			int tmp = 0;
			totalWidth = 0;
			//Lay out the first five characters, e.g. "00:00"
			for(int i = 0; i < 5; i++){
				if (time.substring(i,i+1).compareTo(":") == 0 ) tmp = 10;
				else tmp = Integer.parseInt(time.substring(i,i+1));	
				// A glyph whose image did not load adds no width, but its position is still
				// recorded.
				if (digitWidths.size() > tmp)
				    totalWidth += ((Integer)digitWidths.get(tmp)).intValue();
				layoutIndices.add(Integer.valueOf(tmp));
			}
			//Show "am" or "pm".
			if (ampmMode != 1 && digitBitmaps.size() >= 13){
				//Am/pm images are loaded.
				if (digitBitmaps.get(11) != null && digitBitmaps.get(12) != null){ 
					// Only the locale's am marker selects am; anything else shows pm.
					if (time.contains(DateUtils.getAMPMString(Calendar.AM))){//Use "am"
						totalWidth += ((Integer)digitWidths.get(11)).intValue();
						layoutIndices.add(Integer.valueOf(11));
					}else{
						totalWidth += ((Integer)digitWidths.get(12)).intValue();
						layoutIndices.add(Integer.valueOf(12));
					}
				}
			}

			// invalidate only redraws; a change in totalWidth is picked up at the next layout
			// pass.
			invalidate();
		}
	}

	public final int getAmpmMode() {
		return ampmMode;
	}

	public final void setAmpmMode(boolean flag) {
		// true hides the am/pm marker from the next setTime with different text.
		if(flag)ampmMode = 1;
		else ampmMode = 0;
	}

	/**
	 * Afterwards the view must not be drawn or given a time, since those paths use the now-null
	 * fields.
	 */
	public final void release() {
		int count = 0;
		if (digitBitmaps != null){
			count = digitBitmaps.size();
			Bitmap tmpBitmap = null;
			for (int i =0; i<count; i++ ){
				tmpBitmap = (Bitmap)digitBitmaps.get(i);
				if(!tmpBitmap.isRecycled()) tmpBitmap.recycle();
			}
			digitBitmaps.clear();
			digitBitmaps = null;
		}
		
		digitWidths.clear();
		digitWidths = null;
		
		layoutIndices.clear();
		layoutIndices = null;
		paint = null;
	}
}
