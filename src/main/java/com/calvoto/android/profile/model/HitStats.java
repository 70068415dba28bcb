/*
 * Single-field holder for a hit count, zero until assigned.
 */
package com.calvoto.android.profile.model;

public class HitStats {
    public int hitCount;
}
