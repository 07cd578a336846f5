/*
 * Gives subclass activities a common base. On creation it fills six protected helper fields from
 * static instance getters, and it offers toast, log and dialog shortcuts. finish() adds a
 * slide-right exit animation, while defaultFinish() closes without one. Subclasses implement the
 * three abstract hooks and call initAll(), which runs them in a fixed order.
 */
package com.taltalio.yqylib.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.taltalio.yqylib.R;
import com.taltalio.yqylib.dao.YqyBitmapIoCache;
import com.taltalio.yqylib.dao.YqyBitmapUtil;
import com.taltalio.yqylib.dao.YqyLangInfoUtil;
import com.taltalio.yqylib.dao.YqyPreferencesUtil;
import com.taltalio.yqylib.dao.YqyScreenInfoUtil;
import com.taltalio.yqylib.dao.YqySysInfoUtil;
import com.taltalio.yqylib.daoimpl.BitmapIoCache;
import com.taltalio.yqylib.daoimpl.BitmapUtil;
import com.taltalio.yqylib.daoimpl.LangInfoUtil;
import com.taltalio.yqylib.daoimpl.PreferencrsUtil;
import com.taltalio.yqylib.daoimpl.ScreenInfoUtil;
import com.taltalio.yqylib.daoimpl.SysInfoUtil;

public abstract class BaseActivity extends Activity {
	protected YqyBitmapIoCache bitmapIoCache;
	protected YqyBitmapUtil bitmapUtil;
	protected YqyPreferencesUtil preferencesUtil;
	protected YqyScreenInfoUtil screenInfoUtil;
	protected YqyLangInfoUtil langInfoUtil;
	protected YqySysInfoUtil sysInfoUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helpers are set only here, after super.onCreate, so they stay null until a subclass
		// has called super.onCreate.
		bitmapIoCache = BitmapIoCache.getInstact();
		bitmapUtil = BitmapUtil.getInstanct();
		preferencesUtil = PreferencrsUtil.getInstact();
		screenInfoUtil = ScreenInfoUtil.getInstact();
		langInfoUtil = LangInfoUtil.getInstact();
		sysInfoUtil = SysInfoUtil.getInstact();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void print(String containt) {
		// Adds a dash marker to stdout output: print("a") writes "a-----".
		System.out.println(containt + "-----");
	}

	protected void showShortToast(int resId) {
		Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
	}

	protected void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showLongToast(int resId) {
		Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
	}

	protected void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	protected void showLogDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	protected void showLogError(String tag, String msg) {
		Log.e(tag, msg);
	}

	protected void printErrorLog(String tag, String msg) {
		// Same as showLogError, except that the message gets a four-dash suffix, e.g. "x" is
		// logged as "x----".
		Log.e(tag, msg + "----");
	}

	protected AlertDialog showAlertDialog(String title, String message) {
		// Builds and shows the dialog in one chain, with only a title and a message and no
		// buttons.
		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).show();
		/**
		 * 记得在页面onDestroy的时候执行alertDialog.dismiss();
		 * */
		return alertDialog;
	}

	protected ProgressDialog showProgressDialog(String title, String message) {
		// The static ProgressDialog.show creates and displays an indeterminate dialog at once; the
		// returned instance is the handle needed to dismiss it.
		ProgressDialog progressDialog = ProgressDialog.show(this, title, message);

		return progressDialog;
	}

	@SuppressLint("NewApi")
	@Override
	public void finish() {
		super.finish();
		// Called right after super.finish() so that the push_right animations replace the default
		// transition for this close.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	protected void defaultFinish() {
		// Calls the platform finish directly, which skips the override above and its custom
		// animation.
		super.finish();
	}

	protected void initAll() {
		// The hooks run in this fixed order, so setListener and init can rely on whatever
		// findViewById assigned.
		findViewById();
		setListener();
		init();
	}

	/**
	 * Overloads the platform's findViewById(int) with a no-argument abstract hook, so calls that
	 * pass an id still reach the platform method.
	 */
	protected abstract void findViewById();

	protected abstract void init();

	protected abstract void setListener();
}
