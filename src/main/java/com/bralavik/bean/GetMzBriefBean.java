/*
 * Serializable holder for three income totals (all-time, this month and today) kept as public
 * doubles with plain getters and setters; each is 0.0 until set.
 */
package com.bralavik.bean;

import java.io.Serializable;

//收益总览
public class GetMzBriefBean implements Serializable {

    /**
     * all_ygsr : 总收益
     * month_ygsr : 本月收益
     * today_ygsr : 今日收益
     */

    public double all_ygsr;
    public double month_ygsr;
    public double today_ygsr;

    public double getAll_ygsr() {
        return all_ygsr;
    }

    public void setAll_ygsr(double all_ygsr) {
        this.all_ygsr = all_ygsr;
    }

    public double getMonth_ygsr() {
        return month_ygsr;
    }

    public void setMonth_ygsr(double month_ygsr) {
        this.month_ygsr = month_ygsr;
    }

    public double getToday_ygsr() {
        return today_ygsr;
    }

    public void setToday_ygsr(double today_ygsr) {
        this.today_ygsr = today_ygsr;
    }
}
