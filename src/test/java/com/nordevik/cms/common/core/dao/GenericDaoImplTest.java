/*
 * Tests GenericDaoImpl against the database of the shipped Spring context, with the tables emptied
 * before each test. One group uses the context's genericDaoImpl bean for HQL saves, queries, bulk
 * updates and query-string paging. The other uses a typed DAO built once over a session factory
 * that adds the named queries of dao-queries.hbm.xml. That DAO covers named HQL and SQL, id-list
 * deletes and named-query paging. Values holding quotes, such as O'Brien, check that values pass
 * as data.
 */
package com.nordevik.cms.common.core.dao;

import static com.nordevik.cms.common.core.CmsTestSupport.bean;
import static com.nordevik.cms.common.core.CmsTestSupport.clearTables;
import static com.nordevik.cms.common.core.CmsTestSupport.column;
import static com.nordevik.cms.common.core.CmsTestSupport.jdbc;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.nordevik.cms.biz.columnmanager.domain.Column;

import java.util.List;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.junit.Before;
import org.junit.Test;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

public class GenericDaoImplTest {

	/**
	 * Static so its session factory is built once and reused by later tests; setUp builds it only
	 * while it is null.
	 */
	private static GenericDaoImpl<Column, String> columnDao;

	/**
	 * Raw-typed, so its queries return entities of whatever class the HQL names.
	 */
	private GenericDaoImpl dao;

	@Before
	public void setUp() throws Exception {
		dao = (GenericDaoImpl) bean("genericDaoImpl");
		// Runs before every test, so each test starts from empty tables whichever DAO it uses.
		clearTables();
		if (columnDao == null) {
			// the shipped mapping with the named queries of the tests, as a business DAO has them
			LocalSessionFactoryBean factory = new LocalSessionFactoryBean();
			factory.setDataSource((DataSource) bean("dataSource"));
			factory.setMappingResources(new String[] { "cms.hbm.xml", "dao-queries.hbm.xml" });
			factory.getHibernateProperties().setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
			factory.afterPropertiesSet();
			// An anonymous subclass wired to the new factory instead of the context's, so it sees
			// the extra named queries.
			columnDao = new GenericDaoImpl<Column, String>() {
			};
			columnDao.setSessionFactory((SessionFactory) factory.getObject());
		}
	}

	@Test
	public void savesQueriesAndUpdates() {
		column("1", "parent", null, null, 0);
		// The parent is loaded through the DAO, so the saved child refers to a persistent entity.
		Column parent = (Column) dao.getFindByComplat("from Column c where c.id = '1'").get(0);
		Column child = new Column();
		child.setId("2");
		child.setParent(parent);
		dao.save(child);

		List<Column> found = dao.getFindByComplat("from Column c where c.parent.id = '1'");
		assertEquals(1, found.size());
		assertEquals("1", found.get(0).getParent().getId());

		// The bulk update reaches both rows, the inserted parent and the saved child, so it
		// returns 2 and no undeleted column remains.
		assertEquals(2, dao.getUpdateByComplat("update Column set deleted = 1"));
		assertEquals(0, dao.getFindByComplat("from Column c where c.deleted = 0").size());
	}

	@Test
	public void pagesAQuery() {
		for (int i = 1; i <= 5; i++) {
			column(String.valueOf(i), "c" + i, null, null, 0);
		}
		Pagination pagination = new Pagination();
		pagination.queryString = "select c.id, c.name from Column c where c.deleted = 0 order by c.orders";
		pagination.rowsPerPage = 2;
		// Five rows at two per page give pages of 2, 2 and 1, so page 3 holds only the fifth
		// column by orders and maxPage is 3.
		pagination.currPage = 3;

		dao.getPaginationByQueryString(pagination);

		assertEquals(5, pagination.maxRowCount);
		assertEquals(3, pagination.maxPage);
		assertEquals(1, pagination.getData().size());
		assertArrayEquals(new String[] { "5", "c5" }, pagination.getData().get(0));
	}

	@Test
	public void namedQueriesTakeTheirValuesAsParameters() {
		column("1", "O'Brien", null, null, 0);
		column("2", "b", null, null, 0);
		column("3", "c", null, null, 1);

		assertEquals(1, columnDao.findByDefine("columnsByName", new String[] { "name", "deleted" }, new String[] { "O'Brien", "0" }).size());
		assertEquals(0, columnDao.findByDefine("columnsByName", new String[] { "name", "deleted" }, new String[] { "c", "0" }).size());
		// Renames O'Brien to D'Arcy; the native query below relies on this change.
		assertEquals(1, columnDao.updateByDefine("renameColumn", new String[] { "name", "newName" }, new String[] { "O'Brien", "D'Arcy" }));

		// Both names match, row b and the renamed row 1, and row 1 comes first in the returned
		// order.
		List<String[]> rows = columnDao.findByNamedSQL("columnRowsByName", new String[] { "other", "name" }, new String[] { "b", "D'Arcy" });
		assertEquals(2, rows.size());
		assertArrayEquals(new String[] { "1", "D'Arcy" }, rows.get(0));

		// Column 3 is counted even though its deleted is 1, so deleteByIds goes by id alone and
		// leaves only column 2.
		assertEquals(2, columnDao.deleteByIds("'1','3'"));
		assertEquals("2", jdbc().queryForObject("select id from cms_column", String.class));
	}

	@Test
	public void pagesNamedQueriesWithTheirCounts() {
		for (int i = 1; i <= 5; i++) {
			column(String.valueOf(i), i == 2 ? "O'Brien" : "c" + i, null, null, 0);
		}
		Pagination pagination = new Pagination();
		pagination.queryKey = "columnPageByName";
		columnDao.getPagination(pagination, "name", "O'Brien");
		assertEquals(1, pagination.maxRowCount);
		assertArrayEquals(new String[] { "2", "O'Brien" }, pagination.getData().get(0));

		pagination = new Pagination();
		pagination.queryKey = "columnPageByIds";
		// The ids arrive as one comma-separated string and match three of the five rows.
		columnDao.getPaginationByIds(pagination, "ids", "1,3,4");
		assertEquals(3, pagination.maxRowCount);
		assertEquals(3, pagination.getData().size());

		pagination = new Pagination();
		pagination.queryKey = "columnPage";
		// The keyword narrows columnPage to the one row named c3, so the total and the page count
		// are both 1.
		pagination.queryKeyWord = "c3";
		columnDao.getPagination(pagination);
		assertEquals(1, pagination.maxRowCount);
		assertEquals(1, pagination.maxPage);
		assertArrayEquals(new String[] { "3", "c3" }, pagination.getData().get(0));
	}
}
