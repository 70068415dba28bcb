/*
 * Plain mission entry whose counts and reward are held as text, with only missionCode as an int.
 */
package com.calvoto.android.profile.model;

public class MissionModel {
    public String missionIcon;
    public String missionName;
    public String missionGoalCount;
    public String missionCurrentCount;
    public String missionReward;
    public int missionCode;
}
