/*
 * Hosts the full-screen crack surface and wires in ads, analytics, push registration and an exit
 * screen. onCreate sets the window flags, starts StartAppSDK and its splash, shows MyGressSuface,
 * registers for GCM and prepares the JiFenExit screen that the back button opens. The JFListener
 * callbacks only log MobclickAgent events. onResume and onPause forward lifecycle calls to
 * StartAppAd and MobclickAgent, and onDestroy cancels any background server registration.
 */
package com.quasator.crackscreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.example.jifenqiang.JFListener;
import com.example.jifenqiang.JiFenExit;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends Activity implements JFListener{
	MyGressSuface glassSufaceView;
	/**
	 * 积分墙的url
	 */
	private String jf_url="http://japp.appserver.example/api/i.php?cid=004003";
	private JiFenExit jf;
	private InterstitialAd interstitial,interstitial_exti;
	
	private Handler mHandler=new Handler();
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Built at field initialisation with this activity; onResume and onPause forward to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	
	/**
	 * True until the first onResume, so the a_start event is logged once per activity instance.
	 */
	private boolean firstopen=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen(true);
		// requestWindowFeature must run before setContentView adds content, or the system rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		StartAppAd.showSplash(this, savedInstanceState);
		glassSufaceView = new MyGressSuface(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		glassSufaceView.setLayoutParams(params);
		setContentView(glassSufaceView);
		addGCM();
		
		//退出界面积分墙
		jf=new JiFenExit(this,jf_url);
		jf.setListener(this);
		jf.addJFQ();
	}


	@Override
	public void onBackPressed() {
		// Back is handled only by jf.showMore(); super.onBackPressed is never called, so the
		// activity is not finished here.
		jf.showMore();
	}
	/**
	 * 初始化退出应用的插页式广告
	 * @param codeid,id，类型是插页式1
	 */
	private void initExitInterstitial(String codeid){
		interstitial_exti= new InterstitialAd(this);
		interstitial_exti.setAdUnitId(codeid); 
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial_exti.loadAd(adRequest);
	}
	/**
	 * 显示退出应用的插页式广告 ,id，类型是插页式1
	 */
	public void displayExitInterstitial(){
		// initExitInterstitial must have run first; if its ad is still loading, nothing is shown.
		if(interstitial_exti.isLoaded())
	    interstitial_exti.show();  
	}
	/**
	 * 加载插页式广告
	 * @param codeid,id，类型是插页式1
	 */
    private void loadInterstitial(String codeid) {
    	
        interstitial = new InterstitialAd(this); //这里的this参数是应用的Context.
        interstitial.setAdUnitId(codeid);  
        // The ad is shown as soon as it finishes loading, with no separate call needed.
        interstitial.setAdListener(new AdListener() {   //设置广告监听
            @Override
            public void onAdLoaded() {              //当广告加载此时，将广告加载到页面上。
                displayInterstitial();
            }
        });

        //得到广告请求
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
    /**
     * 显示插页式广告
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the server registration started by addGCM if it is still running; onPostExecute
		// clears the field when it finishes.
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// Exceptions from GCMRegistrar.onDestroy are swallowed so teardown always completes.
		try {
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {

		}
	}

	private static Bitmap takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame equals the status bar height.
		int statusBarHeight = frame.top;
		// 获取屏幕宽度
		int width = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		// 去掉状态栏
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width,
				activity.getWindowManager().getDefaultDisplay()
						.getHeight() - statusBarHeight);
		view.destroyDrawingCache();
		return b;
	}


	public void setFullScreen(boolean isFullScreen) {
		// true adds FLAG_FULLSCREEN and clears FLAG_FORCE_NOT_FULLSCREEN; false only adds
		// FLAG_FORCE_NOT_FULLSCREEN and leaves FLAG_FULLSCREEN as it was.
		if (isFullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}
	public void addGCM() {
		Context context = this;
		CheckPackage cp = new CheckPackage();
		// Push registration is attempted only when cp.isInstall reports com.google.android.gsf
		// present; otherwise it is skipped without notice.
		if(cp.isInstall("com.google.android.gsf", context)){
			final String regId = GCMRegistrar.getRegistrationId(context);
			// An empty id means no GCM registration yet; register answers asynchronously through
			// GCMIntentService.onRegistered, which then registers with the server.
			if (regId.equals("")) {
				GCMRegistrar.register(context, CommonUtilities.SENDER_ID);
			} else {
			// Device is already registered on GCM, check server.
			// Try to register again, but not on the UI thread. 
			// It's also necessary to cancel the thread onDestroy(),
			// hence the use of AsyncTask instead of a raw thread.
				final Context localContext = context;
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
			
					@Override
					protected Void doInBackground(Void... params) {
					   boolean registered = ServerUtilities.register(localContext, regId);
							// At this point all attempts to register with the app
							// server failed, so we need to unregister the device
							// from GCM - the app will try to register again when
							// it is restarted. Note that GCM will send an
							// unregistered callback upon completion, but 
							// GCMIntentService.onUnregistered() will ignore it.
						if (!registered) {
								GCMRegistrar.unregister(localContext);
						}
						return null;
					}
			
					@Override
					protected void onPostExecute(Void result) {
						// Cleared so onDestroy does not try to cancel a task that has already
						// finished.
						mRegisterTask = null;
					}
				};
				mRegisterTask.execute(null, null, null);
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		startAppAd.onResume();
		MobclickAgent.onResume(this);
		if(firstopen){
			MobclickAgent.onEvent(this, "a_start");
			System.out.println("start");
			firstopen=false;			
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
		MobclickAgent.onPause(this);
	}


	/**
	 * Each JFListener callback only logs one event name through MobclickAgent and prints a tag.
	 */
	@Override
	public void jfShow() {
		MobclickAgent.onEvent(this, "a_show");
		System.out.println("show");
		
	}
	@Override
	public void clickAD() {
		MobclickAgent.onEvent(this, "a_ad");
		System.out.println("ad");
	}
	@Override
	public void clickExit() {
		MobclickAgent.onEvent(this, "a_exit");
		System.out.println("exit");
	}
	@Override
	public void clickRate() {
		MobclickAgent.onEvent(this, "a_rate");
		System.out.println("rate");
	}
	@Override
	public void clickShare() {
		MobclickAgent.onEvent(this, "a_share");
		System.out.println("share");
	}
	
	
}
