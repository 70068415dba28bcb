/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.calvoto.android.component;

class Placeholder {
}
