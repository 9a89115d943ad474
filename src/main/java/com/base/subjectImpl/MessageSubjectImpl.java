/*
 * Keeps one shared list of MessageObServer instances and passes each EPG string given to notice to
 * every attached observer, in the order they were attached. Callers reach that list only through
 * the single instance from getMessageSubjectImplInstance, so attach, remove and notice from
 * anywhere act on the same observers.
 */
package com.base.subjectImpl;

import com.base.observer.MessageObServer;
import com.base.subjectlistenner.MessageSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * 具体主题
 */
public class MessageSubjectImpl implements MessageSubject {
    /**
     * 所有的观察者
     */
    private List<MessageObServer> observers = new ArrayList<MessageObServer>();
    private static MessageSubjectImpl myMessageSubject;

    private MessageSubjectImpl() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MessageSubjectImpl getMessageSubjectImplInstance() {
        if (null == myMessageSubject) {
            myMessageSubject = new MessageSubjectImpl();
        }
        return myMessageSubject;
    }

    /**
     * 增加观察者
     */
    public void attach(MessageObServer mObserver) {
        // A List allows duplicates, so an observer attached twice is notified twice per notice.
        observers.add(mObserver);
    }

    /**
     * 移除观察者
     */
    public void remove(MessageObServer mObserver) {
        // List.remove drops only the first matching entry, so an observer attached twice stays
        // attached once.
        observers.remove(mObserver);
    }

    /**
     * 通知所有观察者
     */
    public void notice(String epg) {
        for (int i = 0; i < observers.size(); i++) {
            observers.get(i).notifyEpgChange(epg);
        }
    }
}
