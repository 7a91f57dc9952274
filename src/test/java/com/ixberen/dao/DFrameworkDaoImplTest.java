/*
 * Runs DFrameworkDaoImpl against an in-memory H2 database through iBATIS statements loaded from
 * sql-map-config.xml. The DAO is wired once per class, then reached through a DF_BaseService
 * subclass just as a service would hold it. The item table is created once and emptied before
 * every test, so each test starts from zero rows. One test covers single insert, update, delete
 * and query calls. The other covers batch writes across several flushes and a batch size that
 * belongs to one thread only.
 */
package com.ixberen.dao;

import static org.junit.Assert.*;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ixberen.dao.impl.DFrameworkDaoImpl;
import com.ixberen.service.DF_BaseService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;

public class DFrameworkDaoImplTest {
	/**
	 * Exposes the service's dFrameworkDao field, so the tests use the same reference a service
	 * gets from setdFrameworkDao.
	 */
	static class ItemService extends DF_BaseService {
		DFrameworkDao dao() {
			return dFrameworkDao;
		}
	}

	/**
	 * Kept as the concrete type so getBatchSize can be read, which dao's type may not offer.
	 */
	private static DFrameworkDaoImpl impl;
	private static DFrameworkDao dao;

	// wired as a Spring application does: factory bean over a DataSource, then the DAO, then the service
	@BeforeClass
	public static void wire() throws Exception {
		SqlMapClientFactoryBean factory = new SqlMapClientFactoryBean();
		factory.setConfigLocation(new ClassPathResource("sql-map-config.xml"));
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive when its last connection closes.
		// Without it, the table created below could be gone by the time the tests run.
		factory.setDataSource(new DriverManagerDataSource("jdbc:h2:mem:dao;DB_CLOSE_DELAY=-1"));
		factory.afterPropertiesSet();
		impl = new DFrameworkDaoImpl();
		impl.setSqlMapClient((SqlMapClient) factory.getObject());
		impl.afterPropertiesSet();
		ItemService service = new ItemService();
		service.setdFrameworkDao(impl);
		dao = service.dao();
		dao.update("item.create");
	}

	@Before
	public void clear() throws Exception {
		dao.delete("item.clear");
	}

	private static Map item(int id, String name) {
		Map item = new HashMap();
		item.put("id", Integer.valueOf(id));
		item.put("name", name);
		return item;
	}

	@Test
	public void singleStatements() throws Exception {
		dao.insert("item.insert", item(1, "a"));
		dao.insert("item.insert", item(2, "b"));
		dao.insert("item.insert", item(3, "c"));
		// Adds one copy of each of the 3 rows, making 6. Later lookups of ids 101 and 103 show the
		// copies' ids.
		dao.insert("item.insertCopies");
		assertEquals(6, dao.queryForObject("item.count"));
		assertEquals(1, dao.update("item.rename", item(2, "bb")));
		assertEquals(6, dao.update("item.upper"));
		// One of the 6 rows is removed, which leaves 5 for the queries below.
		assertEquals(1, dao.delete("item.delete", item(103, null)));

		assertEquals(item(2, "BB"), dao.queryForObject("item.get", 2));
		Map into = new HashMap();
		// The three-argument form fills the given object and returns that same instance.
		assertSame(into, dao.queryForObject("item.get", 1, into));
		assertEquals(item(1, "A"), into);
		assertEquals(5, dao.queryForList("item.all").size());
		// Skipping 1 row and taking at most 2 returns the rows with ids 2 and 3.
		assertEquals(Arrays.asList(item(2, "BB"), item(3, "C")), dao.queryForList("item.all", 1, 2));
		assertEquals(item(101, "A"), dao.queryForMap("item.all", null, "id").get(101));
		// Given a value property, the map holds that column alone, keyed by id.
		assertEquals("C", dao.queryForMap("item.all", null, "id", "name").get(3));

		assertEquals(5, dao.delete("item.clear"));
	}

	@Test
	public void batchesWriteEveryRowAcrossFlushes() throws Exception {
		List items = new ArrayList();
		for (int i = 0; i < 250; i++) {
			items.add(item(i, "n"));
		}
		// A thread that has set nothing sees a batch size of 100, so the 250 rows go in batches of
		// 100, 100 and 50. The returned count covers all three batches.
		assertEquals(250, dao.batchInsert("item.insert", items));
		assertEquals(250, dao.queryForObject("item.countName", "n"));

		// 250 rows in batches of 7 makes 35 full batches plus one batch of 5.
		dao.setBatchSize(7);
		for (int i = 0; i < 250; i++) {
			((Map) items.get(i)).put("name", "m");
		}
		assertEquals(250, dao.batchUpdate("item.rename", items));
		assertEquals(250, dao.queryForObject("item.countName", "m"));
		assertEquals(250, dao.batchDelete("item.delete", items));
		assertEquals(0, dao.queryForObject("item.count"));
		// An empty list writes nothing and returns 0.
		assertEquals(0, dao.batchInsert("item.insert", new ArrayList()));

		// the size set above holds for this thread only
		assertEquals(7, impl.getBatchSize());
		// A one-element array lets the anonymous thread hand its value back. join makes that write
		// visible before the assertion reads it.
		final int[] other = new int[1];
		Thread thread = new Thread() {
			public void run() {
				other[0] = impl.getBatchSize();
			}
		};
		thread.start();
		thread.join();
		assertEquals(100, other[0]);
	}
}
