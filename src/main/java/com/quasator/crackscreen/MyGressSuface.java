/*
 * Draws crack images on a translucent SurfaceView, one per touch, and can remove the oldest every
 * 3.5 seconds. The points list is shared by two sides. The UI thread adds points on touch and
 * removes them on timer messages. Short-lived worker threads, started after each change, clear the
 * surface and redraw every point. All access locks on points. The timer runs only when isRemove is
 * set, from surfaceCreated to surfaceDestroyed; the one-argument constructor leaves isRemove
 * false.
 */
package com.quasator.crackscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定义一个手势的控制
 * 
 *
 */
@SuppressLint("HandlerLeak")
public class MyGressSuface extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	// 点击点的x,y坐标

	private float x;

	private float y;

	// 绘制的图片

	private Bitmap bitmap;

	// 图片的宽高

	private float bitmapWidth, bitmapHeight;

	private SurfaceHolder surfaceHolder;

	/**
	 * Top-left corners of the drawn crack images, oldest first.
	 */
	private LinkedList<Point> points;
	
	private boolean isRemove=false;
	
	private SoundManager soundManager;
	
	
	private Timer timer;
	
	
	/**
	 * Created on the constructing UI thread, so handleMessage runs there; it removes the oldest
	 * crack and starts a redraw.
	 */
	Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {		
			super.handleMessage(msg);
			if(!points.isEmpty()){
				synchronized (points) {		
					points.removeFirst();
				}
				new Thread(MyGressSuface.this).start();
			}
		}
	};
	
	 private  TimerTask task;

	public MyGressSuface(Context context) {
		super(context);
		init();
	}
	/**
	 * 
	 * @param context：上下文
	 * @param isRemove：是否定时移除裂痕
	 */
	public MyGressSuface(Context context,boolean isRemove) {
		super(context);
		this.isRemove=isRemove;
		init();
	}
	/**
	 * 初始化
	 */
	public void init() {
		surfaceHolder = getHolder();

		// TRANSLUCENT lets cleared areas of the surface show what lies behind it.
		surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);	
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.youpdvnvbz);
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		
		soundManager = new SoundManager();
		soundManager.initSounds(getContext());			
		points = new LinkedList<Point>();
		
		surfaceHolder.addCallback(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 处理触屏事件
		int i = event.getAction() & MotionEvent.ACTION_MASK;
		switch (i) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			soundManager.playSound2(R.raw.pyutklitfr);
			addPoint(x,y);
			new Thread(this).start();
			break;
		default:
			break;
		}
		// Returning true keeps this view receiving the rest of the gesture.
		return true;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		// 控件尺寸改变后调用

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// 控件创建时调用
		if(isRemove){
			startPost();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// 控件销毁时调用
		if(isRemove){
			stopPost();
		}

	}

	@Override
	public void run() {

		// lockCanvas returns null while the surface is not ready, and the redraw is then skipped.
		Canvas canvas = surfaceHolder.lockCanvas(null);
		if (canvas != null) {	
			synchronized (points){
				Paint paint = new Paint();
	            // CLEAR wipes the previous frame so removed cracks vanish, and every remaining
	            // point is drawn again with SRC.
	            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	            canvas.drawPaint(paint);
	            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
				for(Point point:points){
					canvas.drawBitmap(bitmap, point.x, point.y, null);
				}
			}
			surfaceHolder.unlockCanvasAndPost(canvas);
		}

	}
	
	/**
	 * 开始显示，定时器
	 */
	public void  startPost(){
		timer = new Timer();
		task=new TimerTask() {
			public void run() {
				Message message = handler.obtainMessage(); 
				message.sendToTarget();
			}
		};
		 // The first message fires at once, then one every 3500 ms, each removing one crack: ten
		 // cracks are gone after 9 × 3.5 = 31.5 s.
		 timer.schedule(task, 0,3500); 
	}
	/**
	 * 停止显示，定时器
	 */
	public void stopPost(){
		// Cancelling stops the task; startPost builds a fresh Timer when the surface is created
		// again.
		timer.cancel();
	}
	public void addPoint(float x,float y){
		synchronized (points) {		
			Point point=new Point();
			// Stores the top-left corner that centres the image on the touch point.
			point.x = x - (bitmapWidth / 2);
			point.y = y - (bitmapHeight / 2);
			points.addLast(point);
		}
	}
	
	private class Point{

		float x;

		float y;
	}

}
