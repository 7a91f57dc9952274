/*
 * A timer task that mails one slice of the config's recipient list per run. It keeps the full list
 * and a cursor, and cancels itself after the last slice or when the list is null. With 25
 * recipients and increSize 10, the runs send to 0 to 9, 10 to 19, then 20 to 24, and the task
 * cancels.
 */
package com.ixberen.mail;

import java.util.List;
import java.util.TimerTask;

/**
 * 发送Mail定时器
 * 
 * <p>
 * 每次执行向收件人列表中的下一批地址发送邮件
 */
public class MailTask extends TimerTask{
    private MailConfig mailConfig = null;
    private List toMailList = null;
    private int cursor = 0;
    
    public MailTask(MailConfig mailConfig){
    	this.mailConfig = mailConfig;
    	this.toMailList = mailConfig.getToMailList();
    }
    
    @Override
    public void run() {
    	if(toMailList != null){
    		boolean flag = false;
    		// A full slice is taken only while more than increSize recipients remain past the
    		// cursor. Otherwise the rest goes out and the task ends, so a 20-long list ends on its
    		// second run.
    		if(validatorListSize(toMailList.size())){
    			setCursor();
    			mailConfig.setToMailList(toMailList.subList(cursor - mailConfig.getIncreSize(), cursor));
    		}else{
    			mailConfig.setToMailList(toMailList.subList(cursor, toMailList.size()));
    			flag = true;
    		}
    		
    		JavaMail javaMail = new JavaMailImpl();
    		// A failed slice is printed, and the next run goes on with the next slice.
    		try {
				javaMail.sendMail(mailConfig);
    		} catch (RuntimeException e) {
    			e.printStackTrace();
    		}
			
			if(flag){// 如果是true，说明已经发送到列表末尾
				cancel();
			}
    	}else{
    		cancel();// 关闭该定时器
    	}
    }
    
    /**
     * 验证List列表的长度是否符合要求.
     * 
     * @param sizeList
     * @return
     */
    private boolean validatorListSize(int sizeList){
    	if((cursor + mailConfig.getIncreSize()) < sizeList){
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * 设置游标.
     */
    private synchronized void setCursor(){// 多线程安全考虑
    	cursor += mailConfig.getIncreSize();
    }
}
