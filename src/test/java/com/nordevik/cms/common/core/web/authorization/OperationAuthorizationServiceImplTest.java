/*
 * Tests that findOperationByUserAuthorization returns the operations a user may perform on a
 * column of site s1. Each test starts from a three-level column chain owned by 'creator' and four
 * operations: edit and publish of type 1, move of type 0, and none of type 9. Tests then give
 * 'editor' rights through grant and query, mostly through find. The tests expect null when no
 * right of the asked type applies, and an empty list when a right applies but grants nothing.
 */
package com.nordevik.cms.common.core.web.authorization;

import static com.nordevik.cms.common.core.CmsTestSupport.bean;
import static com.nordevik.cms.common.core.CmsTestSupport.clearTables;
import static com.nordevik.cms.common.core.CmsTestSupport.column;
import static com.nordevik.cms.common.core.CmsTestSupport.jdbc;
import static com.nordevik.cms.common.core.CmsTestSupport.site;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class OperationAuthorizationServiceImplTest {

	private OperationAuthorizationService service;

	/**
	 * Counter for the ids of granted rows. It is never reset, and clearTables runs before each
	 * test, so ids never clash.
	 */
	private int rights;

	@Before
	public void setUp() {
		service = (OperationAuthorizationService) bean("operationAuthorizationService");
		// Clears the tables before inserting, so row counts do not include data from earlier
		// tests.
		clearTables();
		site("s1", "Site");
		jdbc().update("insert into cms_user(id) values('creator')");
		jdbc().update("insert into cms_user(id) values('editor')");
		column("1", "Root", null, "s1", 0);
		column("2", "Child", "1", "s1", 0);
		column("3", "Leaf", "2", "s1", 0);
		// Makes 'creator' the creator of every column, so it holds all four operations on column
		// 2.
		jdbc().update("update cms_column set creator_id = 'creator'");
		operation("edit", 1);
		operation("publish", 1);
		operation("move", 0);
		operation("none", 9);
	}

	private static void operation(String name, int types) {
		jdbc().update("insert into cms_operation(id, name, types) values(?, ?, ?)", "op-" + name, name, types);
	}

	/**
	 * Grants the editor an operation on a column ("0" for the site).
	 */
	private void grant(String operation, String columnId, boolean columnExtends) {
		// Pre-increment, so the first id is "1". The same id keys the resource, authority and
		// right rows, which links them into one grant.
		String id = String.valueOf(++rights);
		jdbc().update("insert into cms_resource(id, type, identifier, site_id) values(?, 1, ?, 's1')", id, columnId);
		jdbc().update("insert into cms_authority(id, operation_id, resource_id, columnExtends) values(?, ?, ?, ?)", id, "op-" + operation, id, columnExtends);
		jdbc().update("insert into cms_right(id, authority_id, user_id) values(?, ?, 'editor')", id, id);
	}

	private List find(String columnId, String type) {
		// Queries as 'editor' in site s1 with the admin flag false, so only granted rights count.
		return service.findOperationByUserAuthorization("s1", "editor", columnId, "1", type, false);
	}

	@Test
	public void siteAdminGetsTheOperationsOfTheType() {
		assertEquals(2, service.findOperationByUserAuthorization("s1", "editor", "3", "1", "article", true).size());
		// Each result row is an Object[] with the operation name at index 1.
		assertEquals("move", ((Object[]) service.findOperationByUserAuthorization("s1", "editor", "3", "1", "column", true).get(0))[1]);
		// An empty or unknown type gives null rather than an empty list.
		assertNull(service.findOperationByUserAuthorization("s1", "editor", "3", "1", "", true));
		assertNull(service.findOperationByUserAuthorization("s1", "editor", "3", "1", "undefined", true));
	}

	@Test
	public void creatorOfTheColumnGetsEveryOperation() {
		assertEquals(4, service.findOperationByUserAuthorization("s1", "creator", "2", "1", "article", false).size());
	}

	@Test
	public void rightOfTheTypeOnTheColumnDecides() {
		grant("edit", "2", false);
		grant("move", "2", false);
		// The type-0 move right is left out for "article", so only edit remains.
		List operations = find("2", "article");
		assertEquals(1, operations.size());
		assertEquals("edit", ((Object[]) operations.get(0))[1]);
		// a right of another type alone decides nothing
		grant("move", "3", false);
		// Column 3 has only a move right, which gives null. The same query gives an empty list
		// when a right of the type applies.
		assertNull(find("3", "article"));
	}

	@Test
	public void typeNineRightAloneDenies() {
		grant("none", "2", false);
		// A type-9 right gives an empty list, not null.
		assertEquals(0, find("2", "article").size());
	}

	@Test
	public void ancestorRightIsInheritedOnlyWithColumnExtends() {
		grant("publish", "1", true);
		List operations = find("3", "article");
		assertEquals(1, operations.size());
		assertEquals("publish", ((Object[]) operations.get(0))[1]);

		// Deletes rights, then authorities, then resources, so the rows that refer to others go
		// first.
		clearRights();
		grant("publish", "1", false);
		// Without columnExtends, the right on Root does not reach Leaf.
		assertEquals(0, find("3", "article").size());
	}

	@Test
	public void siteLevelRightsServeColumnZero() {
		grant("edit", "0", false);
		grant("move", "0", false);
		List operations = find("0", "1");
		assertEquals(1, operations.size());
		assertEquals("edit", ((Object[]) operations.get(0))[1]);
		// An empty column id is also served by the site-level rights.
		assertEquals(1, find("", "column").size());
	}

	private static void clearRights() {
		jdbc().update("delete from cms_right");
		jdbc().update("delete from cms_authority");
		jdbc().update("delete from cms_resource");
	}
}
