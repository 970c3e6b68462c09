/*
 * Lazily created shared Observable that publish uses to push an object to every registered
 * observer.
 */
package com.telrodex.shankephone.home;

import java.util.Observable;

/**
 * 单例的被观察者，用于向观察者发布通知
 */
public class HomeNotifier extends Observable {

    public static HomeNotifier instance;

    public static HomeNotifier getInstance(){
        if(instance == null){
            instance = new HomeNotifier();
        }
        return instance;
    }

    public void publish(Object issue){
        // Observable.notifyObservers does nothing unless the changed flag is set first.
        setChanged();
        notifyObservers(issue);
    }
}
