package com.telrodex.shankephone.home.card.seservice.instance;

/**
 * The transit applet's logical card number and its balance in hundredths, as read from the SE.
 */
public class ChangShaService {

	private String logicCardNum;
	private int balance;

	public String getLogicCardNum() {
		return logicCardNum;
	}

	public void setLogicCardNum(String logicCardNum) {
		this.logicCardNum = logicCardNum;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	@Override public String toString() {
		return "ChangShaService{" +
				"logicCardNum='" + logicCardNum + '\'' +
				", balance=" + balance +
				'}';
	}

}
