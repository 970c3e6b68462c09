package com.telrodex.shankephone.home;

/**
 * Callback interface that receives a single integer code through onCodeReceived.
 */
public interface ResultCallback {

    void onCodeReceived(int code);
    
}
