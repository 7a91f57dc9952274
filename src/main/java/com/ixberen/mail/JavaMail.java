package com.ixberen.mail;

/**
 * 发送邮件接口
 */
public interface JavaMail {
    /**
     * 发送邮件.
     * 
     * @param mailConfig
     */
    void sendMail(MailConfig mailConfig);
}
