/*
 * Rank at a named site out of totalCount entries; both numbers start at -99.
 */
package com.calvoto.android.profile.model;

public class SiteRank {
    public String type;
    public String siteName;
    public int rank = -99;
    public int totalCount = -99;
}
