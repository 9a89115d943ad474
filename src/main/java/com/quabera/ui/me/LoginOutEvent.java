/*
 * Empty marker type with no fields, used only for its type.
 */
package com.quabera.ui.me;

public class LoginOutEvent {
}
