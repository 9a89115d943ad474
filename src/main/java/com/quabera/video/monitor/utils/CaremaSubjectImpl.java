/*
 * Keeps one shared list of camera observers and relays each camera callback, in attach order, to
 * every observer in that list. Callers get the single instance from the static getter, attach
 * observers, and then call the notify methods, which pass their arguments on unchanged.
 */
package com.quabera.video.monitor.utils;

import java.util.ArrayList;
import java.util.List;

public class CaremaSubjectImpl implements CaremaSubject {


    /**
     * Holds observers in attach order; an observer attached twice is called twice for each event.
     */
    private List<CaremaObServer> observers=new ArrayList<CaremaObServer>();
    private static CaremaSubjectImpl myCaremaSubject;
    private CaremaSubjectImpl(){}

    /**
     * 返回一个单例
     */
    public static CaremaSubjectImpl getCaremaSubjectImplInstance()
    {
        // The instance is created on the first request, and later calls return that same instance.
        if(myCaremaSubject==null)
        {
            myCaremaSubject=new CaremaSubjectImpl();
        }

        return myCaremaSubject;
    }
    @Override
    public void attach(CaremaObServer mObserver) {
        observers.add(mObserver);
    }

    @Override
    public void remove(CaremaObServer mObserver) {
        // Removes only the first matching entry, so an observer attached twice stays attached
        // once.
        observers.remove(mObserver);
    }

    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {
        for(int i=0;i<observers.size();i++){
            observers.get(i).BSSnapshotNotify(did, bImage, len);
        }
    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1,
                                   String user2, String pwd2, String user3, String pwd3) {
        for(int i=0;i<observers.size();i++){
            observers.get(i).callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
        }
    }

    @Override
    public void CameraStatus(String did, int status) {
        for(int i=0;i<observers.size();i++){
            observers.get(i).CameraStatus(did, status);
        }
    }

    @Override
    public void BSMsgNotifyData(String did, int type, int param) {
        for(int i=0;i<observers.size();i++){
            observers.get(i).BSMsgNotifyData(did, type, param);
        }
    }
}
