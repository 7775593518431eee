package com.bralevo.activity;

/**
 * Shows only a title through TitleActivity: the "title" extra or the label.
 */
public class BusinessListActivity extends TitleActivity {

    /** Extra: "0" or "1", the kind of merchants to list. */
    public static final String KEY_TYPE = "type";
}
