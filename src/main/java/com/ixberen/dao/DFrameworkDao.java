package com.ixberen.dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * dao接口
 */
public interface DFrameworkDao {
    /**
     * 添加处理.
     * 
     * @param id
     * @param parameterObject
     * @return
     * @throws SQLException
     */
    Object insert(String id, Object parameterObject) throws SQLException;

    /**
     * 添加处理.
     * 
     * @param id
     * @return
     * @throws SQLException
     */
    Object insert(String id) throws SQLException;

    /**
     * 修改处理.
     * 
     * @param id
     * @param parameterObject
     * @return
     * @throws SQLException
     */
    int update(String id, Object parameterObject) throws SQLException;

    /**
     * 修改处理.
     * 
     * @param id
     * @return
     * @throws SQLException
     */
    int update(String id) throws SQLException;

    /**
     * 删除处理.
     * 
     * @param id
     * @param parameterObject
     * @return
     * @throws SQLException
     */
    int delete(String id, Object parameterObject) throws SQLException;

    /**
     * 删除处理.
     * 
     * @param id
     * @return
     * @throws SQLException
     */
    int delete(String id) throws SQLException;

    /**
     * 查询
     * 
     * @param id
     * @param parameterObject
     * @return
     * @throws SQLException
     */
    Object queryForObject(String id, Object parameterObject) throws SQLException;

    /**
     * 查询
     * 
     * @param id
     * @return
     * @throws SQLException
     */
    Object queryForObject(String id) throws SQLException;

    /**
     * 查询
     * 
     * @param id
     * @param parameterObject
     * @param resultObject
     * @return
     * @throws SQLException
     */
    Object queryForObject(String id, Object parameterObject, Object resultObject) throws SQLException;

    /**
     * 查询集合.
     * 
     * @param id
     * @param parameterObject
     * @return
     * @throws SQLException
     */
    List queryForList(String id, Object parameterObject) throws SQLException;

    /**
     * 查询集合
     * 
     * @param id
     * @return
     * @throws SQLException
     */
    List queryForList(String id) throws SQLException;

    /**
     * 查询集合.
     * 
     * @param id
     * @param parameterObject
     * @param skip
     * @param max
     * @return
     * @throws SQLException
     */
    List queryForList(String id, Object parameterObject, int skip, int max) throws SQLException;

    /**
     * 查询集合.
     * 
     * @param id
     * @param skip
     * @param max
     * @return
     * @throws SQLException
     */
    List queryForList(String id, int skip, int max) throws SQLException;

    /**
     * 查询map集合数据.
     * 
     * @param id
     * @param parameterObject
     * @param keyProp
     * @return
     * @throws SQLException
     */
    Map queryForMap(String id, Object parameterObject, String keyProp) throws SQLException;

    /**
     * 查询map集合数据.
     * 
     * @param id
     * @param parameterObject
     * @param keyProp
     * @param valueProp
     * @return
     * @throws SQLException
     */
    Map queryForMap(String id, Object parameterObject, String keyProp, String valueProp) throws SQLException;

    /**
     * 批量添加处理.
     * 
     * @param id
     * @param parameterObjectList
     * @return insert个数
     * @throws SQLException
     */
    int batchInsert(String id, List parameterObjectList) throws SQLException;

    /**
     * 批量更新处理.
     * 
     * @param id
     * @param parameterObjectList
     * @return update个数
     * @throws SQLException
     */
    int batchUpdate(String id, List parameterObjectList) throws SQLException;

    /**
     * 批量删除处理.
     * 
     * @param id
     * @param parameterObjectList
     * @return 删除个数
     * @throws SQLException
     */
    int batchDelete(String id, List parameterObjectList) throws SQLException;

    /**
     * 设置批量操作每次处理个数.
     * 
     * @param dmlSeq
     */
    void setBatchSize(int dmlSeq) throws SQLException;
}
