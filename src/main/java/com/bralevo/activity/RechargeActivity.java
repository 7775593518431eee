/*
 * Screen that shows only the title bar inherited from TitleActivity.
 */
package com.bralevo.activity;

public class RechargeActivity extends TitleActivity {
}
