/*
 * Plain holder for a bookmark or history row: its id plus the site's display name and URL, set and
 * read through accessors with no checks.
 */
package com.vallanex.clouddownload.model;

/**
 * One row of the bookmark table (bt_browser_star) or the history table (bt_history_tb).
 */
public class BrowserStarInfo {
    /**
     * Row id from whichever of the two tables the object came from.
     */
    private int id;
    private String websiteName;
    private String websiteUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWebsiteName() {
        return websiteName;
    }

    public void setWebsiteName(String websiteName) {
        this.websiteName = websiteName;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }
}
