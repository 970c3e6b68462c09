package com.telrodex.shankephone.home.card.seservice.instance;

/**
 * One transaction read from a card's record file: its type code (or label), its date, and its
 * amount as text or, for top-up lists, as an integer in hundredths.
 */
public class TransactionRecord implements java.io.Serializable {

	private String type;
	private String date;
	private String amount;
	private int amountInteger;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getAmountInteger() {
		return amountInteger;
	}

	public void setAmountInteger(int amountInteger) {
		this.amountInteger = amountInteger;
	}

	@Override public String toString() {
		return "TransactionRecord{" +
				"type='" + type + '\'' +
				", date='" + date + '\'' +
				", amount='" + amount + '\'' +
				", amountInteger=" + amountInteger +
				'}';
	}

}
