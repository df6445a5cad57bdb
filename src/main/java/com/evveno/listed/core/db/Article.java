/*
 * A Parcelable record of one stored article, passed between screens and held in shared lists. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them. Adding or
 * moving a field therefore means changing both in the same way, or every later field is read from
 * the wrong place. The getters and setters do no checking.
 */
package com.evveno.listed.core.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One article row, with the names that DatabaseCursor.readArticles sets. Read and Starred hold the
 * database's int flags.
 */
public class Article implements Parcelable {

    private String id;
    private String folderId;
    private String title;
    /**
     * In microseconds, so ItemViewHolder divides it by 1000 before formatting.
     */
    private long timestampUsec;
    private String articleUrl;
    private String author;
    private String summary;
    private String subsId;
    private String subsTitle;
    /**
     * ItemViewHolder dims the row only when this is 1 and treats any other value as unread.
     */
    private int read;
    /**
     * Only a value of 1 shows the star in ItemViewHolder.
     */
    private int starred;

    /**
     * Android uses this to rebuild articles from a parcel; Parcelable requires it to be a public
     * static final field named CREATOR.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    public Article() {
    }

    protected Article(Parcel in) {
        id = in.readString();
        folderId = in.readString();
        title = in.readString();
        // The long is read between title and articleUrl, matching writeToParcel; reading it as an
        // int would shift every later field.
        timestampUsec = in.readLong();
        articleUrl = in.readString();
        author = in.readString();
        summary = in.readString();
        subsId = in.readString();
        subsTitle = in.readString();
        read = in.readInt();
        starred = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(folderId);
        dest.writeString(title);
        dest.writeLong(timestampUsec);
        dest.writeString(articleUrl);
        dest.writeString(author);
        dest.writeString(summary);
        dest.writeString(subsId);
        dest.writeString(subsTitle);
        dest.writeInt(read);
        dest.writeInt(starred);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written holds a file descriptor.
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestampUsec() {
        return timestampUsec;
    }

    public void setTimestampUsec(long timestampUsec) {
        this.timestampUsec = timestampUsec;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSubsId() {
        return subsId;
    }

    public void setSubsId(String subsId) {
        this.subsId = subsId;
    }

    public String getSubsTitle() {
        return subsTitle;
    }

    public void setSubsTitle(String subsTitle) {
        this.subsTitle = subsTitle;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getStarred() {
        return starred;
    }

    public void setStarred(int starred) {
        this.starred = starred;
    }
}
