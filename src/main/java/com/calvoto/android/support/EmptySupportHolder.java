/*
 * Declares a class with no fields or methods.
 */
package com.calvoto.android.support;

public class EmptySupportHolder {
}
