/*
 * Serializable record pairing a club number with a member grade.
 */
package com.calvoto.android.club.model;

import java.io.Serializable;

public class ClubMember implements Serializable {

    public int clubNo;
    public int grade;
}
