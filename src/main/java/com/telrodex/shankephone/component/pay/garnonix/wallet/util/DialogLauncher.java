/*
 * Opens DialogActivity from a held Activity to show one message passed under the "message" extra.
 * Three methods take the text from string resources, and one builds it from a caller's message and
 * code. Each call starts a new activity.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util;

import android.app.Activity;
import android.content.Intent;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.DialogActivity;

public class DialogLauncher {

  /**
   * Serves as both the Intent's Context and the caller of startActivity.
   */
  private Activity activity;

  public DialogLauncher(Activity activity) {
    this.activity = activity;
  }

  public void showMessageWithCode(int code, String message) {
    Intent intent = new Intent(activity, DialogActivity.class);
    // The code is appended in parentheses with no space: "Timeout" and 504 give "Timeout(504)".
    intent.putExtra("message", message + "(" + code + ")");
    activity.startActivity(intent);
  }

  public void showServerError() {
    Intent intent = new Intent(activity, DialogActivity.class);
    intent.putExtra("message", activity.getResources().getString(R.string.tips_server_response_error));
    activity.startActivity(intent);
  }

  public void showNetError() {
    Intent intent = new Intent(activity, DialogActivity.class);
    intent.putExtra("message", activity.getResources().getString(R.string.tips_net_error));
    activity.startActivity(intent);
  }

  public void showInternalError() {
    Intent intent = new Intent(activity, DialogActivity.class);
    intent.putExtra("message", activity.getResources().getString(R.string.tips_app_internal_error));
    activity.startActivity(intent);
  }

}
