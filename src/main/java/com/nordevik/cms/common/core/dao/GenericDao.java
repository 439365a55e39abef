/*
 * Declares the generic Hibernate data access operations over an entity type T keyed by PK, which
 * GenericDaoImpl carries out. Lookups, saves, updates and deletes take an entity or a key, and
 * some also take a Hibernate LockMode. Queries run HQL text, named queries or named SQL, with
 * values bound by parameter name. The ranged forms take a start index and a row count. The paging
 * methods fill a Pagination in place: its queryString or queryKey names the query, currPage and
 * rowsPerPage choose the slice, and the totals and rows come back in it.
 */
package com.nordevik.cms.common.core.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.hibernate.LockMode;
import org.springframework.dao.DataAccessException;

/**
 * The data access operations that GenericDaoImpl offers.
 */
public interface GenericDao<T extends Serializable, PK extends Serializable> {

	public T getAndClear(PK id);
	public T getAndNonClear(PK id);
	public T getWithLock(PK id, LockMode lock);
	public T load(PK id);
	public T loadWithLock(PK id, LockMode lock);
	public List<T> loadAll();
	public void loadWithLock_2(T entity, LockMode lock);
	public void update(T entity);
	public void updateAndClear(T entity);
	public void updateWithLock(T entity, LockMode lock);
	public void save(T entity);
	public void saveAndClear(T entity);
	public void saveOrUpdate(T entity);
	public void saveOrUpdateAndClear(T entity);
	public void saveOrUpdateAll(Collection<T> entities);
	public void saveOrUpdateAllAndClear(Collection<T> entities);
	public void delete(T entity);
	public void deleteWithLock(T entity, LockMode lock);
	public void deleteByKey(PK id);
	public void deleteByKeyWithLock(PK id, LockMode lock);
	/**
	 * Takes the ids as a comma-separated list of quoted literals, such as "'1','3'", and returns
	 * how many rows it deleted.
	 */
	public int deleteByIds(String ids);
	public void deleteAll(Collection<T> entities);
	public int bulkUpdate(String queryName, String paramName, Object value);
	public int bulkUpdate(String queryName, String[] paramNames, Object[] values);
	public List<T> findAll();
	public List<T> findByNamedQuery(String queryName);
	public List<T> findByNamedQueryAndClear(String queryName);
	public List<T> findByNamedQuery(String queryName, String[] paramNames, Object[] values);
	public List findByNamedQuery(String queryName, int startIndex, int rowNum);
	public List findByNamedQuery(String queryName, String paramName, Object value, int startIndex, int rowNum);
	public List findByNamedQuery(String queryName, String[] paramNames, Object[] values, int startIndex, int rowNum);
	/**
	 * Runs the given HQL text as it stands and returns the matching entities.
	 */
	public List<T> getFindByComplat(String queryString);
	/**
	 * Runs an HQL update or delete and returns the number of rows it changed.
	 */
	public int getUpdateByComplat(String updateString);
	public void lock(T entity, LockMode lock);
	public void initialize(Object proxy);
	public void flush();
	/**
	 * Reads queryString, currPage and rowsPerPage, then writes back maxRowCount and the rows of
	 * that page, each row as a String array. For example, 5 rows at 2 per page on page 3 give
	 * maxRowCount 5, maxPage 3 and the single fifth row.
	 */
	public Pagination getPaginationByQueryString(Pagination pagination);
	public Pagination getPagination(Pagination pagination);
	public Pagination getPagination(Pagination pagination, String paramName, Object value);
	/**
	 * Here value is one comma-separated id string, such as "1,3,4", which the named query matches
	 * rows against.
	 */
	public Pagination getPaginationByIds(Pagination pagination, String paramName, Object value);
	public Pagination getPagination(Pagination pagination, String[] paramNames, Object[] values);
	public Pagination getPaginationByIds(Pagination pagination, String[] paramNames, Object[] values);
	/**
	 * Runs a named native SQL query and returns each row as a String array of its columns.
	 */
	public List<String[]> findByNamedSQL(String sqlQuery);
	public List<String[]> findByNamedSQL(String sqlQuery, String paramName, String paramValue);
	public List<String[]> findByNamedSQL(String sqlQuery, String[] paramNames, String[] paramValues);
	public List<T> findByNamedQuery(String queryName, String paramName, Object value);
	/**
	 * Binds the value to the named parameter, so a quote in it, as in "O'Brien", is matched as
	 * data.
	 */
	public List findByDefine(String queryName, String paramName, String value);
	public List findByDefine(String queryName, String paramName, String value, int startIndex, int rowNum);
	public List findByDefineAndClear(String queryName, String paramName, String value);
	public List findByDefine(String queryName, String[] paramNames, String[] values);
	public List findByDefineAndClear(String queryName, String[] paramNames, String[] values);
	public int updateByDefine(String queryName, String paramName, String value);
	public int updateByDefineAndClear(String queryName, String paramName, String value);
	public int updateByDefine(String queryName, String[] paramNames, String[] values);
	public int updateByDefineAndClear(String queryName, String[] paramNames, String[] values);
	public List findByNamedQueryAndClear(String queryName, String paramName, Object value);
	public List findByNamedQueryAndClear(String queryName, String[] paramNames, Object[] values);
	public List findByNamedQueryAndClear(String queryName, int startIndex, int rowNum);
	public List findByNamedQueryAndClear(String queryName, String paramName, Object value, int startIndex, int rowNum);
	public List findByNamedQueryAndClear(String queryName, String[] paramNames, Object[] values, int startIndex, int rowNum);
	public void cleanCache() throws DataAccessException;
	public void clearCache() throws DataAccessException;

}
