/*
 * A title and content pair, set once in the constructor and only read afterwards.
 */
package com.evveno.listed.core.cache;

/**
 * One row of the About dialog.
 */
public class AboutItem {

    private String title;
    private String content;

    public AboutItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
