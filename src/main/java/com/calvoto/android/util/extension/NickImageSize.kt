/*
 * Sizes for loadNickImage; only Small is handled differently, and Middle and Origin behave the
 * same.
 */
package com.calvoto.android.util.extension

enum class NickImageSize { Small, Middle, Origin }
