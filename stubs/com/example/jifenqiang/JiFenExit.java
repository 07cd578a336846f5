package com.example.jifenqiang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the exit offer wall SDK, which is not rebuilt here: it fetches no offers and shows
 * a plain exit dialog whose choices are handed to the listener.
 */
public class JiFenExit {
	private static final String[] CHOICES = { "Ad", "Rate", "Share", "Exit" };

	private final Activity activity;
	private JFListener listener;

	public JiFenExit(Activity activity, String url) {
		this.activity = activity;
	}

	public void setListener(JFListener listener) {
		this.listener = listener;
	}

	public void addJFQ() {
	}

	public void showMore() {
		new AlertDialog.Builder(activity).setItems(CHOICES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					listener.clickAD();
					break;
				case 1:
					listener.clickRate();
					break;
				case 2:
					listener.clickShare();
					break;
				default:
					listener.clickExit();
					activity.finish();
				}
			}
		}).show();
		listener.jfShow();
	}
}
