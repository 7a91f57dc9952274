import com.ibatis.sqlmap.client.SqlMapClient;
import com.ixberen.action.DF_BaseAction;
import com.ixberen.dao.impl.DFrameworkDaoImpl;
import com.ixberen.service.DF_BaseService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;

/**
 * Example: a Struts action binds one fruit per value of nameArray, a service saves them in one
 * batch through DFrameworkDaoImpl, and the action answers with a script. spring-test's mock
 * request and response play the servlet container, H2 in memory the database.
 */
public class SaveFruits {
	public static class Fruit {
		private String name;
		private String[] nameArray;
		private String shop;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String[] getNameArray() { return nameArray; }
		public void setNameArray(String[] nameArray) { this.nameArray = nameArray; }
		public String getShop() { return shop; }
		public void setShop(String shop) { this.shop = shop; }
	}

	public static class FruitService extends DF_BaseService {
		public int save(List fruits) throws Exception {
			return dFrameworkDao.batchInsert("fruit.insert", fruits);
		}
	}

	public static class FruitAction extends DF_BaseAction {
		private FruitService fruitService;

		public ActionForward save(ActionMapping mapping, ActionForm form, HttpServletRequest request,
				HttpServletResponse response) throws Exception {
			int saved = fruitService.save(refatorValueIntoBeanListByRequest(request, Fruit.class));
			printMessageIntoPage(response, saved + " fruits saved", "fruit.do?method=list");
			return null;
		}
	}

	public static void main(String[] args) throws Exception {
		// what a Spring context would wire: the SqlMapClient, the DAO, the service and the action
		SqlMapClientFactoryBean factory = new SqlMapClientFactoryBean();
		factory.setConfigLocation(new ClassPathResource("sql-map-config.xml"));
		factory.setDataSource(new DriverManagerDataSource("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1"));
		factory.afterPropertiesSet();
		DFrameworkDaoImpl dao = new DFrameworkDaoImpl();
		dao.setSqlMapClient((SqlMapClient) factory.getObject());
		dao.afterPropertiesSet();
		dao.update("fruit.create");
		FruitAction action = new FruitAction();
		action.fruitService = new FruitService();
		action.fruitService.setdFrameworkDao(dao);

		// the request that Struts would hand to the action mapped with parameter="method"
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/fruit.do");
		request.addParameter("method", "save");
		request.addParameter("shop", "north");
		request.addParameter("nameArray", new String[] { "apple", "pear", "plum" });
		MockHttpServletResponse response = new MockHttpServletResponse();
		ActionMapping mapping = new ActionMapping();
		mapping.setParameter("method");
		action.execute(mapping, null, request, response);

		System.out.println(response.getContentAsString());
		System.out.println(dao.queryForList("fruit.all"));
	}
}
