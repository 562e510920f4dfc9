/*
 * Scan tour span of start and end x coordinates plus start and end times, all public ints that an
 * Android Parcel can carry. writeToParcel and the Parcel constructor handle the four values in the
 * same order, xCoordStart, xCoordEnd, startTime, endTime, so a change to one must be mirrored in
 * the other. CREATOR is the hook Android uses to rebuild instances.
 */
package com.jaltatia.tpplayexport.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCScanTour implements Parcelable {

    public static final Parcelable.Creator<IPCScanTour> CREATOR = new Parcelable.Creator<IPCScanTour>() {
        @Override
        public IPCScanTour createFromParcel(Parcel source) {
            return new IPCScanTour(source);
        }

        @Override
        public IPCScanTour[] newArray(int size) {
            return new IPCScanTour[size];
        }
    };

    public int xCoordStart;
    public int xCoordEnd;
    public int startTime;
    public int endTime;

    public IPCScanTour(int xCoordStart, int xCoordEnd, int startTime, int endTime) {
        this.xCoordStart = xCoordStart;
        this.xCoordEnd = xCoordEnd;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Copies all four values; other must not be null.
     */
    public IPCScanTour(IPCScanTour other) {
        xCoordStart = other.xCoordStart;
        xCoordEnd = other.xCoordEnd;
        startTime = other.startTime;
        endTime = other.endTime;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch would silently swap coordinates
     * and times.
     */
    public IPCScanTour(Parcel in) {
        xCoordStart = in.readInt();
        xCoordEnd = in.readInt();
        startTime = in.readInt();
        endTime = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "IPCScanTour{" +
                "xCoordStart=" + xCoordStart +
                ", xCoordEnd=" + xCoordEnd +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(xCoordStart);
        dest.writeInt(xCoordEnd);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
    }
}
