/*
 * Carries one public boolean flag, isconn, which reads false until assigned.
 */
package com.quabera.data.home;

public class ConnBean {
    public boolean isconn;
}
