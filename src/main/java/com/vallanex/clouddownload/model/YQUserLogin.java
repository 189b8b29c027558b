package com.vallanex.clouddownload.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable record. Every String setter trims its input and keeps null as null. createtime is
 * the only field stored untouched.
 */
public class YQUserLogin implements Serializable {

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
     * 用户名
     */
    private String username;

    /**
     * 密码
     */
    private String password;

    /**
     * 人员ID
     */
    private String userid;

    /**
     * 创建时间
     */
    private Date createtime;

    /**
     * 状态
     */
    private String status;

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
     * 获取用户名
     *
     * @return username - 用户名
     */
    public String getUsername() {
        return username;
    }

    /**
     * 设置用户名
     *
     * @param username 用户名
     */
    public void setUsername(String username) {
        this.username = username == null ? null : username.trim();
    }

    /**
     * 获取密码
     *
     * @return password - 密码
     */
    public String getPassword() {
        return password;
    }

    /**
     * 设置密码
     *
     * @param password 密码
     */
    public void setPassword(String password) {
        // Trimmed like the other strings, so leading or trailing spaces in the given password are
        // dropped before it is stored.
        this.password = password == null ? null : password.trim();
    }

    /**
     * 获取人员ID
     *
     * @return userid - 人员ID
     */
    public String getUserid() {
        return userid;
    }

    /**
     * 设置人员ID
     *
     * @param userid 人员ID
     */
    public void setUserid(String userid) {
        this.userid = userid == null ? null : userid.trim();
    }

    /**
     * 获取创建时间
     *
     * @return createtime - 创建时间
     */
    public Date getCreatetime() {
        return createtime;
    }

    /**
     * 设置创建时间
     *
     * @param createtime 创建时间
     */
    public void setCreatetime(Date createtime) {
        // The Date is stored by reference, not copied. Later changes to the caller's Date object
        // show up here.
        this.createtime = createtime;
    }

    /**
     * 获取状态
     *
     * @return status - 状态
     */
    public String getStatus() {
        return status;
    }

    /**
     * 设置状态
     *
     * @param status 状态
     */
    public void setStatus(String status) {
        this.status = status == null ? null : status.trim();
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
