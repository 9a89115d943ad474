/*
 * Serializable result holding a success flag and a message.
 */
package com.privenor.temp;

import java.io.Serializable;

public class SingUpBean implements Serializable {
    public boolean isSuccess;
    public String message;

}
