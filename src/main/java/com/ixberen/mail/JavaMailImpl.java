/*
 * Builds and sends one SMTP message from a MailConfig. sendMail calls initMessage, which first
 * opens a Session. To do so, initProperty loads the bundle named by the config, fills any null
 * sender mail, sender name and password into the config itself, and takes host and port from the
 * bundle. The message then gets a GB2312-encoded subject, a sender, TO recipients and optional BCC
 * and CC recipients. Its body is a multipart of a plain-text part, an HTML tail part and any
 * attachments. Every failure reaches the caller as a RuntimeException.
 */
package com.ixberen.mail;

import com.ixberen.util.DF_PropertyUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * javaMail实现类
 * 
 * <p>
 * 发送邮件需要的服务器配置请写入MailConfig.propertyName指定的配置文件中；发件人信息如果没有在MailConfig中设置，也从该配置文件中读取
 * <p>
 * 初始化发送邮件的MailConfig类,给一些设置信息。请查看MailConfig中的设置方法
 */
public class JavaMailImpl implements JavaMail {
    /**
     * Content types for the two body parts: plain text for the main content and HTML for the tail.
     * Both declare UTF-8, while the subject and attachment names are encoded in GB2312.
     */
    private static final String MAIL_TYPE_TEXT = "text/plain;charset=UTF-8";

    private static final String MAIL_TYPE_HTML = "text/html;charset=UTF-8";

    /**
     * 初始化配置信息.
     * 
     * @param mailConfig
     * @return
     * @throws UnsupportedEncodingException
     */
    private Properties initProperty(MailConfig mailConfig) throws UnsupportedEncodingException {
        // 初始化配置文件
        DF_PropertyUtils dp = DF_PropertyUtils.initResourceBundle(mailConfig.getPropertyName());
        // Runs before the properties and the authenticator read the config. Bundle values fill
        // only the fields the caller left null, and the caller's MailConfig keeps them afterwards.
        readIntoMailConfigFromProperty(mailConfig, dp);// 判断如果没有自己设置，则直接从可配置文件里读取
        Properties props = new Properties();
        // Host comes from the bundle's serverip key and port from its stmp key; auth is forced on
        // so the session asks SmtpAuthenticator for credentials.
        props.setProperty("mail.smtp.host", dp.getValueByKey("serverip"));
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", dp.getValueByKey("stmp"));
        return props;
    }

    /**
     * 如果配置信息没有主动去设置，就从默认的配置文件读取服务器信息.
     * 
     * @param mailconfig
     * @param dp
     * @throws UnsupportedEncodingException
     */
    private void readIntoMailConfigFromProperty(MailConfig mailconfig, DF_PropertyUtils dp)
            throws UnsupportedEncodingException {
        // An empty string counts as set; only null falls back to the bundle.
        mailconfig.setUserMail(mailconfig.getUserMail() == null ? dp.getValueByKey("usermail") : mailconfig.getUserMail());
        mailconfig.setUserName(mailconfig.getUserName() == null ? dp.getValueByKey("username") : mailconfig.getUserName());
        mailconfig.setPwd(mailconfig.getPwd() == null ? dp.getValueByKey("pwd") : mailconfig.getPwd());
    }

    /**
     * 获取Internet邮箱地址，(由mailList col 和mailAddress 决定，集合中的优先级要高于地址).
     * 
     * @param mailList
     * @param mailAddress
     * @return
     * @throws AddressException
     */
    private InternetAddress[] getSendMail(List mailList, String mailAddress)
            throws AddressException {
        // The list wins over the single address. A non-empty list gives one address per element;
        // otherwise the array has length 1 and is filled from mailAddress. For example, a list of
        // three gives three addresses and the string is ignored.
        int size = mailList != null ? mailList.size() : 1;
        size = size == 0 ? 1 : size;
        InternetAddress[] addresses = new InternetAddress[size];
        if (mailList == null || mailList.size() <= 0) {
            if (mailAddress != null && !"".equals(mailAddress)) {
                addresses[0] = new InternetAddress(mailAddress);
            } else {
                // Reached when the list is null or empty and the single address is null or empty,
                // so an empty-string address passes initMessage's check but fails here.
                throw new NullPointerException("请配置接收的邮箱地址！");
            }
        } else {
            for (int i = 0; i < size; i++) {
                // Each element's toString must parse as an address, or AddressException is thrown.
                addresses[i] = new InternetAddress(mailList.get(i).toString());
            }
        }
        return addresses;
    }

    /**
     * 创建from的InternetAddress.
     * 
     * @param userMail
     * @param userName
     * @return
     * @throws UnsupportedEncodingException
     * @throws AddressException
     */
    private InternetAddress createFromInternetAddress(String userMail, String userName) throws UnsupportedEncodingException, AddressException {
        StringBuffer sb = new StringBuffer();
        // The display name is B-encoded in gb2312 and followed by the address in angle brackets,
        // for example "name<name@host>". A string that is not a valid address throws.
        sb.append(userName == null ? "" : MimeUtility.encodeText(userName, "gb2312", "B"))
                .append("<").append(userMail).append(">");
        return new InternetAddress(sb.toString());
    }

    /**
     * 初始化Message.
     * 
     * @param mailConfig
     * @return
     * @throws UnsupportedEncodingException
     * @throws Exception
     */
    private Message initMessage(MailConfig mailConfig) throws UnsupportedEncodingException,
            MessagingException, Exception {
        // The session is built first because initSession fills the sender mail and name from the
        // bundle, and setFrom below reads them.
        Message message = new MimeMessage(initSession(mailConfig));
        // 配置Subject
        if (mailConfig.getSubject() == null) {
            throw new NullPointerException("请填写标题！");
        }

        // Q-encoded in GB2312.
        message.setSubject(MimeUtility
                .encodeText(mailConfig.getSubject(), "GB2312", "Q"));
        // 配置from
        message.setFrom(createFromInternetAddress(mailConfig.getUserMail(), mailConfig.getUserName()));
        // 配置收件人 , 此处需要判断是否有值，如果没有值就不能发送，抛出异常
        System.out.println();
        // A non-empty list or any non-null single address counts as present, even an empty string.
        if ((mailConfig.getToMailList() != null && mailConfig.getToMailList().size() > 0)
                || mailConfig.getTo() != null) {
            message.setRecipients(javax.mail.Message.RecipientType.TO, getSendMail(mailConfig
                    .getToMailList(), mailConfig.getTo()));

            // 配置隐藏收件人
            if ((mailConfig.getToHideList() != null && mailConfig.getToHideList().size() > 0)
                    || mailConfig.getHideTo() != null) {
                // BCC and CC follow the same rule as TO but are skipped when neither source is
                // set.
                message.setRecipients(javax.mail.Message.RecipientType.BCC, getSendMail(mailConfig
                        .getToHideList(), mailConfig.getHideTo()));
            }

            // 设置抄送收件人
            if ((mailConfig.getToCopyList() != null && mailConfig.getToCopyList().size() > 0)
                    || mailConfig.getCopyTo() != null) {
                message.setRecipients(javax.mail.Message.RecipientType.CC, getSendMail(mailConfig
                        .getToCopyList(), mailConfig.getCopyTo()));
            }
            // 设置发送的邮件内容，包括附件
            message.setContent(createMultipart(message, mailConfig));
        } else {
            throw new NullPointerException("发送邮件地址不能为空！");
        }
        return message;
    }

    /**
     * 创建Multipart，用来灵活的处理邮件的发送.
     * 
     * @param message
     * @param mailConfig
     * @throws MessagingException
     * @throws UnsupportedEncodingException
     */
    private Multipart createMultipart(Message message, MailConfig mailConfig)
            throws MessagingException, UnsupportedEncodingException {
        // The text part is always index 0 and the HTML tail index 1, even when their content is
        // null; attachments are added after them.
        Multipart multipart = new MimeMultipart();
        // 邮件正文
        multipart.addBodyPart(getBodyPart(mailConfig.getContent(), MAIL_TYPE_TEXT), 0);
        // 尾部描述（可以使用html标签）
        multipart.addBodyPart(getBodyPart(mailConfig.getTailContent(), MAIL_TYPE_HTML), 1);
        // 上传附件
        if (mailConfig.isUpload()) {
            // With upload on, a null or empty file list throws rather than sending without
            // attachments.
            uploadFile(multipart, mailConfig.getFileName());
        }
        return multipart;
    }

    /**
     * 创建指定类型的BodyPart.
     * 
     * @param content
     * @param type
     * @return
     * @throws MessagingException
     */
    private BodyPart getBodyPart(String content, String type) throws MessagingException {
        BodyPart bodyPart = new MimeBodyPart();
        // A null content gives an empty part. Two newlines are appended to any other content.
        bodyPart.setContent(content == null ? "" : new StringBuffer(content).append("\n\n").toString(), type);
        return bodyPart;
    }

    /**
     * 上传附件.
     * 
     * @param multipart
     * @param fileNameList
     * @throws MessagingException
     * @throws UnsupportedEncodingException
     */
    private void uploadFile(Multipart multipart, List fileNameList) throws MessagingException,
            UnsupportedEncodingException {
        if (fileNameList == null || fileNameList.size() <= 0) {
            throw new NullPointerException("无上传附件！");
        }
        BodyPart messageBodyPart;
        String filePath;
        int size = fileNameList.size();
        for (int i = 0; i < size; i++) {
            filePath = fileNameList.get(i).toString();
            messageBodyPart = new MimeBodyPart();
            // The file is opened by the data source when the content is written for sending, not
            // here.
            FileDataSource fds = new FileDataSource(fileNameList.get(i).toString());// 读取指定文件
            messageBodyPart.setDataHandler(new DataHandler(fds));
            // When the path contains the platform separator, the attachment name is the data
            // source's own file name, encoded as a GB2312 word; otherwise the path string itself
            // is the name, unencoded.
            if (filePath.indexOf(File.separator) != -1) {
                filePath = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());
                filePath = MimeUtility.encodeWord(fds.getName(), "GB2312", null);
                messageBodyPart.setFileName(filePath);
            } else {
                messageBodyPart.setFileName(fileNameList.get(i).toString());
            }
            multipart.addBodyPart(messageBodyPart);
        }
    }

    /**
     * 初始化Session.
     * 
     * @param mailConfig
     * @return
     * @throws UnsupportedEncodingException
     */
    private Session initSession(final MailConfig mailConfig) throws UnsupportedEncodingException {
        // Java evaluates initProperty before the SmtpAuthenticator arguments, so the authenticator
        // gets the sender mail and password already filled from the bundle.
        Session session = Session.getInstance(initProperty(mailConfig),
                new SmtpAuthenticator(mailConfig.getUserMail(), mailConfig.getPwd()));
        // Debug output is on unless the config turns it off, since MailConfig defaults it to true.
        session.setDebug(mailConfig.isDebug());// true 启用邮件发送情况的检查
        return session;
    }

    /**
     * SMTP 书面 邮件服务器的账号、密码的基本认证.
     */
    private static final class SmtpAuthenticator extends Authenticator {
        private String userName;

        private String pwd;

        public SmtpAuthenticator(String userName, String pwd) {
            // The login name is the part of the sender mail before the first @, for example name
            // from name@host; a null or empty mail gives an empty name. The password is used as
            // given.
            this.userName = userName != null && !"".equals(userName) ? userName.split("@")[0] : "";
            this.pwd = pwd;
        }

        protected PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(userName, pwd);
        }
    }

    public void sendMail(MailConfig mailConfig) {
        // Every failure, including the missing subject or recipient exceptions, is thrown on to
        // the caller as an unchecked exception.
        try {
            Transport.send(initMessage(mailConfig));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (MessagingException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Sends one test message; sender, password, host and port all come from the default mailConfig
     * bundle.
     */
    public static void main(String[] args) {
        MailConfig mailConfig = new MailConfig();
        mailConfig.setTo("user1@mail.example");
        mailConfig.setSubject("哈哈哈哈");
        mailConfig.setContent("这是一个测试！");
        JavaMailImpl javaMailImpl = new JavaMailImpl();
        javaMailImpl.sendMail(mailConfig);
    }
}
