package com.quabera.main.ui;

/**
 * The state of playing on the TV: InMutiMode while the phone is paired with a screen (MtHandler
 * sets and clears it), IsMulting while the media plays there, so the player's pause, resume and
 * seek go to the screen instead.
 */
public class MultiScreenConstant {
	public static boolean InMutiMode = false;
	public static boolean IsMulting = false;
}
