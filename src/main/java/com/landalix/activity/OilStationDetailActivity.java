/*
 * A screen with all of TitleActivity's behaviour and nothing added.
 */
package com.landalix.activity;

import com.bralevo.activity.TitleActivity;

public class OilStationDetailActivity extends TitleActivity {
}
