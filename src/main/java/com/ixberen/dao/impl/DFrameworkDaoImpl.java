/*
 * Data access over iBATIS through Spring's SqlMapClientTemplate. Most methods hand one mapped
 * statement id and its parameter straight to the template. The three batch methods run the same
 * statement id once per list element inside one callback, flushing the JDBC batch every batch-size
 * elements and at the last element. The batch size is read from a thread-local value set by
 * setBatchSize, falling back to 100, so a size set in one thread does not change batches in
 * another. Each batch method returns the list's size, not driver row counts.
 */
package com.ixberen.dao.impl;

import com.ixberen.dao.DFrameworkDao;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.SqlMapClientTemplate;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * DFramework实现部分.
 * <p>
 * 在这里实现了对 INSERT UPDATE DELETE 的封装,使其封装成batch操作
 */
public class DFrameworkDaoImpl extends SqlMapClientDaoSupport implements DFrameworkDao {
    private final static Logger _logger = Logger.getLogger(DFrameworkDaoImpl.class);

    /**
     * Default used by every thread that has not called setBatchSize.
     */
    private int batchSize = 100;// 初始化默认的每次批量处理的个数

    /**
     * Holds an Integer per thread; once set, it stays for that thread until set again, so a pooled
     * thread keeps the last size it was given.
     */
    private ThreadLocal threadLocal = new ThreadLocal();// 线程处理来设定batch处理的数量

    /**
     * Taken once from the support class when the object is built, and shared by all methods.
     */
    private final SqlMapClientTemplate sqlMapClientTemplate;

    public DFrameworkDaoImpl() {
        sqlMapClientTemplate = getSqlMapClientTemplate();
    }

    /**
     * An empty list runs no statements and returns 0; a null list fails on size().
     */
    public int batchInsert(final String id, final List parameterObjectList) throws SQLException {
        Integer executorCount = (Integer) sqlMapClientTemplate.execute(new SqlMapClientCallback() {
            public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
                executor.startBatch();
                int tempCount = 1;// 如果每 10个执行一次 batch操作，需要设定初始值。每次执行需对 tempCount叠加
                // i == Math.min(total-1, tempcount * size)
                int total = parameterObjectList.size();

                for (int i = 0; i < total; i++) {
                    executor.insert(id, parameterObjectList.get(i));
                    // Flushes when i reaches getBatchSize()*tempCount or the last index. With size
                    // 100 and 250 elements, executeBatch runs after indexes 100, 200 and 249,
                    // tempCount goes 1, 2, 3, and a fresh batch is started after each flush.
                    if (i == Math.min(total - 1, getBatchSize() * tempCount)) {// 达到批处理个数或最后一个时执行executeBatch
                        executor.executeBatch();
                        executor.startBatch();
                        tempCount++;
                    }
                }
                _logger.info(new StringBuffer(">>>共执行").append(parameterObjectList.size()).append(
                        "个添加处理！每次处理个数为：").append(getBatchSize()).append("个").toString());
                // The count is the number of elements handed in, whatever executeBatch reported.
                return new Integer(parameterObjectList.size());
            }
        });
        return executorCount.intValue();
    }

    /**
     * Same flushing rule as batchInsert, with update statements; the log line leaves out the batch
     * size.
     */
    public int batchUpdate(final String id, final List parameterObjectList) throws SQLException {
        Integer executorCount = (Integer) sqlMapClientTemplate.execute(new SqlMapClientCallback() {
            public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
                executor.startBatch();
                int total = parameterObjectList.size();
                int tempCount = 1;
                for (int i = 0; i < total; i++) {
                    executor.update(id, parameterObjectList.get(i));
                    if (i == Math.min(total - 1, getBatchSize() * tempCount)) {// 达到批处理个数或最后一个时执行executeBatch
                        executor.executeBatch();
                        executor.startBatch();
                        tempCount++;
                    }
                }
                _logger.info(new StringBuffer(">>>共执行").append(parameterObjectList.size()).append(
                        "个更新处理！").toString());
                return new Integer(parameterObjectList.size());
            }
        });
        return executorCount.intValue();
    }

    /**
     * Same flushing rule as batchInsert, with delete statements.
     */
    public int batchDelete(final String id, final List parameterObjectList) throws SQLException {
        Integer executorCount = (Integer) sqlMapClientTemplate.execute(new SqlMapClientCallback() {
            public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
                executor.startBatch();
                int total = parameterObjectList.size();
                int tempCount = 1;
                for (int i = 0; i < total; i++) {
                    executor.delete(id, parameterObjectList.get(i));
                    if (i == Math.min(total - 1, getBatchSize() * tempCount)) {// 达到批处理个数或最后一个时执行executeBatch
                        executor.executeBatch();
                        executor.startBatch();
                        tempCount++;
                    }
                }
                _logger.info(new StringBuffer(">>>共执行").append(parameterObjectList.size()).append(
                        "个删除处理！").toString());
                return new Integer(parameterObjectList.size());
            }
        });
        return executorCount.intValue();
    }

    /**
     * The methods from here on pass straight to the template, so each statement runs on its own
     * and is not affected by the batch size.
     */
    public int delete(String id, Object parameterObject) throws SQLException {
        return sqlMapClientTemplate.delete(id, parameterObject);
    }

    public int delete(String id) {
        return sqlMapClientTemplate.delete(id);
    }

    public Object insert(String id, Object parameterObject) throws SQLException {
        return sqlMapClientTemplate.insert(id, parameterObject);
    }

    public Object insert(String id) throws SQLException {
        return sqlMapClientTemplate.insert(id);
    }

    public List queryForList(String id, Object parameterObject) throws SQLException {
        return sqlMapClientTemplate.queryForList(id, parameterObject);
    }

    public List queryForList(String id) throws SQLException {
        return sqlMapClientTemplate.queryForList(id);
    }

    /**
     * skip and max go to the template unchanged to page the result: rows before skip are passed
     * over and at most max rows are returned.
     */
    public List queryForList(String id, Object parameterObject, int skip, int max)
            throws SQLException {
        return sqlMapClientTemplate.queryForList(id, parameterObject, skip, max);
    }

    public List queryForList(String id, int skip, int max) throws SQLException {
        return sqlMapClientTemplate.queryForList(id, skip, max);
    }

    /**
     * Builds a map keyed by the keyProp property of each result row; the four-argument form stores
     * the valueProp property instead of the whole row.
     */
    public Map queryForMap(String id, Object parameterObject, String keyProp) throws SQLException {
        return sqlMapClientTemplate.queryForMap(id, parameterObject, keyProp);
    }

    public Map queryForMap(String id, Object parameterObject, String keyProp, String valueProp)
            throws SQLException {
        return sqlMapClientTemplate.queryForMap(id, parameterObject, keyProp, valueProp);
    }

    public Object queryForObject(String id, Object parameterObject) throws SQLException {
        return sqlMapClientTemplate.queryForObject(id, parameterObject);
    }

    public Object queryForObject(String id) throws SQLException {
        return sqlMapClientTemplate.queryForObject(id);
    }

    public Object queryForObject(String id, Object parameterObject, Object resultObject)
            throws SQLException {
        return sqlMapClientTemplate.queryForObject(id, parameterObject, resultObject);
    }

    public int update(String id, Object parameterObject) throws SQLException {
        return sqlMapClientTemplate.update(id, parameterObject);
    }

    public int update(String id) throws SQLException {
        return sqlMapClientTemplate.update(id);
    }

    /**
     * Affects only batches run later on the calling thread.
     */
    public void setBatchSize(int dmlSeq) {
        threadLocal.set(new Integer(dmlSeq));
    }

    /**
     * Read anew in every loop pass of the batch methods; returns the thread's own value if one is
     * set, else the default.
     */
    public int getBatchSize() {
        Integer exeNumber = (Integer) threadLocal.get();
        if (exeNumber == null) {
            return batchSize;
        }
        return exeNumber.intValue();
    }
}
