/*
 * Mutable settings for one mail send, passed to JavaMailImpl and MailTask. JavaMailImpl reads
 * recipients, content and attachments from it. It also writes back any sender mail, sender name or
 * password it had to take from the bundle named by propertyName. MailTask replaces the recipient
 * list with one slice per run, so a config is changed by being used.
 */
package com.ixberen.mail;

import java.util.List;

/**
 * 邮件配置类
 * 
 * <p>
 * 配置两种方式，主动去设置 和 从可配置文件中去读取 其中如果不进行设置，则从可配置文件中去读取
 */
public class MailConfig {
    /**
     * Besides giving the From address, its part before @ becomes the SMTP login name.
     */
    private String userMail;// 发件人

    private String pwd;// 发件人用户密码
    
    private String serverAdd; // smtp服务器地址
    
    private String stmp;// smtp服务器端口

    private String userName;// 发件人名称

    /**
     * Required; a null subject makes the send fail.
     */
    private String subject; // 标题

    private String content; // 内容

    /**
     * Sent as the HTML second body part, after content as the plain-text first part.
     */
    private String tailContent; // 尾部描述

    private String from;// from

    /**
     * Used only when toMailList is null or empty; the same list-over-address rule holds for hideTo
     * with toHideList and copyTo with toCopyList.
     */
    private String to; // 收件人

    private List toMailList;// 收信人列表

    private String hideTo; // 隐藏收件人邮件地址

    private List toHideList; // 隐藏收件人列表

    private String copyTo; // 抄送

    private List toCopyList;// 抄送列表

    /**
     * File paths, read only when isUpload is true, and then at least one is required.
     */
    private List fileName; // 附件列表

    private boolean isUpload = false; // 是否上传附件

    /**
     * Passed to the mail session's debug switch.
     */
    private boolean isDebug = true; // 是否检查邮件发送情况，默认true

    /**
     * Base name of the bundle that supplies host, port and any missing sender fields.
     */
    private String propertyName = "mailConfig";// 配置文件名称
    
    /**
     * Number of recipients MailTask sends to per run.
     */
    private int increSize = 10; // 定时发送时每次发送的收件人个数
    
    public int getIncreSize() {
		return increSize;
	}

	public void setIncreSize(int increSize) {
		this.increSize = increSize;
	}

	public List getToHideList() {
        return toHideList;
    }

    public void setToHideList(List toHideList) {
        this.toHideList = toHideList;
    }

    public List getToCopyList() {
        return toCopyList;
    }

    public void setToCopyList(List toCopyList) {
        this.toCopyList = toCopyList;
    }

    public String getCopyTo() {
        return copyTo;
    }

    public void setCopyTo(String copyTo) {
        this.copyTo = copyTo;
    }

    public String getHideTo() {
        return hideTo;
    }

    public void setHideTo(String hideTo) {
        this.hideTo = hideTo;
    }
    

    public String getUserMail() {
        return userMail;
    }

    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getServerAdd() {
        return serverAdd;
    }

    public void setServerAdd(String serverAdd) {
        this.serverAdd = serverAdd;
    }

    public String getStmp() {
        return stmp;
    }

    public void setStmp(String stmp) {
        this.stmp = stmp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
    

    public List getToMailList() {
		return toMailList;
	}

	/**
	 * MailTask calls this every run with a subList view of the list it first read.
	 */
	public void setToMailList(List toMailList) {
		this.toMailList = toMailList;
	}

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getTailContent() {
        return tailContent;
    }

    public void setTailContent(String tailContent) {
        this.tailContent = tailContent;
    }

    public List getFileName() {
        return fileName;
    }

    public void setFileName(List fileName) {
        this.fileName = fileName;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }
}
