package com.example.jifenqiang;

/**
 * Listener of the exit offer wall (stand-in, see JiFenExit).
 */
public interface JFListener {

	void jfShow();

	void clickAD();

	void clickExit();

	void clickRate();

	void clickShare();
}
