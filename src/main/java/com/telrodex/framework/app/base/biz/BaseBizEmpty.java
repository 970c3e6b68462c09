/*
 * Empty class with no fields or methods.
 */
package com.telrodex.framework.app.base.biz;

public class BaseBizEmpty {
}
