package com.telrodex.shankephone.home.card.seservice;

/**
 * Contract for a secure-element link: a connection opened with a listener for connect, disconnect
 * and failure events, channels opened by AID, and APDUs exchanged as strings for response bytes,
 * with failures reported as SeException.
 */
public interface SeConnection {
	
	/**
	 * 打开Channel连接，并选择AID
	 */
	byte[] openChannel(String aid) throws SeException;
	
	/**
	 * 关闭Channel连接
	 */
	void closeChannel();
	
	/**
	 * 打开连接
	 */
	void openConnection(ConnectionListener listener) throws SeException;
	
	/**
	 * 关闭连接
	 */
	void closeConnection() throws SeException;
	
	/**
	 * 交换APDU指令
	 */
	byte[] exchangeAPDU(String apdu) throws SeException;
	
	/**
	 * 是否已连接
	 */
	boolean isConnected();
	
	interface ConnectionListener {
		void onConnected();
		void onDisconnected();
		void onFailed();
	}
}
