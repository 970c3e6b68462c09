/*
 * One entry of the command lists in RequestAppMagrRs and NotiRapduRq, with its index, type and
 * apdu all held as strings.
 */
package com.telrodex.shankephone.gateway.model.spservice;

public class Command {
    /**
     * index is a string, so sorting entries by it would place "10" before "2".
     */
    private String index;
    private String commandType;
    private String apdu;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getCommandType() {
        return commandType;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public String getApdu() {
        return apdu;
    }

    public void setApdu(String apdu) {
        this.apdu = apdu;
    }
}
