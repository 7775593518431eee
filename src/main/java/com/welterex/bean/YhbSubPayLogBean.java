package com.welterex.bean;

import com.beltara.bean.GetCashListBean;

/**
 * One agent payment record (api/yhbsubpaylog; type "0" = offline recharge), a GetCashListBean row.
 */
public class YhbSubPayLogBean extends GetCashListBean {
}
