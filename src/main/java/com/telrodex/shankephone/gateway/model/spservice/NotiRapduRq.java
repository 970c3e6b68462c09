package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Request;
import java.util.List;

/**
 * Request with a transaction id, an int cmdSeq and a Command list. These are the same three
 * fields, with the same types, that RequestAppMagrRs carries, so values from that reply can be
 * copied across.
 */
public class NotiRapduRq extends Request {
    private String transactionId;
    /**
     * cmdSeq is a primitive int and reads 0 when it is never set.
     */
    private int cmdSeq;
    private List<Command> commandList;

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

    public List<Command> getCommandList() {
        return commandList;
    }

    public void setCommandList(List<Command> commandList) {
        this.commandList = commandList;
    }
}
