/*
 * Carries one success flag, fixed at construction and read through the public field.
 */
package com.quabera.video.monitor.bean;

public class Band2Event {
	
	public boolean succsee;
	public Band2Event(boolean succsee){
		this.succsee = succsee;
	}
}
