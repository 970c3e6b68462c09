/*
 * An Observer whose update method ignores every notification it receives.
 */
package com.telrodex.shankephone.home;

import java.util.Observable;
import java.util.Observer;

public class EmptyObserver implements Observer{

    @Override
    public void update(Observable observable, Object data) {
        
    }
}
