package com.vallanex.clouddownload.model;

/**
 * A search suggestion: the typed key and the word shown after it.
 */
public class HintData {
    private String key;
    private String value;

    public HintData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
