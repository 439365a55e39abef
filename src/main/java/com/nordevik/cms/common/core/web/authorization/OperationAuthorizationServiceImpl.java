/*
 * Works out which operations a user may perform on a column of a site by running HQL queries
 * through GenericDaoImpl. findOperationByUserAuthorization takes one of three paths. A site
 * administrator gets every operation of the requested type. A user with no column gets the rights
 * granted on the site root. Otherwise the rights on the column, and then on its ancestors, are
 * searched. appendParentColumnIds supplies the ancestor chain, and literal and typeValue shape
 * each value before it is joined into a query string. setGenericDaoImpl must be called before any
 * lookup.
 */
package com.nordevik.cms.common.core.web.authorization;

import com.nordevik.cms.biz.columnmanager.domain.Column;
import com.nordevik.cms.common.core.dao.GenericDaoImpl;
import com.nordevik.cms.common.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class OperationAuthorizationServiceImpl implements OperationAuthorizationService {

	private static final Logger log = Logger.getLogger(OperationAuthorizationServiceImpl.class);

	private GenericDaoImpl genericDaoImpl;
	
	/**
	 * Returns DAO rows as they are, an empty list when a rule below decides against the column, or
	 * null when no path selects anything.
	 */
	public List findOperationByUserAuthorization(String siteId, String userId, String columnId, String type, String operationType, boolean isUpSiteAdmin) {
		
		StringBuffer sql = new StringBuffer();
		List operationList = null;
		log.debug("columnId=========================" + columnId);
		// "column" and "article" map to type codes 0 and 1. Any other value that reaches typeValue
		// must be a decimal number, or Long.parseLong throws NumberFormatException.
		if (operationType.equals("column"))
			operationType = "0";

		if (operationType.equals("article"))
			operationType = "1";
		//网站管理员不需要授权
		if (isUpSiteAdmin) {
			sql.append("select oper.id, oper.name ");
			sql.append(" from Operation oper ");
			if (operationType != null && !operationType.equals("") && !operationType.equals("undefined"))
				sql.append("where oper.types = " + typeValue(operationType));
			
			log.debug("sql.toString=======isUpSiteAdmin===================" + sql.toString());
			
			// For an empty or "undefined" type, both the filter and the query are skipped, so
			// operationList stays null instead of listing every operation.
			if (operationType != null && !operationType.equals("") && !operationType.equals("undefined")) {
				operationList = genericDaoImpl.getFindByComplat(sql.toString());
				genericDaoImpl.clearCache();
			}
		} else {
			// A null, empty, "null" or "0" column id goes to the site-root query in the else
			// branch below.
			if (columnId != null && !columnId.equals("") && !columnId.equals("null") && !columnId.equals("0")) {
				// A user who created this column gets every operation, with no type filter.
				String userColumnSql = "FROM Column column WHERE column.creator.id  = '" + literal(userId) + "' AND column.id = '" + literal(columnId) + "'";
				List userColumnList = genericDaoImpl.getFindByComplat(userColumnSql);
				
				if (userColumnList != null && userColumnList.size() > 0) {
					operationList = genericDaoImpl.getFindByComplat("SELECT oper.id, oper.name   FROM Operation oper");
				} else {
					sql = new StringBuffer();
					// Base query shared by the variants below: this user's rights on this column
					// (resource type 1) within the site, selecting operation id, operation name,
					// authority id and the columnExtends flag.
					sql.append("select r.authority.operation.id,r.authority.operation.name,r.authority.id,r.authority.columnExtends FROM Right r");
					sql.append(" WHERE r.authority.resource.type = 1");
					sql.append(" AND   r.authority.resource.identifier = '" + literal(columnId) + "'");
					sql.append("   AND   r.user.id = '" + literal(userId) + "'");
					sql.append("   AND   r.authority.resource.site.id = '" + literal(siteId) + "'");
					
					StringBuffer columnids = new StringBuffer();
					columnids.append(columnId);
					// The ancestor chain is searched only when the rights on the column itself
					// decide nothing; see the last else below.
					appendParentColumnIds(columnids, columnId, siteId);
					String columnIds = columnids.toString();
					columnIds = StringUtil.clearRepeat(columnIds);				
					columnIds = StringUtil.replaceFirst(columnIds, ",");
					// Every ",0" is removed and a single one is appended, so the root entry moves
					// to the end of the list.
					if (StringUtil.contains(columnIds, ",0")) {
						columnIds = columnIds.replace(",0", "");
						columnIds = columnIds + ",0";
					}
					columnIds = StringUtil.replaceFirst(columnIds, "0");
					columnIds = StringUtil.replaceFirst(columnIds, ",");					
					String[] strColumnIds = columnIds.split(",");
					List newDataList = null;
					StringBuffer rightColumnDataSql = new StringBuffer();
					rightColumnDataSql.append(sql);
					rightColumnDataSql.append("   AND   r.authority.operation.types = " + typeValue(operationType));
					List dataList = genericDaoImpl.getFindByComplat(rightColumnDataSql.toString());
					genericDaoImpl.clearCache();
					
					StringBuffer nonerightColumnDataSql = new StringBuffer();
					nonerightColumnDataSql.append(sql);
					nonerightColumnDataSql.append("   AND   r.authority.operation.types = 9");
					List nodeDataList = genericDaoImpl.getFindByComplat(nonerightColumnDataSql.toString());
					genericDaoImpl.clearCache();
					
					StringBuffer allDataListDataSql = new StringBuffer();
					allDataListDataSql.append(sql);
					allDataListDataSql.append("   AND   r.authority.operation.types != 9");
					List allDataList = genericDaoImpl.getFindByComplat(allDataListDataSql.toString());
					genericDaoImpl.clearCache();
					
					// On the column itself, rows of the requested type are returned unchanged. If
					// there are none, any type-9 row yields an empty list.
					if (dataList != null && dataList.size() > 0) {
						newDataList = dataList;
					} else if (nodeDataList != null && nodeDataList.size() > 0) {
						newDataList = new ArrayList();
					} else if (allDataList != null && allDataList.size() != 0) {
						
					} else {
						// Tries each id in order and stops at the first one that decides the
						// result, meaning newDataList is no longer null.
						for (int i = 0; i < strColumnIds.length && newDataList == null; i++) {
							sql = new StringBuffer();
							sql.append("select r.authority.operation.id,r.authority.operation.name,r.authority.id,r.authority.columnExtends FROM Right r");
							sql.append(" WHERE r.authority.resource.type = 1");
							sql.append(" AND   r.authority.resource.identifier = '" + literal(strColumnIds[i]) + "'");
							sql.append("   AND   r.user.id = '" + literal(userId) + "'");
							sql.append("   AND   r.authority.resource.site.id = '" + literal(siteId) + "'");

							StringBuffer rightDataSql = new StringBuffer();
							rightDataSql.append(sql);
							rightDataSql.append("   AND   r.authority.operation.types = " + typeValue(operationType));
							List rightDataList = genericDaoImpl.getFindByComplat(rightDataSql.toString());
							genericDaoImpl.clearCache();
							
							StringBuffer allnoneRightDataSql = new StringBuffer();
							allnoneRightDataSql.append(sql);
							allnoneRightDataSql.append("   AND   r.authority.operation.types != 9");
							List allnoneRightDataList = genericDaoImpl.getFindByComplat(allnoneRightDataSql.toString());
							genericDaoImpl.clearCache();
							
							if (rightDataList != null && rightDataList.size() > 0) {
								// 遍历权限记录，按是否继承栏目权限决定返回结果
								for (int j = 0; j < rightDataList.size() && newDataList == null; j++) {
									Object obj[] = (Object[])rightDataList.get(j);
									if (obj == null || obj.length < 3)
										continue;
									boolean isColumnExtends = false;
									if (obj[3] != null && !obj[3].equals(""))
										isColumnExtends = Boolean.parseBoolean(String.valueOf(obj[3]));
									if (obj[2] != null && !isColumnExtends)
										newDataList = new ArrayList();
									if (isColumnExtends)
										newDataList = rightDataList;
								}
							} else if (allnoneRightDataList != null && allnoneRightDataList.size() > 0) {
								newDataList = new ArrayList();
							}
							
							StringBuffer noneRightDataSql = new StringBuffer();
							noneRightDataSql.append(sql);
							noneRightDataSql.append("   AND   r.authority.operation.types = 9");
							// A type-9 row for this id also yields an empty list, but only when
							// nothing above has decided.
							List nodeRightDataList = genericDaoImpl.getFindByComplat(noneRightDataSql.toString());
							if (newDataList == null && nodeRightDataList != null && nodeRightDataList.size() > 0)
								newDataList = new ArrayList();
						}

					}
					// When no path decides, operationList keeps its initial null.
					if (newDataList != null)
						operationList = newDataList;
				}
				
			} else {
				// Rights granted on the site root are stored under identifier "0".
				columnId = "0";
				sql.append("select r.authority.operation.id,r.authority.operation.name FROM Right r ");
				sql.append(" WHERE r.authority.resource.type = 1  AND   r.authority.resource.identifier = '" + literal(columnId) + "' ");
				sql.append(" AND   r.user.id = '" + literal(userId) + "'");
				sql.append(" AND   r.authority.resource.site.id = '" + literal(siteId) + "'");
				sql.append(" AND   r.authority.operation.types = " + typeValue(operationType));
				log.debug("sql.toString=======columnId==0===================" + sql.toString());
				
				operationList = genericDaoImpl.getFindByComplat(sql.toString());
				genericDaoImpl.clearCache();
			}
		}

		return operationList;
	}


	/**
	 * Walks upward: it appends ",parentId" for each ancestor and ",0" at the root. It also
	 * appends ",0" when the column is missing or deleted. Recursion depth equals the column depth.
	 */
	private void appendParentColumnIds(StringBuffer columnids, String columnId,
			String siteId) {
		// A column that belongs to a deleted site also matches nothing, which ends the walk with
		// ",0".
		String sql = " FROM Column column WHERE column.site.id = '" + literal(siteId) + "'  AND column.id = '" + literal(columnId) + "' AND column.deleted = 0  AND column.site.deleted = 0 ORDER BY column.orders DESC";
		List columnList = genericDaoImpl.getFindByComplat(sql);
		Column column = null;
		if (columnList != null && columnList.size() > 0) {
			column = (Column) columnList.get(0);
			if (column.getParent() != null) {
				// For example, column 12 whose parent 7 has no parent turns the buffer "12" into
				// "12,7" here, and the next call makes it "12,7,0".
				String columnid = column.getParent().getId();
				columnids.append("," + columnid);
				appendParentColumnIds(columnids, columnid, siteId);
			} else {
				columnids.append(",0");
			}
		} else {
			// 栏目不存在或已删除时，取网站根级（0）的权限
			columnids.append(",0");
		}
	}

	/**
	 * Every query in this class goes through this DAO, so it must be set before
	 * findOperationByUserAuthorization is called.
	 */
	public void setGenericDaoImpl(GenericDaoImpl genericDaoImpl) {
		this.genericDaoImpl = genericDaoImpl;
	}

	/**
	 * Doubles backslashes and single quotes so a value stays inside its quoted HQL literal; for
	 * example a'b becomes a''b. Null is returned unchanged, and string concatenation then writes
	 * it as the text "null".
	 */
	private static String literal(String value) {
		if (value == null)
			return value;
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Passes the value through a long, so only a decimal integer reaches the query: "01" gives
	 * "1", and "abc" throws NumberFormatException.
	 */
	private static String typeValue(String operationType) {
		return String.valueOf(Long.parseLong(operationType));
	}
}
