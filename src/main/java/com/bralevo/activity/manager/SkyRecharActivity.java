/*
 * Screen that shows only the title bar inherited from TitleActivity.
 */
package com.bralevo.activity.manager;

import com.bralevo.activity.TitleActivity;

public class SkyRecharActivity extends TitleActivity {
}
