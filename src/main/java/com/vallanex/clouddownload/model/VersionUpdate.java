/*
 * Plain bean of version-update fields with snake_case getters and setters, such as
 * getVersion_code, that mirror the field names; values are stored and returned unchanged.
 */
package com.vallanex.clouddownload.model;

public class VersionUpdate {
    /**
     * The int fields default to 0 and the String fields to null until a setter runs.
     */
    private int id;
    private String message;//描述
    private String version_code;//升级版本号
    private String  final_time;
    private  String update_version;//更新版本号
    private  String update_version_url;//更新地址
    /**
     * Held as an int rather than a boolean, so any number can be stored; nothing here maps it to
     * yes or no.
     */
    private  int is_update;//是否更新
    private  int state;//状态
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
