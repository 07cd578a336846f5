/*
 * Draws a crack image centred on each touch and keeps every earlier crack by painting into a
 * cached bitmap the size of the view. A touch stores the point, plays the sound and invalidates.
 * onDraw then copies the cache, stamps the crack on the copy, shows it and makes the copy the new
 * cache.
 */
package com.quasator.crackscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class GlassView extends View {

    //点击点的x,y坐标
    private float x;
    private float y;
    //绘制的图片
    private Bitmap bitmap;
    //当前状态的图片
    private Bitmap currentBitamp;
    //图片的宽高
    private float bitmapWidth, bitmapHeight;
    
    /**
     * Makes the first onDraw, which runs before any touch, leave the view empty.
     */
    private boolean isStart = true;
    
    private SoundManager soundManager;
        
	public GlassView(Context context) {
		super(context);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.youpdvnvbz);
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		
		soundManager = new SoundManager();
		soundManager.initSounds(getContext());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
	    switch(event.getAction()){
	        case MotionEvent.ACTION_DOWN:
	            x = event.getX();
	            y = event.getY();
	            soundManager.playSound2(R.raw.pyutklitfr);	            
	            invalidate(); 
	            break;
	    }
		
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(isStart){//首次绘制时不画裂痕
			isStart = false;
		} 
		else{
			if(currentBitamp == null){//缓存当前状态图片为空，则将它的高宽对等于控件的高宽
				currentBitamp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			}
			//得到当前图片的镜像对象
			Bitmap tempBitmap = Bitmap.createBitmap(currentBitamp, 0, 0, getWidth(), getHeight());
			//初始化一个缓存用的画布
			Canvas bufferCanvas = new Canvas(tempBitmap);
			if(bitmap != null && !isStart){
				// Offsetting by half the image size puts the image's centre on the touch: a
				// 200x100 image touched at (300, 400) is drawn from (200, 350).
				bufferCanvas.drawBitmap(bitmap, x - (bitmapWidth / 2), y - (bitmapHeight / 2), null);
				canvas.drawBitmap(tempBitmap, 0, 0, null);
			}
			
			// The old cache is recycled only after the copy has been taken from it, then replaced
			// by that copy.
			if(currentBitamp != null) currentBitamp.recycle();//回收旧的状态图片
			currentBitamp = tempBitmap;//使当前状态的图片记住现在画布上的图像
		}
	}
	
	public Bitmap getCurrentBitamp() {
		return currentBitamp;
	}

	public void setCurrentBitamp(Bitmap currentBitamp) {
		this.currentBitamp = currentBitamp;
	}

	
	
	
	

}
