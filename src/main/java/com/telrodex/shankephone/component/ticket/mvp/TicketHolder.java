/*
 * Namespace class whose only member is an empty nested holder.
 */
package com.telrodex.shankephone.component.ticket.mvp;

public class TicketHolder {

	// 空的占位类
	public static class EmptyHolder {
		
	}
}
