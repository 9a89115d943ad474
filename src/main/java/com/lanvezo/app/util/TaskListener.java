/*
 * Two callbacks: one builds a string from parameters, the other receives a result.
 */
package com.lanvezo.app.util;

public interface TaskListener {
	String taskWorking(String[] params);
	void taskComplete(String result, String[] params);
}
