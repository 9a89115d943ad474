/*
 * Holds one call-log record and its contact record, both starting as null.
 */
package com.quabera.ui.homesick.calllog.db;

import com.quabera.ui.homesick.CallLogBean;
import com.quabera.ui.homesick.ContactBean;

public class CallLogDBBean
{
    public CallLogBean mBean = null;
    public ContactBean mContactBean = null;
}
