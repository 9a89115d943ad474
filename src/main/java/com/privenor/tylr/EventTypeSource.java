/*
 * Declares an empty public class with no fields or methods.
 */
package com.privenor.tylr;

public class EventTypeSource {
	
}
