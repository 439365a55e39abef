package com.nordevik.cms.common.core.dao;

import static com.nordevik.cms.common.core.CmsTestSupport.bean;
import static com.nordevik.cms.common.core.CmsTestSupport.clearTables;
import static com.nordevik.cms.common.core.CmsTestSupport.column;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.nordevik.cms.biz.columnmanager.domain.Column;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class GenericDaoImplTest {

	private GenericDaoImpl dao;

	@Before
	public void setUp() {
		dao = (GenericDaoImpl) bean("genericDaoImpl");
		clearTables();
	}

	@Test
	public void savesQueriesAndUpdates() {
		column("1", "parent", null, null, 0);
		Column parent = (Column) dao.getFindByComplat("from Column c where c.id = '1'").get(0);
		Column child = new Column();
		child.setId("2");
		child.setParent(parent);
		dao.save(child);

		List<Column> found = dao.getFindByComplat("from Column c where c.parent.id = '1'");
		assertEquals(1, found.size());
		assertEquals("1", found.get(0).getParent().getId());

		assertEquals(2, dao.getUpdateByComplat("update Column set deleted = 1"));
		assertEquals(0, dao.getFindByComplat("from Column c where c.deleted = 0").size());
	}

	@Test
	public void pagesAQuery() {
		for (int i = 1; i <= 5; i++) {
			column(String.valueOf(i), "c" + i, null, null, 0);
		}
		Pagination pagination = new Pagination();
		pagination.queryString = "select c.id, c.name from Column c where c.deleted = 0";
		pagination.rowsPerPage = 2;
		pagination.currPage = 3;

		dao.getPaginationByQueryString(pagination);

		assertEquals(5, pagination.maxRowCount);
		assertEquals(3, pagination.maxPage);
		assertEquals(1, pagination.getData().size());
		assertArrayEquals(new String[] { "5", "c5" }, pagination.getData().get(0));
	}
}
