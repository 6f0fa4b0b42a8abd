/*
 * Draws a zipper lock screen made of a background bitmap, a masked layer, the zipper image and a
 * pendant that the user drags down from the top centre. A press that lands on the pendant records
 * where it was grabbed. Each move redraws the mask and shifts the zipper and pendant to follow the
 * finger. Release or cancel resets every offset to the closed position. Releasing within one
 * pendant height of the bottom edge calls the registered stop listener, so setonStopListener must
 * be called before a drag can finish.
 */
package com.norrafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.pelverio.pipzipperlock.R;

public class MyZipperLockView extends View implements View.OnTouchListener {
	int PENDAL_MARGIN; 
	int PENDAL_HEIGHT = 80;
	
	Context c;
	private onStopSelfListener mListener;
	
	int width, height;
	int touch_margin, dy, dyPendal, start_padding;
	
	Bitmap bg,zip, pendant,mask,bitmap;
	
	int MIN_X, MAX_X;
	Paint clearPaint;
	
	

	public MyZipperLockView(Context context, Bitmap main_bg) {
		super(context);
		c=context;
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		 width = dm.widthPixels;
		 height = dm.heightPixels;
		// Scales the margin from a 1280-pixel-tall reference. On a 1920-pixel screen it is
		// 1920*350/1280 = 525 pixels, and integer division truncates any fraction.
		PENDAL_MARGIN = height*350/1280;
		// A negative padding draws the mask layer shifted up by the margin, which is the closed
		// state that release and cancel restore.
		start_padding = -PENDAL_MARGIN;
		
		bg = main_bg;
				
		zip = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.zipp),width,height+PENDAL_MARGIN	, false);
		pendant = BitmapFactory.decodeResource(getResources(),R.drawable.pendant04);
		// Mask and the working bitmap start as the same object. Moves replace bitmap with a fresh
		// copy and leave mask itself untouched, and release points bitmap back at mask.
		mask = bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mask_zip),width, height+PENDAL_MARGIN, false);
		PENDAL_HEIGHT = pendant.getHeight();
		
		// horizontal touch range of the pendant, centred on the screen
		MIN_X = (width/2 - pendant.getWidth()/2);
		MAX_X = (width/2 + pendant.getWidth()/2);
		clearPaint = new Paint();
		// With DST_IN, what is already on the canvas survives only where the bitmap drawn with
		// this paint has alpha.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
		
		setOnTouchListener(this);
		
		
	}
	
	public void setonStopListener(onStopSelfListener l){
		mListener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bg, 0, 0, null);
		
		// Because this layer uses the DST_IN paint, it trims the background drawn just before it
		// to the mask's shape. That is why the background must be drawn first, and the zipper and
		// pendant after.
		canvas.drawBitmap(bitmap, 0, start_padding, clearPaint);
		canvas.drawBitmap(zip, 0, dyPendal-PENDAL_MARGIN, null);
		
		canvas.drawBitmap(pendant, MIN_X, dyPendal, null);		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Raw coordinates are screen-relative, while touch_margin comes from getY, which is
		// relative to this view.
		dy = (int) event.getRawY() - PENDAL_MARGIN;
		switch(event.getAction()){
		case MotionEvent.ACTION_MOVE:
			
			// Moves above the grab point are dropped, so the zipper cannot be pushed above where
			// it was picked up.
			if((int)event.getRawY()<touch_margin){
				return false;
			}
				
			
			start_padding = 0;
			bitmap = null;
			// A screen-sized ARGB_4444 bitmap is allocated on every move, and the mask is drawn
			// into it at the finger's offset.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			
			Canvas c = new Canvas(bitmap);
			c.drawARGB(0, 0, 0, 0);

			c.drawBitmap(mask, 0, dy-touch_margin, null);	
			
			
			
			// Keeps the pendant's top edge at the finger position minus the grab offset recorded
			// on ACTION_DOWN.
			dyPendal = ((int) event.getRawY()-touch_margin);
			break;
		case MotionEvent.ACTION_UP:
			start_padding = -PENDAL_MARGIN;
			
			
			
			dy = 0;
			bitmap = mask;
			
			touch_margin = 0;
			dyPendal = 0;
			
			// For example, with a height of 1280 and an 80-pixel pendant, a release below raw y
			// 1200 stops the lock.
			if((int)event.getRawY()>height-PENDAL_HEIGHT){
				mListener.doStopSelf();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// A press starts a drag only if it falls inside the pendant's horizontal range and
			// between 10 and PENDAL_HEIGHT+20 pixels from the top. Returning false skips the
			// invalidate below.
			if(event.getRawX()>MIN_X && event.getRawX()<MAX_X && event.getRawY()>10 && event.getRawY()<PENDAL_HEIGHT+20){
				touch_margin = (int) event.getY();
				dyPendal = (int) event.getRawY();
				return true;
			}else{
				return false;
			}
		case MotionEvent.ACTION_CANCEL:
			start_padding = -PENDAL_MARGIN;
			
			dy = 0;
			bitmap = mask;
			
			touch_margin = 0;
			dyPendal = 0;
			
			break;				
		}
		invalidate();
		
		
		return true;
	}
	
	public interface onStopSelfListener{
		public void doStopSelf();
	}
}
