/*
 * Declares a single callback, remove, with no arguments or result.
 */
package com.privenor.fram;

public interface FragmentListsner {

	void remove();

}
