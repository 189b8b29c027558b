package com.vallanex.clouddownload.model;

/**
 * One site of the home navigation, parsed with Gson from the navigation/query data.
 */
public class NavigationInfo {

    private String siteType;

    private String name;

    private String navigationUrl;

    public String getSiteType() {
        return siteType;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public String getName() {
        return name;
    }

    public String getNavigationUrl() {
        return navigationUrl;
    }
}
