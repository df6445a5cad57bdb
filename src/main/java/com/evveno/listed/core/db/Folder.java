/*
 * A Parcelable record of one folder that is also a parent row for the expandable list.
 * getChildItemList hands the library its feeds, and isInitiallyExpanded tells it whether the row
 * opens expanded when the adapter is built. SubsAdapter shows the count that matches the list's
 * scope. The parcel carries the feeds as a typed list and the selected flag as a byte, in the
 * order the Parcel constructor reads them.
 */
package com.evveno.listed.core.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

/**
 * One folder row with its offline counts. As a parent row of the expandable list its children are
 * the subscriptions, and a selected folder starts expanded.
 */
public class Folder implements Parcelable, ParentListItem {

    private String id;
    private String title;
    private int unreadCountOffline;
    private int starredCountOffline;
    private int readCountOffline;
    /**
     * getChildItemList returns this list as it is, without a copy.
     */
    private List<Feed> subscriptions;
    /**
     * Read by the library through isInitiallyExpanded, and written to the parcel as one byte, 1
     * for true.
     */
    private boolean selected;

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    public Folder() {
    }

    protected Folder(Parcel in) {
        id = in.readString();
        title = in.readString();
        unreadCountOffline = in.readInt();
        starredCountOffline = in.readInt();
        readCountOffline = in.readInt();
        // A list written as null comes back as null, because writeTypedList marks it with -1 and
        // createTypedArrayList returns null for that mark.
        subscriptions = in.createTypedArrayList(Feed.CREATOR);
        // Any nonzero byte reads as true.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(unreadCountOffline);
        dest.writeInt(starredCountOffline);
        dest.writeInt(readCountOffline);
        dest.writeTypedList(subscriptions);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public List<Feed> getChildItemList() {
        return subscriptions;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return selected;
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

    public void setSubscriptions(List<Feed> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
