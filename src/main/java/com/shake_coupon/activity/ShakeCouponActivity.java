/*
 * An activity with no members of its own; all behaviour comes from TitleActivity.
 */
package com.shake_coupon.activity;

import com.bralevo.activity.TitleActivity;

public class ShakeCouponActivity extends TitleActivity {
}
