/*
 * A plain mutable holder filled through its setters. Until they are set, days, launch and limit
 * are 0 and appList is null.
 */
package com.obbemex.houseads2.model.ads;

import java.util.List;

/**
 * The launchSetting of timer_setting.json (days, launches, limit) and the apps to show.
 */
public class DaysLaunchSetting {

    private int days;
    private int launch;
    private int limit;
    /**
     * The setter stores the given list itself, so changes to that list show here.
     */
    private List<App> appList;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getLaunch() {
        return launch;
    }

    public void setLaunch(int launch) {
        this.launch = launch;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List<App> getAppList() {
        return appList;
    }

    public void setAppList(List<App> appList) {
        this.appList = appList;
    }
}
