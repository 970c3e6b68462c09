/*
 * Stores the Context passed at construction and has no other state or behavior.
 */
package com.telrodex.shankephone.home.main;

import android.content.Context;

public class NfcCardManager {

  private static final String TAG = "NfcCardManager";

  private Context context;

  public NfcCardManager(Context context) {
    this.context = context;
  }

}
