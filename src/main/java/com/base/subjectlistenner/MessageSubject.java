/*
 * Contract for registering and removing observers and pushing an EPG string to all of them.
 */
package com.base.subjectlistenner;

import com.base.observer.MessageObServer;

public interface MessageSubject {
    /**
     * 增加观察者
     */
    void attach(MessageObServer mObserver);

    /**
     * 移除观察者
     */
    void remove(MessageObServer mObserver);

    /**
     * 通知所有观察者
     */
    void notice(String epg);
}
