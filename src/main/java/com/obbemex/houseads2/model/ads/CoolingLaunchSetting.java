/*
 * A plain mutable holder filled through its setters. Until they are set, the ints are 0 and
 * appList is null.
 */
package com.obbemex.houseads2.model.ads;

import java.util.List;

/**
 * The launchSetting of cooling_launch_setting.json (daysBeforeCountingStart, launches) and the
 * apps to show.
 */
public class CoolingLaunchSetting {

    private int coolingPeriod;
    private int launch;
    /**
     * The setter stores the given list itself, so changes to that list show here.
     */
    private List<App> appList;

    public int getCoolingPeriod() {
        return coolingPeriod;
    }

    public void setCoolingPeriod(int coolingPeriod) {
        this.coolingPeriod = coolingPeriod;
    }

    public int getLaunch() {
        return launch;
    }

    public void setLaunch(int launch) {
        this.launch = launch;
    }

    public List<App> getAppList() {
        return appList;
    }

    public void setAppList(List<App> appList) {
        this.appList = appList;
    }
}
