/*
 * Serializable set of four agreement flags, each starting at zero until assigned.
 */
package com.calvoto.android.profile.model;

import java.io.Serializable;

public class UserConfig implements Serializable {
    public int friendNameAgreement = 0;
    public int friendCareerAgreement = 0;
    public int friendBirthdayAgreement = 0;
    public int golfwithAgreement = 0;
}
