/*
 * Event payload with public mutable fields; constructors set action and optionally tag, leaving
 * intent null, tag 0 and isMuit false.
 */
package com.base.eventbus;

import android.content.Intent;

public class BusContent {

    public BusContent(){}

    public BusContent (int action){
        this.action = action;
    }



    public BusContent (int action,int tag){
        this.action = action;
        this.tag = tag;
    }
	public int action;

    public boolean isMuit = false;

    public Intent intent;
	
	public int tag;
}
