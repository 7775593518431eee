/*
 * Carries one category and its sub-categories between screens as a Parcelable. writeToParcel
 * writes cid, class_name and then the children list. The Parcel constructor reads them back in the
 * same order and rebuilds each child through SmallClassBean.CREATOR.
 */
package com.bralevo.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Commodity category (api/classlist) with its name and sub-categories; passed as the Parcelable extra "class_bean".
 */
public class ClassBean implements Parcelable {

    public String cid;
    public String class_name;
    public List<SmallClassBean> children;

    public String getCid() {
        return cid;
    }

    public List<SmallClassBean> getChildren() {
        return children;
    }

    public ClassBean() {
    }

    protected ClassBean(Parcel in) {
        cid = in.readString();
        class_name = in.readString();
        // This read must stay third and typed, matching writeTypedList. A null list written there
        // reads back as null.
        children = in.createTypedArrayList(SmallClassBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(class_name);
        dest.writeTypedList(children);
    }

    @Override
    public int describeContents() {
        // Every field is a string or a list of string-only children, so there are no special
        // contents to report.
        return 0;
    }

    public static final Creator<ClassBean> CREATOR = new Creator<ClassBean>() {
        @Override
        public ClassBean createFromParcel(Parcel in) {
            return new ClassBean(in);
        }

        @Override
        public ClassBean[] newArray(int size) {
            return new ClassBean[size];
        }
    };
}
