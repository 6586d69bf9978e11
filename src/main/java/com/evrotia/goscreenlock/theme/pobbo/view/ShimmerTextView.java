/*
 * Draws one line of text, optionally after an icon, with a one-pixel drop shadow and an optional
 * moving gradient highlight. setText measures with the current size and caches the baseline, width
 * and icon size that onMeasure and onDraw rely on, so setTextSize and setIcon must come before it.
 * onDraw paints icon, shadow and text in that order. While shimmering, it shifts the gradient and
 * requests another frame. recycle frees the icon and paint and must be the last call.
 */
package com.evrotia.goscreenlock.theme.pobbo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Image view that draws a line of text, with an optional leading icon,
 * shadow and shimmer effect.
 */
public final class ShimmerTextView extends ImageView {
	
	/**
	 * Four dark stops and one white stop give a mostly gray gradient with a narrow bright band.
	 */
	private static final int[] shimmer_colors = {
		Color.DKGRAY, Color.DKGRAY,	Color.DKGRAY, Color.DKGRAY, Color.WHITE
	};
	private String text = null;
	private int text_size = 15;
	private Paint paint = null;
	private int color = Color.WHITE;
	private int shadow_color = 0x4C000000;
	private int alpha = 255;
	private boolean shadow_enabled = true;
	/**
	 * Used both as the drawText y and, plus 10, as the measured height.
	 */
	private int baseline = 0;
	/**
	 * Measured text width, plus icon width and padding when an icon is set; also the gradient
	 * span.
	 */
	private int text_width = 0;
	private Bitmap mIcon = null;
	private int mIconWidth = 0;
	private int mIconHeight = 0;
	private int mIconPadding = 5;
	private boolean shimmer_enabled = false;
	private int shimmer_offset = 0;

	public ShimmerTextView(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(text_size);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text == null || paint == null) return;
		
		int x_offset = 0;
		if(mIcon != null && !mIcon.isRecycled()){
			int bitmapOffset_y = 0;
			// With baseline 30 and a 20-pixel icon, y = (30 - 20 + 20) / 2 = 15; an icon at least
			// as tall as the baseline is drawn at the top.
			if(baseline > mIconHeight) bitmapOffset_y = (baseline - mIconHeight + 20)/2;
			canvas.drawBitmap(mIcon, 0, bitmapOffset_y, paint);
			
			x_offset += mIconWidth + mIconPadding;
		}
		
		//Draw shadow
		if (shadow_enabled && alpha > 0) {
			paint.setColor(shadow_color);
			canvas.drawText(text, x_offset, baseline + 1, paint);
		}
		
		//Draw text
		paint.setColor(color);
		if (shimmer_enabled && alpha > 0) {
			// MIRROR tiling repeats the gradient past its span, so the band shows wherever the
			// offset lies.
			Shader shader = new LinearGradient(shimmer_offset, 
					0, shimmer_offset + text_width, 0, shimmer_colors,
					null, Shader.TileMode.MIRROR);
			paint.setShader(shader);
			canvas.drawText(text, x_offset, baseline, paint);
			// Cleared so the next shadow draw uses the plain shadow color.
			paint.setShader(null);
			// For width 100, draws happen at offsets -100, -95, ..., 100, then wrap back to -100.
			shimmer_offset += 5;
			if (shimmer_offset > text_width) {
				shimmer_offset = -text_width;
			}
			// Requesting a draw from onDraw keeps the animation running every frame while
			// shimmering.
			invalidate();
		} else {
			canvas.drawText(text, x_offset, baseline, paint);
		}
	}
	
	/**
	 * Set text
	 */
	public final void setText(String s) {
		text = s;
		paint.setTextSize(text_size);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// top is negative, so descent - top is the full glyph height, and drawing at this baseline
		// keeps the tallest glyphs inside the view.
		float height = fm.descent - fm.top;
		baseline = (int) Math.ceil(height);
		if (text != null) {
			text_width = (int) paint.measureText(text);
		}
		if (text != null) {
			shimmer_offset = -text_width;
		}
		// Icon size is read only here, so setIcon must precede setText for the width and text
		// offset to include it.
		if (mIcon != null)
		{
			mIconWidth = mIcon.getWidth();
			mIconHeight = mIcon.getHeight();
			text_width += mIconWidth + mIconPadding;
		}
	}
	
	/**
	 * Set text size
	 */
	public final void setTextSize(int s) {
		text_size = s;
		paint.setTextSize(text_size);
	}
	
	public final void setHighlightColor() {
		// Replaces the color with an opaque value, dropping any alpha set earlier.
		color = 0xFF016C87;
	}

	/**
	 * Set alpha
	 */
	@Override
	public final void setAlpha(int a) {
		// Negative values clamp to 0; alpha goes into the text color, not to ImageView, so only
		// the text fades.
		if (alpha != a) {
			alpha = a;
			if (alpha <= 0)
				alpha = 0;
			color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
			invalidate();
		}
	}
	
	/**
	 * Measures to the text width and the text height plus a margin.
	 */
	@Override
	protected final void onMeasure(int widthSize, int heightSize) {
		super.onMeasure(widthSize, heightSize);
		// The 10-pixel margin below the baseline is where descenders and the shadow fall.
		setMeasuredDimension(text_width, baseline + 10);
	}
	
	public final void setIcon(Drawable icon)
	{
		// Any other drawable, or null, leaves the previous icon unchanged.
		if(icon != null && (icon instanceof BitmapDrawable))
		{
			mIcon = ((BitmapDrawable) icon).getBitmap();
		}
	}
	
	/**
	 * Afterwards onDraw returns early, but setText and setTextSize would fail on the null paint.
	 */
	public final void recycle() {
		if (mIcon != null && !mIcon.isRecycled()) {
			mIcon.recycle();
			mIcon = null;
		}
		paint = null;
	}
}
