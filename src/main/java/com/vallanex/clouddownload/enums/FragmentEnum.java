package com.vallanex.clouddownload.enums;

/**
 * The tabs of MainAct, in the order of its bottom buttons: home, downloads, me.
 */
public enum FragmentEnum {
    index, download, my
}
