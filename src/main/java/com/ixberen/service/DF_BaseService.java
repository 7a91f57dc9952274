/*
 * Gives service subclasses a shared DAO field that the setter fills.
 */
package com.ixberen.service;

import com.ixberen.dao.DFrameworkDao;

/**
 * 业务服务基类
 * 
 */
public class DF_BaseService {
	protected DFrameworkDao dFrameworkDao;

	public void setdFrameworkDao(DFrameworkDao dFrameworkDao) {
		this.dFrameworkDao = dFrameworkDao;
	}

}
