/*
 * Declares an empty public class with no members.
 */
package com.calvoto.android.component.photo;

public class PhotoHelper  {
}
