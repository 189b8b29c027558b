package com.vallanex.clouddownload.model;

import java.io.Serializable;

/**
 * Serializable record whose String setters all trim their input and keep null as null.
 */
public class UpdateInfo implements Serializable {

	/**
	 * Fixed serial version, so serialized instances stay readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * 序号
     */
    private Integer id;

    /**
     * 升级数据
     */
    private String message;

    /**
     * 升级地址
     */
    private String updateUrl;

    /**
     * 升级渠道
     */
    private String channel;

    /**
     * 强制升级版本
     */
    private String coerceVersion;

    /**
     * 状态
     */
    private String state;

    /**
     * 备注
     */
    private String remark;

    /**
     * 备注1
     */
    private String remark1;

    /**
     * 获取序号
     *
     * @return id - 序号
     */
    public Integer getId() {
        // id is a boxed Integer and may be null. Unboxing it to int would throw
        // NullPointerException.
        return id;
    }

    /**
     * 设置序号
     *
     * @param id 序号
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 获取升级数据
     *
     * @return message - 升级数据
     */
    public String getMessage() {
        return message;
    }

    /**
     * 设置升级数据
     *
     * @param message 升级数据
     */
    public void setMessage(String message) {
        // Trims surrounding whitespace, so "  text \n" is stored as "text". Null stays null rather
        // than becoming empty.
        this.message = message == null ? null : message.trim();
    }

    /**
     * 获取升级地址
     *
     * @return updateUrl - 升级地址
     */
    public String getUpdateUrl() {
        return updateUrl;
    }

    /**
     * 设置升级地址
     *
     * @param updateUrl 升级地址
     */
    public void setUpdateUrl(String updateUrl) {
        // Trimmed like the other strings, so a URL pasted with a trailing newline or spaces is
        // stored without them.
        this.updateUrl = updateUrl == null ? null : updateUrl.trim();
    }

    /**
     * 获取升级渠道
     *
     * @return channel - 升级渠道
     */
    public String getChannel() {
        return channel;
    }

    /**
     * 设置升级渠道
     *
     * @param channel 升级渠道
     */
    public void setChannel(String channel) {
        this.channel = channel == null ? null : channel.trim();
    }

    /**
     * 获取强制升级版本
     *
     * @return coerceVersion - 强制升级版本
     */
    public String getCoerceVersion() {
        return coerceVersion;
    }

    /**
     * 设置强制升级版本
     *
     * @param coerceVersion 强制升级版本
     */
    public void setCoerceVersion(String coerceVersion) {
        // Kept as text, so any version comparison must parse it first.
        this.coerceVersion = coerceVersion == null ? null : coerceVersion.trim();
    }

    /**
     * 获取状态
     *
     * @return state - 状态
     */
    public String getState() {
        return state;
    }

    /**
     * 设置状态
     *
     * @param state 状态
     */
    public void setState(String state) {
        this.state = state == null ? null : state.trim();
    }

    /**
     * 获取备注
     *
     * @return remark - 备注
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 设置备注
     *
     * @param remark 备注
     */
    public void setRemark(String remark) {
        this.remark = remark == null ? null : remark.trim();
    }

    /**
     * 获取备注1
     *
     * @return remark1 - 备注1
     */
    public String getRemark1() {
        return remark1;
    }

    /**
     * 设置备注1
     *
     * @param remark1 备注1
     */
    public void setRemark1(String remark1) {
        this.remark1 = remark1 == null ? null : remark1.trim();
    }
}
