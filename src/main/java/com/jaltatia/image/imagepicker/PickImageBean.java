/*
 * Holds one picked image's path, display name, file extension, time, size, row id and media type,
 * and carries it between Android components as a Parcelable. The public constructor derives the
 * extension from the name, while the Parcel constructor restores all seven fields exactly as
 * writeToParcel wrote them, so those two must list fields in the same order. equals and hashCode
 * both use all seven fields, so instances built from the same values match as list entries or set
 * and map keys.
 */
package com.jaltatia.image.imagepicker;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class PickImageBean implements Parcelable {
    public String path;

    public String name;

    public String extension;

    public long time;

    public long size;

    public int id;

    public int mediaType;

    public PickImageBean(String path, String name, long time,int mediaType,long size,int id) {
        this.path = path;
        this.name = name;
        // The extension keeps its leading dot and is cut at the last dot, so "photo.big.jpg" gives
        // ".jpg"; a null or empty name, or one with no dot, gets the four-letter text "null"
        // rather than a null reference.
        if (!TextUtils.isEmpty(name) && name.indexOf(".") != -1) {
            int substringIndex = name.lastIndexOf('.');
            extension = name.substring(substringIndex);
        } else {
            extension = "null";
        }
        this.time = time;
        this.mediaType = mediaType;
        this.size = size;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PickImageBean bean = (PickImageBean) o;

        return Objects.equals(path, bean.path) &&
                Objects.equals(name, bean.name) &&
                time == bean.time &&
                extension.equals(bean.extension) &&
                mediaType == bean.mediaType &&
                size == bean.size &&
                id == bean.id;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with the usual multiplier of 31; time and size are boxed so
        // Objects.hashCode can hash them, and the fields used match those compared in equals.
        int result = id;
        result = 31 * result + mediaType;
        result = 31 * result + Objects.hashCode(time);
        result = 31 * result + Objects.hashCode(size);
        result = 31 * result + Objects.hashCode(extension);
        result = 31 * result + Objects.hashCode(name);
        result = 31 * result + Objects.hashCode(path);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match PickImageBean(Parcel): path, name, extension, time, mediaType, size,
        // id; moving one line shifts every later value.
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.extension);
        dest.writeLong(this.time);
        dest.writeInt(this.mediaType);
        dest.writeLong(this.size);
        dest.writeInt(this.id);
    }

    /**
     * Takes the extension as written instead of deriving it again from the name, so a parcelled
     * copy keeps whatever extension the sender held.
     */
    public PickImageBean(Parcel in) {
        this.path = in.readString();
        this.name = in.readString();
        this.extension = in.readString();
        this.time = in.readLong();
        this.mediaType = in.readInt();
        this.size = in.readLong();
        this.id = in.readInt();
    }

    /**
     * Used by Android to rebuild single instances and arrays of this type from a Parcel.
     */
    public static final Creator<PickImageBean> CREATOR = new Creator<PickImageBean>() {
        @Override
        public PickImageBean createFromParcel(Parcel source) {
            return new PickImageBean(source);
        }

        @Override
        public PickImageBean[] newArray(int size) {
            return new PickImageBean[size];
        }
    };
}
