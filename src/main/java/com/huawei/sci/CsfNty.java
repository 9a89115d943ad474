package com.huawei.sci;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Routes named notifications of the native stack to the receivers registered for that name.
 */
public class CsfNty {
    private static final HashMap<String, List<INotifyReceiver>> mReceivers =
        new HashMap<String, List<INotifyReceiver>>();

    /**
     * A receiver of the same class registered earlier for the name is replaced.
     */
    public static synchronized int registerReceiver(INotifyReceiver receiver, String name) {
        if (receiver == null || name == null) {
            return 1;
        }
        List<INotifyReceiver> list = mReceivers.get(name);
        if (list == null) {
            list = new ArrayList<INotifyReceiver>();
            mReceivers.put(name, list);
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getClass() == receiver.getClass()) {
                list.remove(i);
            }
        }
        list.add(receiver);
        return 0;
    }

    /**
     * Called by the stack: hands the buffer to every receiver of the name; 1 when none listens.
     */
    public static int notify(String name, int buffer) {
        List<INotifyReceiver> list;
        synchronized (CsfNty.class) {
            list = mReceivers.get(name);
            list = list == null ? null : new ArrayList<INotifyReceiver>(list);
        }
        if (list == null || list.isEmpty()) {
            return 1;
        }
        for (INotifyReceiver receiver : list) {
            receiver.onReceive(buffer);
        }
        return 0;
    }
}
