/*
 * Response that carries one step of a command exchange: a transactionId, a sequence number, an end
 * marker, a result code and a list of Command entries. All int fields read 0 until they are set.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class NotiRapduRs extends Response {

    private String transactionId;
    private int    cmdSeq;
    /**
     * isLast is an int, not a boolean; the values it takes come from the sender, not from this
     * class.
     */
    private int    isLast;
    private int    optResult;
    /**
     * Null until set; toString prints the List's own toString, so each Command's toString appears
     * in the output.
     */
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

    public int getIsLast() {
        return isLast;
    }

    public void setIsLast(int isLast) {
        this.isLast = isLast;
    }

    public int getOptResult() {
        return optResult;
    }

    public void setOptResult(int optResult) {
        this.optResult = optResult;
    }

    public List<Command> getCommandList() {
        return commandList;
    }

    public void setCommandList(List<Command> commandList) {
        this.commandList = commandList;
    }

    @Override
    public String toString() {
        return "NotiRapduRs{" +
                "transactionId='" + transactionId + '\'' +
                ", cmdSeq=" + cmdSeq +
                ", isLast=" + isLast +
                ", optResult=" + optResult +
                ", commandList=" + commandList +
                '}';
    }
}
