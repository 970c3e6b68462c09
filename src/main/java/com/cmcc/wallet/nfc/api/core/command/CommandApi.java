/*
 * Applet commands addressed by AID, plus a raw JSON command entry point.
 */
package com.cmcc.wallet.nfc.api.core.command;

public interface CommandApi {

    void selectApplet(String aid);

    void deleteApplet(String aid);

    void installApplet(String aid);

    void updateApplet(String aid);

    void lockApplet(String aid);

    void sendRequest(String commandJson);
}
