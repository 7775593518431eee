/*
 * Adds nothing to TitleActivity; all its behaviour comes from there.
 */
package com.bralavik.activity;

import com.bralevo.activity.TitleActivity;

public class OrderActivity extends TitleActivity {
}
