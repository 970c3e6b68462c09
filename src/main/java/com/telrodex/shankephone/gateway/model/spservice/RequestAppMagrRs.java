/*
 * Reply carrying a transaction id, an int cmdSeq and a list of Command entries, each holding an
 * index, a type and an apdu string.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;
import java.util.List;

public class RequestAppMagrRs extends Response {
    /**
     * The list is null when the field is absent, while an empty list holds no commands.
     */
    private List<Command> commandList;
    private String transactionId;
    private int cmdSeq;

    public List<Command> getCommandList() {
        return commandList;
    }

    public void setCommandList(List<Command> commandList) {
        this.commandList = commandList;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public int getCmdSeq() {
        return cmdSeq;
    }

    public void setCmdSeq(int cmdSeq) {
        this.cmdSeq = cmdSeq;
    }
}
