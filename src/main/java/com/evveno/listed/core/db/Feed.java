/*
 * A Parcelable record of one subscription with its unread, starred and read counts. It is shown as
 * a child row by SubsAdapter and carried inside Folder's parcel. The Parcel constructor reads the
 * five fields in the order writeToParcel writes them, so the two must change together.
 */
package com.evveno.listed.core.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One subscription row with its offline counts.
 */
public class Feed implements Parcelable {

    private String id;
    private String title;
    /**
     * SubsAdapter shows one of the three counts, picked by the list's scope.
     */
    private int unreadCountOffline;
    private int starredCountOffline;
    private int readCountOffline;

    /**
     * Folder's Parcel constructor passes this creator to createTypedArrayList to rebuild its
     * subscriptions.
     */
    public static final Creator<Feed> CREATOR = new Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel in) {
            return new Feed(in);
        }

        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };

    public Feed() {
    }

    protected Feed(Parcel in) {
        id = in.readString();
        title = in.readString();
        unreadCountOffline = in.readInt();
        starredCountOffline = in.readInt();
        readCountOffline = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(unreadCountOffline);
        dest.writeInt(starredCountOffline);
        dest.writeInt(readCountOffline);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUnreadCountOffline() {
        return unreadCountOffline;
    }

    public void setUnreadCountOffline(int unreadCountOffline) {
        this.unreadCountOffline = unreadCountOffline;
    }

    public int getStarredCountOffline() {
        return starredCountOffline;
    }

    public void setStarredCountOffline(int starredCountOffline) {
        this.starredCountOffline = starredCountOffline;
    }

    public int getReadCountOffline() {
        return readCountOffline;
    }

    public void setReadCountOffline(int readCountOffline) {
        this.readCountOffline = readCountOffline;
    }
}
