/*
 * Checked exception with no message or fields of its own.
 */
package com.telrodex.shankephone.home.card.seservice;

/**
 * 未安装SE空中圈存APP异常
 */
public class SpNotInstalledException extends Exception {
	private static final long serialVersionUID = 1L;
}
