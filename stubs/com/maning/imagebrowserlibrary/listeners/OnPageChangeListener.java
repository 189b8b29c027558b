// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary), not served by the registries: page change in the browser.
package com.maning.imagebrowserlibrary.listeners;

public interface OnPageChangeListener {
    void onPageSelected(int position);
}
