/*
 * Wraps a Bitmap reference in a public field, stored as passed without copying.
 */
package com.base.eventbus;

import android.graphics.Bitmap;

public class UserImagContent {
	public Bitmap bitmap;

    public UserImagContent(Bitmap bitmap){
        this.bitmap = bitmap;
    }
}
