package com.bralevo.data.bean;

/**
 * One phone contact of the contact picker.
 */
public class ContactInfo {

    // 1 = favourite
    public int iscollect;
    // 1 = shown without a letter header, 2 = favourite
    public int status;
    // section letter
    public String sortLetters;
    public String name;
    public String phone;
    public String pinyin;
    // pinyin of the whole name
    public String allpinyin;
    // selected in the picker
    public boolean choice;

    /**
     * Reads the same public field that callers can also set directly; there is no other selection
     * state.
     */
    public boolean isChoice() {
        return choice;
    }
}
