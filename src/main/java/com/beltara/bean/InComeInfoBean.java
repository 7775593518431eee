/*
 * Earnings summary: total, this month and last month figures kept as decimal strings, plus nested
 * today and lastday objects. Those two use separate types with the same three fields, so a field
 * change must be made in both.
 */
package com.beltara.bean;

import java.io.Serializable;

public class InComeInfoBean implements Serializable {

    /**
     * lastday : {"cj_ygsr":"0.00","js_ygsr":"0.00","js_num":"0"}
     * all_jssr : 0.00
     * all_ygsr : 0.00
     * month_ygsr : 0.00
     * lastmonth_jssr : 0.00
     * lastmonth_ygsr : 0.00
     * month_jssr : 0.00
     * today : {"cj_ygsr":"0.00","js_ygsr":"0.00","js_num":"0"}
     */

    public LastDayBean lastday;
    public String all_jssr;
    public String all_ygsr;
    public String month_ygsr;
    public String lastmonth_jssr;
    public String lastmonth_ygsr;
    public String month_jssr;
    public TodayBean today;
}
