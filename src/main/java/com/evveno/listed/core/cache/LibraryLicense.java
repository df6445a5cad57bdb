package com.evveno.listed.core.cache;

/**
 * One row of the licence dialog.
 */
public class LibraryLicense {

    private String title;
    private String copyright;
    private String license;
    private String link;

    public LibraryLicense(String title, String copyright, String license, String link) {
        this.title = title;
        this.copyright = copyright;
        this.license = license;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getLicense() {
        return license;
    }

    public String getLink() {
        return link;
    }
}
