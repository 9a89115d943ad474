/*
 * Empty serializable marker, posted on EventBus after a successful login.
 */
package com.quabera.ui.me;

import java.io.Serializable;

public class LoginSuccessEvent implements Serializable {
}
