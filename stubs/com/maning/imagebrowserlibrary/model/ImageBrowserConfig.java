// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary), not served by the registries: browser options (only the defaults the app picks).
package com.maning.imagebrowserlibrary.model;

public class ImageBrowserConfig {
    /** Page transition: the pager's own slide. */
    public enum TransformType { Transform_Default }

    /** Position indicator: "n/N" text. */
    public enum IndicatorType { Indicator_Number }

    /** Orientation: the activity's own. */
    public enum ScreenOrientationType { Screenorientation_Default }
}
