package com.vallanex.download.model;

/**
 * A stored m3u8 key (table yq_key): the playlist address, the key's address and its bytes as JSON.
 */
public class KeyDataInfo {
    private int id;
    private String keyUrl;
    private String keyPath;
    private String keyData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyUrl() {
        return keyUrl;
    }

    public void setKeyUrl(String keyUrl) {
        this.keyUrl = keyUrl;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

    public String getKeyData() {
        return keyData;
    }

    public void setKeyData(String keyData) {
        this.keyData = keyData;
    }
}
