// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), which no registry serves here: only the members this app calls.
package com.bigkoo.pickerview.listener;

import java.util.Date;

/** Receives the date each time a wheel of a time picker moves. */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
