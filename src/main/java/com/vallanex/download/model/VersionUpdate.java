/*
 * Holds one version-update record as eight fields, each with a plain getter and setter. Nothing is
 * checked or defaulted beyond Java's 0 and null.
 */
package com.vallanex.download.model;

public class VersionUpdate {

    private int id;
    private String message;
    /**
     * version_code and final_time are kept as strings, so any numeric or time comparison has to
     * parse them first.
     */
    private String version_code;
    private String final_time;
    private String update_version;
    private String update_version_url;
    /**
     * is_update and state are plain ints that read 0 until set, and this class gives their values
     * no meaning.
     */
    private int is_update;
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getFinal_time() {
        return final_time;
    }

    public void setFinal_time(String final_time) {
        this.final_time = final_time;
    }


    public String getUpdate_version() {
        return update_version;
    }

    public void setUpdate_version(String update_version) {
        this.update_version = update_version;
    }

    public String getUpdate_version_url() {
        return update_version_url;
    }

    public void setUpdate_version_url(String update_version_url) {
        this.update_version_url = update_version_url;
    }

    public int getIs_update() {
        return is_update;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }



}
