/*
 * A TitleActivity subclass that adds no members of its own.
 */
package com.zbar.zxing;

import com.bralevo.activity.TitleActivity;

public class QrCodeActivity extends TitleActivity {
}
