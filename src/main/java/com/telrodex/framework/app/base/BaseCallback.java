/*
 * Marker interface with no members, kept only as a deprecated type.
 */
package com.telrodex.framework.app.base;

@Deprecated
public interface BaseCallback<T> {
}
