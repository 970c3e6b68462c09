/*
 * Declares an empty model class with no fields or methods.
 */
package com.telrodex.framework.model;

public class EmptyModelA {
}
