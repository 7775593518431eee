/*
 * Holds one sub-category and lets it travel inside a ClassBean's parcel. writeToParcel writes the
 * four strings in field order, and the Parcel constructor reads them back in exactly that order.
 */
package com.bralevo.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sub-category of a ClassBean.
 */
public class SmallClassBean implements Parcelable {

    public String class_name;
    public String img;
    public String cid;
    public String parent_cid;

    public String getClass_name() {
        return class_name;
    }

    public String getImg() {
        return img;
    }

    public String getCid() {
        return cid;
    }

    public String getParent_cid() {
        return parent_cid;
    }

    public SmallClassBean() {
    }

    /**
     * These reads must mirror writeToParcel one for one. All four fields are strings, so swapping
     * two lines would not fail; it would quietly put, for example, a cid into img.
     */
    protected SmallClassBean(Parcel in) {
        class_name = in.readString();
        img = in.readString();
        cid = in.readString();
        parent_cid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(class_name);
        dest.writeString(img);
        dest.writeString(cid);
        dest.writeString(parent_cid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * ClassBean's parcel constructor uses this directly to rebuild its list of children.
     */
    public static final Creator<SmallClassBean> CREATOR = new Creator<SmallClassBean>() {
        @Override
        public SmallClassBean createFromParcel(Parcel in) {
            return new SmallClassBean(in);
        }

        @Override
        public SmallClassBean[] newArray(int size) {
            return new SmallClassBean[size];
        }
    };
}
