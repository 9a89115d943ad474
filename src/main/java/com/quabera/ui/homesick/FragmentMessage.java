/*
 * Declares a fragment type that adds nothing to FragmentBase.
 */
package com.quabera.ui.homesick;

import com.base.application.FragmentBase;

public class FragmentMessage extends FragmentBase {

}
