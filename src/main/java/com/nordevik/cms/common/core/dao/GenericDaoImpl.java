/*
 * Provides generic Hibernate data access for one entity class, which is taken from the type
 * arguments of the subclass, and runs every operation through Spring's HibernateTemplate. Write
 * methods mostly call cleanCache, which flushes the session, and the AndClear variants also call
 * clearCache, which detaches everything the session holds. Named queries are read as text through
 * getHql and rewritten before use: keyword filters are spliced into the where clause, parseCount
 * derives count queries, and :name placeholders become positional parameters. The pagination
 * methods run a count query and then a page query, and turn each result row into an array of
 * strings. findByNamedSQL runs plain SQL over JDBC and also returns string rows.
 */
package com.nordevik.cms.common.core.dao;

import com.nordevik.cms.common.core.util.CollectionUtil;
import com.nordevik.cms.common.core.util.DateUtil;
import com.nordevik.cms.common.core.util.JdbcUtil;
import com.nordevik.cms.common.core.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.aspectj.lang.annotation.Aspect;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

@Aspect
public class GenericDaoImpl<T extends Serializable, PK extends Serializable> extends HibernateDaoSupport implements
		GenericDao<T, PK> {
	
	/**
	 * Logger tied to this class's name, used for HQL and SQL tracing inside callbacks whichever
	 * subclass is running.
	 */
	private final Logger				currLog			= Logger.getLogger(GenericDaoImpl.class);
	/**
	 * Logger named after the runtime class, so output from a subclass instance appears under the
	 * subclass's name; most of the debug timings here use it.
	 */
	public final Logger					log				= Logger.getLogger(getClass());

	/**
	 * Database type read once when the class is initialised and shared by all instances;
	 * getPaginationData compares it with sqlserver to decide whether to check for an empty result
	 * before paging.
	 */
	private static String dbType = JdbcUtil.innerDbType;
	
	/**
	 * Entity type that the id-based and whole-table operations work on. It stays null when the
	 * constructor finds no type argument, and the methods that build HQL from
	 * entityClass.getName() then throw a NullPointerException.
	 */
	private Class<T>					entityClass;
	
	/**
	 * Reads the first type argument of the direct generic superclass, so a subclass declared as
	 * extending GenericDaoImpl<Article, Long> gets Article as its entity class. An instance
	 * created as GenericDaoImpl itself has the non-generic HibernateDaoSupport as its superclass,
	 * so the instanceof check fails and the entity class is left unset.
	 */
	@SuppressWarnings("unchecked")
	public GenericDaoImpl() {
		
		Class<?> c = this.getClass();
		Type t = c.getGenericSuperclass();
		if (t instanceof ParameterizedType) {
			Type[] p = ((ParameterizedType) t).getActualTypeArguments();
			this.entityClass = (Class<T>) p[0];
		}
	}
	
	/**
	 * Loads by id with HibernateTemplate.get, which returns null when no row matches, and then
	 * clears the session. No flush comes before the clear, so any changes pending in the session
	 * are cancelled. The returned entity is detached: later changes to it are saved only if it is
	 * passed to update or saveOrUpdate.
	 */
	@Override
	public T getAndClear(PK id) {
		
		enableFilter("deleteFilter");
		T t = (T) getHibernateTemplate().get(this.entityClass, id);
		clearCache();
		return t;
	}
	
	/**
	 * Same lookup as getAndClear, but the session is kept, so the returned entity stays attached
	 * and any change made to it is written at the session's next flush.
	 */
	@Override
	public T getAndNonClear(PK id) {
		
		enableFilter("deleteFilter");
		T t = (T) getHibernateTemplate().get(this.entityClass, id);
		return t;
	}
	
	/**
	 * Reads by id with the given lock mode through get, so a missing row yields null. A found
	 * entity triggers a flush, and cleanCache then flushes the session again whether or not
	 * anything was found.
	 */
	@Override
	public T getWithLock(PK id, LockMode lock) {
		
		enableFilter("deleteFilter");
		T t = (T) getHibernateTemplate().get(this.entityClass, id, lock);
		if (null != t) {
			flush();
		}
		cleanCache();
		return t;
	}
	
	/**
	 * HibernateTemplate.load may return a proxy without reading the row. Any exception from the
	 * call is caught and dropped, which leaves the result null, and the session is flushed
	 * afterwards in both cases.
	 */
	@Override
	public T load(PK id) {
		
		enableFilter("deleteFilter");
		T t = null;
		try {
			t = (T) getHibernateTemplate().load(this.entityClass, id);
		} catch (Exception e) {
		}
		
		cleanCache();
		return t;
	}
	
	/**
	 * Unlike load, exceptions from the locked load reach the caller. The null check only decides
	 * whether to flush, and no cleanCache follows.
	 */
	@Override
	public T loadWithLock(PK id, LockMode lock) {
		
		enableFilter("deleteFilter");
		T t = (T) getHibernateTemplate().load(this.entityClass, id, lock);
		if (null != t) {
			flush();
		}
		return t;
	}
	
	/**
	 * Loads every row of the entity class and flushes the session. A result that CollectionUtil
	 * reports as empty is replaced by a new ArrayList, so callers can iterate it or add to it.
	 */
	@Override
	public List<T> loadAll() {
		
		enableFilter("deleteFilter");
		List<T> list = getHibernateTemplate().loadAll(this.entityClass);
		cleanCache();
		if (CollectionUtil.isEmpty(list)) {
			list = new ArrayList<T>();
		}
		return list;
	}
	
	/**
	 * Applies the lock mode to an entity the caller already holds, reattaching it to the session
	 * through HibernateTemplate.lock; nothing is loaded or returned.
	 */
	@Override
	public void loadWithLock_2(T entity, LockMode lock) {
		
		enableFilter("deleteFilter");
		getHibernateTemplate().lock(entity, lock);
	}
	
	/**
	 * Reattaches the entity for update and flushes at once, so the SQL update runs and any
	 * constraint error surfaces before the method returns.
	 */
	@Override
	public void update(T entity) {
		
		enableFilter("deleteFilter");
		getHibernateTemplate().update(entity);
		cleanCache();
	}
	
	/**
	 * The update is flushed before the clear, so the change reaches the database and is not
	 * cancelled when clearCache drops the session's state; the entity is detached afterwards.
	 */
	@Override
	public void updateAndClear(T entity) {
		
		enableFilter("deleteFilter");
		getHibernateTemplate().update(entity);
		cleanCache();
		clearCache();
	}
	
	/**
	 * Updates under a lock mode and flushes directly, without the extra cleanCache that update
	 * adds.
	 */
	@Override
	public void updateWithLock(T entity, LockMode lock) {
		
		enableFilter("deleteFilter");
		getHibernateTemplate().update(entity, lock);
		flush();
	}
	
	/**
	 * save gives the entity its identifier, and the flush that follows writes the insert before
	 * the method returns.
	 */
	@Override
	public void save(T entity) {
		
		enableFilter("deleteFilter");
		getHibernateTemplate().save(entity);
		cleanCache();
	}
	
	@Override
	public void saveAndClear(T entity) {
		
		enableFilter("deleteFilter");
		// This first clear runs before the save and drops any unflushed changes already in the
		// session, so only this insert is flushed; the second clear detaches the newly saved
		// entity.
		clearCache();
		getHibernateTemplate().save(entity);
		cleanCache();
		clearCache();
	}
	
	/**
	 * Inserts or updates depending on whether Hibernate treats the entity as new or existing, then
	 * flushes.
	 */
	@Override
	public void saveOrUpdate(T entity) {
		
		enableFilter("deleteFilter");
		getHibernateTemplate().saveOrUpdate(entity);
		cleanCache();
	}
	
	/**
	 * saveOrUpdate flushes before this clear, so the write is kept and the entity ends up
	 * detached.
	 */
	@Override
	public void saveOrUpdateAndClear(T entity) {
		
		saveOrUpdate(entity);
		clearCache();
	}
	
	/**
	 * Saves or updates each entity in the collection, then writes them all with one flush.
	 */
	@Override
	public void saveOrUpdateAll(Collection<T> entities) {
		
		enableFilter("deleteFilter");
		getHibernateTemplate().saveOrUpdateAll(entities);
		cleanCache();
	}
	
	/**
	 * The flush inside saveOrUpdateAll happens first; the clear then detaches every entity in the
	 * collection.
	 */
	@Override
	public void saveOrUpdateAllAndClear(Collection<T> entities) {
		
		saveOrUpdateAll(entities);
		clearCache();
	}
	
	/**
	 * Schedules the delete without flushing, so the SQL delete runs at the session's next flush or
	 * commit rather than here.
	 */
	@Override
	public void delete(T entity) {
		
		enableFilter("deleteFilter");
		getHibernateTemplate().delete(entity);
	}
	
	/**
	 * Deletes under a lock mode and flushes straight away, so the delete runs before the method
	 * returns.
	 */
	@Override
	public void deleteWithLock(T entity, LockMode lock) {
		
		enableFilter("deleteFilter");
		getHibernateTemplate().delete(entity, lock);
		flush();
	}
	
	/**
	 * Deletes with an HQL bulk statement, which goes straight to the database and bypasses the
	 * session. Clearing first removes any copy of the row held in the session, and unflushed
	 * changes go with it. For an entity class named pkg.Article and id 5, the statement is delete
	 * from pkg.Article obj where obj.id=? with 5 bound.
	 */
	@Override
	public void deleteByKey(PK id) {
		
		enableFilter("deleteFilter");
		clearCache();
		String hql = "delete from ".concat(this.entityClass.getName()).concat(" obj where obj.id=?");
		getHibernateTemplate().bulkUpdate(hql, id);
		cleanCache();
	}
	
	/**
	 * getAndClear returns the entity already detached, and deleteWithLock then deletes and flushes
	 * it; cleanCache flushes once more afterwards.
	 */
	@Override
	public void deleteByKeyWithLock(PK id, LockMode lock) {
		
		enableFilter("deleteFilter");
		T t = getAndClear(id);
		deleteWithLock(t, lock);
		cleanCache();
	}
	
	/**
	 * Deletes every entity whose id appears in the comma-separated string, in one HQL bulk
	 * statement, and returns the number of rows removed. applyIdsToQuery binds the ids as a list
	 * of strings, so 3,4,5 fills obj.id IN (:ids) with three string values. The session is then
	 * cleared, not flushed, so copies of the deleted rows no longer stay in it.
	 */
	@Override
	public int deleteByIds(final String ids) {
		
		enableFilter("deleteFilter");
		final String hql = "delete from ".concat(this.entityClass.getName()).concat(" obj where obj.id IN (:ids)");
		int num = (Integer) getHibernateTemplate().execute(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				Query query = session.createQuery(hql);
				applyIdsToQuery(query, "ids", ids);
				return query.executeUpdate();
			}
		});
		clearCache();
		return num;
	}
	
	/**
	 * Deletes each entity in the collection and flushes, so all the deletes run before the method
	 * returns.
	 */
	@Override
	public void deleteAll(Collection<T> entities) {
		
		enableFilter("deleteFilter");
		getHibernateTemplate().deleteAll(entities);
		cleanCache();
	}
	
	/**
	 * Runs a named HQL update whose named parameter is turned into a positional ? by text
	 * replacement, then binds value at the first position. Every occurrence of :paramName becomes
	 * a ?.
	 */
	@Override
	public int bulkUpdate(String queryName, String paramName, Object value) {
		
		enableFilter("deleteFilter");
		int num = getHibernateTemplate().bulkUpdate(
			StringUtil.replace(getHql(queryName), ":" + paramName, "?"), value);
		cleanCache();
		return num;
	}
	
	/**
	 * Each name is replaced by ? in turn, and values are then bound by position in the order the ?
	 * marks appear in the final text, not in the order of paramNames. For update A a set a.x = :x
	 * where a.id = :id with names {id, x}, values must be {newX, idValue}.
	 */
	@Override
	public int bulkUpdate(String queryName, String[] paramNames, Object[] values) {
		
		enableFilter("deleteFilter");
		String hql = getHql(queryName);
		for (int i = 0; i < paramNames.length; i++) {
			hql = StringUtil.replace(hql, ":" + paramNames[i], "?");
		}
		int num = getHibernateTemplate().bulkUpdate(hql, values);
		cleanCache();
		return num;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<T> findAll() {
		
		enableFilter("deleteFilter");
		// The query is from followed by the fully qualified entity class name, which selects every
		// row of that class; an empty result becomes a new list.
		List<T> list = getHibernateTemplate().find("from ".concat(this.entityClass.getName()));
		if (CollectionUtil.isEmpty(list)) {
			list = new ArrayList<T>();
		}
		return list;
	}
	
	/**
	 * The list is typed as T, but its elements are whatever the named query selects.
	 */
	@Override
	public List<T> findByNamedQuery(String queryName) {
		
		enableFilter("deleteFilter");
		List<T> list = getHibernateTemplate().findByNamedQuery(queryName);
		if (CollectionUtil.isEmpty(list)) {
			list = new ArrayList<T>();
		}
		return list;
	}
	
	/**
	 * The session is cleared after the query, so the returned entities are detached and no longer
	 * tracked.
	 */
	@Override
	public List<T> findByNamedQueryAndClear(String queryName) {
		
		enableFilter("deleteFilter");
		List<T> list = findByNamedQuery(queryName);
		clearCache();
		return list;
	}
	
	/**
	 * The template binds values to paramNames by matching index, so the two arrays line up pair by
	 * pair.
	 */
	@Override
	public List<T> findByNamedQuery(final String queryName, final String[] paramNames, final Object[] values) {
		
		enableFilter("deleteFilter");
		List<T> list = getHibernateTemplate().findByNamedQueryAndNamedParam(queryName, paramNames, values);
		if (CollectionUtil.isEmpty(list)) {
			list = new ArrayList<T>();
		}
		return list;
	}
	
	/**
	 * Pages a named query that takes no parameters. The list is untyped because the query decides
	 * the row shape, and an empty result becomes a new list.
	 */
	@Override
	public List findByNamedQuery(final String queryName, final int startIndex, final int rowNum) {
		
		enableFilter("deleteFilter");
		List data = getHibernateTemplate().executeFind(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				Query query = session.getNamedQuery(queryName);
				// startIndex is treated as one-based: the offset is startIndex - 1 and the page
				// size is rowNum - startIndex, each clamped to zero or more. With startIndex 1 and
				// rowNum 11 the query skips 0 rows and takes up to 10; with 11 and 21 it skips 10
				// and takes 10.
				return query.setFirstResult(startIndex - 1 > 0 ? startIndex - 1 : 0).setMaxResults(
					rowNum - startIndex > 0 ? rowNum - startIndex : 0).list();
			}
		});
		return CollectionUtil.isEmpty(data) ? new ArrayList<T>() : data;
	}
	
	@Override
	public List findByNamedQuery(final String queryName, final String paramName, final Object value,
			final int startIndex, final int rowNum) {
		
		enableFilter("deleteFilter");
		List data = getHibernateTemplate().executeFind(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				// One named parameter is bound with setParameter before the same offset and size
				// arithmetic as the overload above.
				Query query = session.getNamedQuery(queryName).setParameter(paramName, value);
				return query.setFirstResult(startIndex - 1 > 0 ? startIndex - 1 : 0).setMaxResults(
					rowNum - startIndex > 0 ? rowNum - startIndex : 0).list();
			}
		});
		return CollectionUtil.isEmpty(data) ? new ArrayList<T>() : data;
	}
	
	@Override
	public List findByNamedQuery(final String queryName, final String[] paramNames, final Object[] values,
			final int startIndex, final int rowNum) {
		
		enableFilter("deleteFilter");
		List data = getHibernateTemplate().executeFind(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				Query query = session.getNamedQuery(queryName);
				// Parameters are bound only when values is non-null. Each one goes through
				// applyNamedParameterToQuery, so a collection or array value fills an IN list, and
				// paramNames needs at least as many entries as values.
				if (values != null) {
					for (int i = 0; i < values.length; i++) {
						applyNamedParameterToQuery(query, paramNames[i], values[i]);
					}
				}
				return query.setFirstResult(startIndex - 1 > 0 ? startIndex - 1 : 0).setMaxResults(
					rowNum - startIndex > 0 ? rowNum - startIndex : 0).list();
			}
		});
		return CollectionUtil.isEmpty(data) ? new ArrayList<T>() : data;
	}
	
	/**
	 * Runs the caller's HQL text as given, then flushes the session; an empty result becomes a new
	 * list.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<T> getFindByComplat(String queryString) {
		
		enableFilter("deleteFilter");
		List<T> list = getHibernateTemplate().find(queryString);
		cleanCache();
		if (CollectionUtil.isEmpty(list)) {
			list = new ArrayList<T>();
		}
		return list;
	}
	
	/**
	 * Executes the caller's HQL update or delete as given and returns the affected row count after
	 * flushing.
	 */
	@Override
	public int getUpdateByComplat(String updateString) {
		
		enableFilter("deleteFilter");
		int num = getHibernateTemplate().bulkUpdate(updateString);
		cleanCache();
		return num;
	}
	
	@Override
	public void lock(T entity, LockMode lock) {
		
		getHibernateTemplate().lock(entity, lock);
	}
	
	/**
	 * Forces a lazy proxy or collection to load while the session is open, so it can still be read
	 * after the session is cleared or closed.
	 */
	@Override
	public void initialize(Object proxy) {
		
		getHibernateTemplate().initialize(proxy);
	}
	
	/**
	 * Writes pending session changes to the database; cleanCache makes the same call.
	 */
	@Override
	public void flush() {
		
		getHibernateTemplate().flush();
	}
	
	/**
	 * Treats pagination.queryString as HQL. The count query from parseCount runs first, and the
	 * page is fetched only when that count is non-zero.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Pagination getPaginationByQueryString(Pagination pagination) {
		
		enableFilter("deleteFilter");
		
		String queryString = pagination.queryString;
		
		String countQueryString = parseCount(queryString);
		// The first row of the count result is cast to Long, which is the type HQL count(*)
		// returns.
		long maxRowCount = (Long) getHibernateTemplate().find(countQueryString).get(0);
		
		final int currPage = pagination.currPage;
		final int rowsPerPage = pagination.rowsPerPage;
		// Zero-based offset of the page: page 3 with 20 rows per page skips 40 rows, so rows 41 to
		// 60 are read.
		final int curIndex = (currPage - 1) * rowsPerPage;
		pagination.currPage = currPage;
		pagination.maxRowCount = maxRowCount;
		
		List<String[]> dataList = new ArrayList<String[]>();
		
		// With no matching rows the page query is skipped and setData is not called, so any data
		// already on the pagination object stays as it was.
		if (maxRowCount > 0) {
			dataList = getPaginationDataByQueryString(queryString, curIndex, rowsPerPage);
			
			pagination.setData(dataList);
		}
		return pagination;
	}
	
	/**
	 * Like getPaginationByQueryString, but the HQL is the named query pagination.queryKey,
	 * narrowed by the keyword through parseQueryKeyWord for both the count and the page.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Pagination getPagination(Pagination pagination) {
		
		enableFilter("deleteFilter");
		
		final String queryKey = pagination.queryKey;
		final String queryKeyWord = pagination.queryKeyWord;
		// The keyword filter is applied before the count is derived, so the total covers only rows
		// that match the keyword.
		String countQueryString = parseCount(parseQueryKeyWord(getHql(queryKey), queryKeyWord));
		long maxRowCount = (Long) getHibernateTemplate().find(countQueryString).get(0);
		
		final int currPage = pagination.currPage;
		final int rowsPerPage = pagination.rowsPerPage;
		final int curIndex = (currPage - 1) * rowsPerPage;
		pagination.currPage = currPage;
		pagination.maxRowCount = maxRowCount;
		
		List<String[]> dataList = new ArrayList<String[]>();
		
		if (maxRowCount > 0) {
			// getPaginationData reads and filters the named query again inside its own callback,
			// with the same formatHql and parseQueryKeyWord steps.
			dataList = getPaginationData(queryKey, queryKeyWord, curIndex, rowsPerPage);
			
			pagination.setData(dataList);
		}
		return pagination;
	}
	
	/**
	 * Runs a keyword-filtered named query with one parameter. The count and the page are built in
	 * one callback and one session, and both come back in a single list: a Long[] holding the
	 * count comes first, followed by the page rows. The caller then splits that list apart and
	 * turns each row into strings.
	 */
	@SuppressWarnings( { "unchecked" })
	@Override
	public Pagination getPagination(final Pagination pagination, final String paramName, final Object value) {
		
		currLog.debug("Execute GenericDao : getPagination(Pagination pagination, final String paramName, final Object value).");
		
		enableFilter("deleteFilter");
		
		final String queryKey = pagination.queryKey;
		final String queryKeyWord = pagination.queryKeyWord;
		long maxRowCount = 0;
		
		final int currPage = pagination.currPage;
		final int rowsPerPage = pagination.rowsPerPage;
		final int curIndex = (currPage - 1) * rowsPerPage;
		pagination.currPage = currPage;
		
		List<String[]> dataList = new ArrayList<String[]>();
		
		List<Object[]> data = getHibernateTemplate().executeFind(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				// The named query text is read, reformatted and given the keyword filter inside
				// the callback, so both queries below are built from the same string.
				String hql = session.getNamedQuery(queryKey).getQueryString();
				hql = StringUtil.formatHql(hql);
				hql = parseQueryKeyWord(hql, queryKeyWord);
				
				Query query = session.createQuery(hql);
				applyNamedParameterToQuery(query, paramName, value);
				List<Object> list = new ArrayList<Object>();
				
				String queryString = hql;
				
				log.debug("getPagination queryString ============== : " + queryString);
				
				log.debug("getPagination createQuery begintime : " + DateUtil.getCurrTime());
				
				Query countQuery = session.createQuery(parseCount(queryString));
				log.debug("getPagination replaceIgnoreCase endtime : " + DateUtil.getCurrTime());
				// The parameter is bound to the count query as well, because that query is derived
				// from the same text and keeps the same placeholder.
				applyNamedParameterToQuery(countQuery, paramName, value);
				
				Long count = (Long) countQuery.uniqueResult();
				log.debug("getPagination createQuery endtime : " + DateUtil.getCurrTime());
				// The count is wrapped in a one-element Long[] so it can sit in the same list as
				// the Object[] rows and be read back with data.get(0)[0].
				list.add(new Long[] { count });
				
				list.addAll(query.setFirstResult(curIndex).setMaxResults(rowsPerPage).list());
				return list;
			}
		});
		
		if (!CollectionUtil.isEmpty(data)) {
			// Removing the count leaves only page rows in data. Each row must be an Object[],
			// which Hibernate returns only when the select list has more than one item; a single
			// selected value or entity fails the cast in the loop below.
			maxRowCount = (Long) data.get(0)[0];
			data.remove(0);
		}
		
		pagination.maxRowCount = maxRowCount;
		for (Object[] objs : data) {

			String[] ss = new String[objs.length];
			for (int i = 0; i < objs.length; i++) {
				// Date cells are turned into text with the year-to-second pattern shown; every
				// cell then goes through StringUtil.convert and String.valueOf.
				if (objs[i] instanceof Date) {
					if (null != objs[i]) {
						objs[i] = DateUtil.toString((Date) objs[i], "yyyy年MM月dd日HH时mm分ss秒");
					}
				}
				ss[i] = String.valueOf(StringUtil.convert(objs[i]));
			}
			dataList.add(ss);
		}
		pagination.setData(dataList);
		return pagination;
	}
	
	/**
	 * Pages a named query with one parameter bound through applyIdsToQuery, so a comma-separated
	 * id string fills an IN list; no keyword filter is added. As in getPagination, the count and
	 * the page share one callback, and the count comes back first as a Long[].
	 */
	@SuppressWarnings( { "unchecked" })
	@Override
	public Pagination getPaginationByIds(Pagination pagination, final String paramName, final Object value) {
		
		currLog.debug("Execute GenericDao : getPagination(Pagination pagination, final String paramName, final Object value).");
		
		enableFilter("deleteFilter");
		
		final String queryKey = pagination.queryKey;
		final String queryKeyWord = pagination.queryKeyWord;
		long maxRowCount = 0;
		
		final int currPage = pagination.currPage;
		final int rowsPerPage = pagination.rowsPerPage;
		final int curIndex = (currPage - 1) * rowsPerPage;
		pagination.currPage = currPage;
		
		List<String[]> dataList = new ArrayList<String[]>();
		
		List<Object[]> data = getHibernateTemplate().executeFind(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				String queryString = getHql(queryKey);
				Query query = session.createQuery(queryString);
				// The same binding is applied to the count query, because parseCount keeps the
				// page query's placeholders.
				applyIdsToQuery(query, paramName, value);
				
				List<Object> list = new ArrayList<Object>();
				Query countQuery = session.createQuery(parseCount(queryString));
				applyIdsToQuery(countQuery, paramName, value);
				
				Long count = (Long) countQuery.uniqueResult();
				list.add(new Long[] { count });
				
				list.addAll(query.setFirstResult(curIndex).setMaxResults(rowsPerPage).list());
				return list;
			}
		});
		
		if (!CollectionUtil.isEmpty(data)) {
			maxRowCount = (Long) data.get(0)[0];
			data.remove(0);
		}
		
		pagination.maxRowCount = maxRowCount;
		for (Object[] objs : data) {
			
			String[] ss = new String[objs.length];
			for (int i = 0; i < objs.length; i++) {
				if (objs[i] instanceof Date) {
					if (null != objs[i]) {
						objs[i] = DateUtil.toString((Date) objs[i], "yyyy年MM月dd日HH时mm分ss秒");
					}
				}
				ss[i] = String.valueOf(StringUtil.convert(objs[i]));
			}
			dataList.add(ss);
		}
		pagination.setData(dataList);
		return pagination;
	}
	
	@SuppressWarnings( { "unchecked" })
	@Override
	public Pagination getPagination(Pagination pagination, final String[] paramNames, final Object[] values) {
		
		// Both arrays, when given, must have the same length. A null values array skips all
		// binding below.
		if ((paramNames != null) && (values != null) && paramNames.length != values.length) {
			throw new IllegalArgumentException("Length of paramNames array must match length of values array");
		}
		
		enableFilter("deleteFilter");
		
		final String queryKey = pagination.queryKey;
		final String queryKeyWord = pagination.queryKeyWord;
		long maxRowCount = 0;
		
		final int currPage = pagination.currPage;
		final int rowsPerPage = pagination.rowsPerPage;
		final int curIndex = (currPage - 1) * rowsPerPage;
		pagination.currPage = currPage;
		
		List<String[]> dataList = new ArrayList<String[]>();
		
		List<Object[]> data = getHibernateTemplate().executeFind(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				String hql = session.getNamedQuery(queryKey).getQueryString();
				hql = StringUtil.formatHql(hql);
				hql = parseQueryKeyWord(hql, queryKeyWord);
				
				Query query = session.createQuery(hql);
				List<Object> list = new ArrayList<Object>();
				
				Query countQuery = session.createQuery(parseCount(hql));
				// Each name and value pair is bound to both the page query and its count through
				// applyNamedParameterToQuery, so collection or array values become IN lists.
				if (values != null) {
					for (int i = 0; i < values.length; i++) {
						applyNamedParameterToQuery(query, paramNames[i], values[i]);
						applyNamedParameterToQuery(countQuery, paramNames[i], values[i]);
					}
				}
				
				// Logs the count query text at info level on every call.
				currLog.info("HQL:" + countQuery.getQueryString());
				log.debug("getPagination createQuery begintime : " + DateUtil.getCurrTime());
				Long count = (Long) countQuery.uniqueResult();
				log.debug("getPagination createQuery endtime : " + DateUtil.getCurrTime());
				
				list.add(new Long[] { count });
				list.addAll(query.setFirstResult(curIndex).setMaxResults(rowsPerPage).list());
				return list;
			}
		});
		
		if (!CollectionUtil.isEmpty(data)) {
			maxRowCount = (Long) data.get(0)[0];
			data.remove(0);
		}
		
		pagination.maxRowCount = maxRowCount;
		for (Object[] objs : data) {
			
			String[] ss = new String[objs.length];
			for (int i = 0; i < objs.length; i++) {
				if (objs[i] instanceof Date) {
					if (null != objs[i]) {
						objs[i] = DateUtil.toString((Date) objs[i], "yyyy年MM月dd日HH时mm分ss秒");
					}
				}
				ss[i] = String.valueOf(StringUtil.convert(objs[i]));
			}
			dataList.add(ss);
		}
		pagination.setData(dataList);
		return pagination;
	}
	
	/**
	 * Same flow as the array form of getPagination, but values are bound through applyIdsToQuery
	 * and no keyword filter is added. The binding loop runs over paramNames, so paramNames must be
	 * non-null and values at least as long.
	 */
	@SuppressWarnings( { "unchecked" })
	@Override
	public Pagination getPaginationByIds(Pagination pagination, final String[] paramNames, final Object[] values) {
		
		if ((paramNames != null) && (values != null) && paramNames.length != values.length) {
			throw new IllegalArgumentException("Length of paramNames array must match length of values array");
		}
		
		enableFilter("deleteFilter");
		
		final String queryKey = pagination.queryKey;
		final String queryKeyWord = pagination.queryKeyWord;
		long maxRowCount = 0;
		
		final int currPage = pagination.currPage;
		final int rowsPerPage = pagination.rowsPerPage;
		final int curIndex = (currPage - 1) * rowsPerPage;
		pagination.currPage = currPage;
		
		List<String[]> dataList = new ArrayList<String[]>();
		
		List<Object[]> data = getHibernateTemplate().executeFind(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				String queryString = getHql(queryKey);
				Query query = session.createQuery(queryString);
				Query countQuery = session.createQuery(parseCount(queryString));
				
				for (int i = 0; i < paramNames.length; i++) {
					applyIdsToQuery(query, paramNames[i], values[i]);
					applyIdsToQuery(countQuery, paramNames[i], values[i]);
				}
				
				List<Object> list = new ArrayList<Object>();
				
				currLog.info("HQL:" + countQuery.getQueryString());
				log.debug("getPagination createQuery begintime : " + DateUtil.getCurrTime());
				Long count = (Long) countQuery.uniqueResult();
				log.debug("getPagination createQuery endtime : " + DateUtil.getCurrTime());
				
				list.add(new Long[] { count });
				list.addAll(query.setFirstResult(curIndex).setMaxResults(rowsPerPage).list());
				return list;
			}
		});
		
		if (!CollectionUtil.isEmpty(data)) {
			maxRowCount = (Long) data.get(0)[0];
			data.remove(0);
		}
		
		pagination.maxRowCount = maxRowCount;
		for (Object[] objs : data) {
			
			String[] ss = new String[objs.length];
			for (int i = 0; i < objs.length; i++) {
				if (objs[i] instanceof Date) {
					if (null != objs[i]) {
						objs[i] = DateUtil.toString((Date) objs[i], "yyyy年MM月dd日HH时mm分ss秒");
					}
				}
				ss[i] = String.valueOf(StringUtil.convert(objs[i]));
			}
			dataList.add(ss);
		}
		pagination.setData(dataList);
		return pagination;
	}
	
	/**
	 * Runs a named native SQL query with no parameters over JDBC and returns each row as strings.
	 * A null or empty name returns an empty list without touching the database.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<String[]> findByNamedSQL(String sqlQuery) {
		
		enableFilter("deleteFilter");
		
		List<String[]> list = new ArrayList<String[]>();
		if (sqlQuery == null || sqlQuery.length() == 0) return list;
		
		log.debug("findByNamedSQL createQuery begintime : " + DateUtil.getCurrTime());
		
		String sql = getHql(sqlQuery);
		// The stored text passes through formatHql inside getHql and then through formatSql before
		// it runs.
		sql = StringUtil.formatSql(sql);
		list = queryBySql(sql, new ArrayList<String>());
		
		log.debug("findByNamedSQL createQuery endtime : " + DateUtil.getCurrTime());
		return list;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<String[]> findByNamedSQL(String sqlQuery, String paramName, String paramValue) {
		
		enableFilter("deleteFilter");
		
		List<String[]> list = new ArrayList<String[]>();
		if (sqlQuery == null || sqlQuery.length() == 0) return list;
		
		log.debug("findByNamedSQL formatSql begintime : " + DateUtil.getCurrTime());
		
		String sql = getHql(sqlQuery);
		sql = StringUtil.formatSql(sql);
		
		log.debug("findByNamedSQL formatSql endtime : " + DateUtil.getCurrTime());
		log.debug("findByNamedSQL query begintime : " + DateUtil.getCurrTime());
		
		List<String> values = new ArrayList<String>();
		// The single name and value are wrapped in arrays so that toJdbcParameters turns each
		// :paramName into ? and collects the value once per occurrence.
		sql = toJdbcParameters(sql, new String[] { paramName }, new String[] { paramValue }, values);
		list = queryBySql(sql, values);
		
		log.debug("findByNamedSQL query endtime : " + DateUtil.getCurrTime());
		return list;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<String[]> findByNamedSQL(String sqlQuery, String[] paramNames, String[] paramValues) {
		
		enableFilter("deleteFilter");
		List<String[]> list = new ArrayList<String[]>();
		
		if (StringUtil.isEmpty(sqlQuery)) return list;
		// With no names or no values nothing runs and the empty list is returned, even when the
		// SQL has no parameters at all.
		if (CollectionUtil.isEmpty(paramNames) || CollectionUtil.isEmpty(paramValues)) {
			return list;
		}
		
		// Unlike the other length checks in this class, a mismatch here raises a plain
		// RuntimeException.
		if (paramNames.length != paramValues.length) {
			throw new RuntimeException("method findByNamedSQL() paramNames.length not equals paramValues.length.");
		}
		
		log.debug("findByNamedSQL formatSql begintime : " + DateUtil.getCurrTime());
		
		String sql = getHql(sqlQuery);
		sql = StringUtil.formatSql(sql);
		
		List<String> values = new ArrayList<String>();
		sql = toJdbcParameters(sql, paramNames, paramValues, values);
		
		log.debug("findByNamedSQL formatSql endtime : " + DateUtil.getCurrTime());
		log.debug("findByNamedSQL query begintime : " + DateUtil.getCurrTime());
		
		list = queryBySql(sql, values);
		
		log.debug("findByNamedSQL query endtime : " + DateUtil.getCurrTime());
		return list;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<T> findByNamedQuery(final String queryName, final String paramName, final Object value) {
		
		enableFilter("deleteFilter");
		
		log.debug("findByNamedSQL query begintime : " + DateUtil.getCurrTime());
		// The named query's text is run as ad-hoc HQL through findByNamedParam, not by name, so it
		// passes through formatHql first. Unlike the other finders here, the result is returned
		// just as the template gives it, with no empty-list substitution.
		List<T> list = getHibernateTemplate().findByNamedParam(getHql(queryName), paramName, value);
		log.debug("findByNamedSQL query endtime : " + DateUtil.getCurrTime());
		return list;
	}
	
	/**
	 * Runs SQL on the JDBC connection under the session and binds every value with setString, in
	 * list order, to positions 1, 2 and so on. Each row becomes a String[] with one entry per
	 * column in select order, read with getString, so SQL NULL becomes a null entry.
	 */
	@SuppressWarnings("unchecked")
	private List<String[]> queryBySql(final String sql, final List<String> values) {
		
		enableFilter("deleteFilter");
		
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				Connection conn = session.connection();
				List<String[]> dataList = new ArrayList<String[]>();
				currLog.info("Sql: " + sql);
				PreparedStatement ps = null;
				ResultSet rs = null;
				try {
					ps = conn.prepareStatement(sql);
					for (int i = 0; i < values.size(); i++) {
						ps.setString(i + 1, values.get(i));
					}
					rs = ps.executeQuery();
					ResultSetMetaData md = rs.getMetaData();
					int cols = md.getColumnCount();
					String[] ss = null;
					while (rs.next()) {
						ss = new String[cols];
						for (int i = 1; i <= cols; i++) {
							// JDBC numbers result columns from 1, hence the shift to the array's
							// zero-based index.
							ss[i - 1] = rs.getString(i);
						}
						dataList.add(ss);
					}
				} finally {
					// The result set, the statement and the connection taken from the session are
					// closed in that order in finally, whether the query succeeded or threw.
					if (rs != null) rs.close();
					if (ps != null) ps.close();
					conn.close();
				}
				return dataList;
			}
		});
	}
	
	/**
	 * Wraps the single name and value into arrays and delegates, so the empty-argument and length
	 * rules of the array version apply.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List findByDefine(String queryName, String paramName, String value) {
		
		enableFilter("deleteFilter");
		
		List list = findByDefine(queryName, new String[] { paramName }, new String[] { value });
		if (CollectionUtil.isEmpty(list)) {
			list = new ArrayList<T>();
		}
		return list;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List findByDefine(String queryName, final String paramName, final String value, final int startIndex,
			final int rowNum) {
		
		enableFilter("deleteFilter");
		
		final String queryString = getHql(queryName);
		List list = getHibernateTemplate().executeFind(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				Query query = createDefineQuery(session, queryString, new String[] { paramName }, new String[] { value });
				// createDefineQuery binds value as a string, and the page uses the same one-based
				// startIndex and rowNum arithmetic as findByNamedQuery.
				return query.setFirstResult(startIndex - 1 > 0 ? startIndex - 1 : 0).setMaxResults(
					rowNum - startIndex > 0 ? rowNum - startIndex : 0).list();
			}
		});
		if (CollectionUtil.isEmpty(list)) {
			list = new ArrayList<T>();
		}
		return list;
	}
	
	/**
	 * Clears the session after the lookup, which detaches any entities returned.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List findByDefineAndClear(String queryName, String paramName, String value) {
		
		List list = findByDefine(queryName, paramName, value);
		clearCache();
		return list;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List findByDefine(String queryName, final String[] paramNames, final String[] values) {
		
		enableFilter("deleteFilter");
		
		List list = new ArrayList();
		
		if (StringUtil.isEmpty(queryName)) return list;
		// An empty query name, or an empty names or values array, returns an empty list without
		// running a query.
		if (CollectionUtil.isEmpty(paramNames) || CollectionUtil.isEmpty(values)) return list;
		
		// Arrays of different lengths are rejected before any HQL is read.
		if (paramNames.length != values.length) {
			throw new IllegalArgumentException("Length of paramNames array must match length of values array");
		}
		
		final String queryString = getHql(queryName);
		
		list = getHibernateTemplate().executeFind(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				return createDefineQuery(session, queryString, paramNames, values).list();
			}
		});
		if (CollectionUtil.isEmpty(list)) {
			list = new ArrayList<T>();
		}
		return list;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List findByDefineAndClear(String queryName, String[] paramNames, String[] values) {
		
		List list = findByDefine(queryName, paramNames, values);
		clearCache();
		return list;
	}
	
	@Override
	public int updateByDefine(String queryName, String paramName, String value) {
		
		enableFilter("deleteFilter");
		
		// An empty query name, parameter name or value returns 0 and runs nothing; otherwise the
		// call goes to the array version.
		if (StringUtil.isEmpty(queryName) || StringUtil.isEmpty(paramName) || StringUtil.isEmpty(value)) return 0;
		return updateByDefine(queryName, new String[] { paramName }, new String[] { value });
	}
	
	/**
	 * The array version already flushes after executing, so this clear only detaches what remains
	 * in the session.
	 */
	@Override
	public int updateByDefineAndClear(String queryName, String paramName, String value) {
		
		int num = updateByDefine(queryName, paramName, value);
		clearCache();
		return num;
	}
	
	/**
	 * Runs a named HQL update or delete with every parameter bound as a string and returns the
	 * affected row count.
	 */
	@Override
	public int updateByDefine(String queryName, final String[] paramNames, final String[] values) {
		
		enableFilter("deleteFilter");
		
		if (StringUtil.isEmpty(queryName)) return 0;
		if (CollectionUtil.isEmpty(paramNames) || CollectionUtil.isEmpty(values)) return 0;
		
		if (paramNames.length != values.length) {
			throw new IllegalArgumentException("Length of paramNames array must match length of values array");
		}
		
		final String queryString = getHql(queryName);
		
		// Clearing before the bulk statement drops the entities and unflushed changes held in the
		// session, so old copies of the updated rows are not reused from it later.
		clearCache();
		log.debug("queryString======================" + queryString);
		int num = (Integer) getHibernateTemplate().execute(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				return createDefineQuery(session, queryString, paramNames, values).executeUpdate();
			}
		});
		cleanCache();
		return num;
	}
	
	@Override
	public int updateByDefineAndClear(String queryName, String[] paramNames, String[] values) {
		
		int num = updateByDefine(queryName, paramNames, values);
		clearCache();
		return num;
	}
	
	/**
	 * The callback does no work and returns null, so the call changes no data.
	 */
	@SuppressWarnings("unchecked")
	protected void execute() {
		
		getHibernateTemplate().executeFind(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				return null;
			}
		});
	}
	
	/**
	 * Each AndClear finder delegates to its plain counterpart and then clears the session, so the
	 * returned entities are detached and later reads of the same rows go to the database.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List findByNamedQueryAndClear(String queryName, String paramName, Object value) {
		
		enableFilter("deleteFilter");
		List list = findByNamedQuery(queryName, paramName, value);
		clearCache();
		return list;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List findByNamedQueryAndClear(String queryName, String[] paramNames, Object[] values) {
		
		enableFilter("deleteFilter");
		List list = findByNamedQuery(queryName, paramNames, values);
		clearCache();
		return list;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List findByNamedQueryAndClear(String queryName, int startIndex, int rowNum) {
		
		enableFilter("deleteFilter");
		List list = findByNamedQuery(queryName, startIndex, rowNum);
		clearCache();
		return list;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List findByNamedQueryAndClear(String queryName, String paramName, Object value, int startIndex,
			int rowNum) {
		
		enableFilter("deleteFilter");
		List list = findByNamedQuery(queryName, paramName, value, startIndex, rowNum);
		clearCache();
		return list;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List findByNamedQueryAndClear(String queryName, String[] paramNames, Object[] values, int startIndex,
			int rowNum) {
		
		enableFilter("deleteFilter");
		List list = findByNamedQuery(queryName, paramNames, values, startIndex, rowNum);
		clearCache();
		return list;
	}
	
	@SuppressWarnings("unchecked")
	private String getHql(String queryName) {
		
		// Returns the text of a mapped named query, HQL or SQL, through the DAO's own session
		// rather than a callback session. A name with no mapping makes getNamedQuery throw a
		// MappingException.
		return StringUtil.formatHql(getSession().getNamedQuery(queryName).getQueryString());
	}
	
	private void applyNamedParameterToQuery(Query query, String paramName, Object value)
			throws HibernateException {
		
		// Collections and arrays are bound as lists, which expands an IN (:name) placeholder into
		// one value per element; any other value is logged at info level and bound as a single
		// parameter.
		if (value instanceof Collection) {
			query.setParameterList(paramName, (Collection) value);
		} else if (value instanceof Object[]) {
			query.setParameterList(paramName, (Object[]) value);
		} else {
			log.info("paramName = " + paramName + " \tvalue = " + value);
			query.setParameter(paramName, value);
		}
	}
	
	/**
	 * A query whose named parameters take the given values as strings, so the database converts
	 * them to the column's type as it did with the values written into the query.
	 */
	private Query createDefineQuery(Session session, String hql, String[] paramNames, String[] values) {
		
		// Parameters are bound pairwise by index with setString, so the arrays must be the same
		// length; callers in this class either check that or pass one-element arrays.
		Query query = session.createQuery(hql);
		for (int i = 0; i < paramNames.length; i++) {
			query.setString(paramNames[i], values[i]);
		}
		return query;
	}
	
	/**
	 * Binds an id list: a string such as 1,2,3 or '1','2','3' (SqlUtil.toSqlString) becomes a
	 * list of strings; other values bind as they are.
	 */
	private void applyIdsToQuery(Query query, String paramName, Object value) {
		
		if (value instanceof String) {
			List<String> ids = new ArrayList<String>();
			for (String id : ((String) value).split(",")) {
				// Each piece is trimmed, stripped of one surrounding pair of single quotes, and
				// doubled quotes are turned back into one: the string 1, '2','a''b' yields 1, 2
				// and a'b.
				ids.add(id.trim().replaceAll("^'(.*)'$", "$1").replace("''", "'"));
			}
			// The list is bound with the string type, whatever the column type, so ids are always
			// passed as strings.
			query.setParameterList(paramName, ids, StandardBasicTypes.STRING);
		} else {
			applyNamedParameterToQuery(query, paramName, value);
		}
	}
	
	/**
	 * Turns the named parameters of an SQL statement into JDBC parameters, adding the value of
	 * each to values in the order they stand in the statement.
	 */
	private String toJdbcParameters(String sql, String[] paramNames, String[] paramValues, List<String> values) {
		
		List<String> names = Arrays.asList(paramNames);
		Matcher m = Pattern.compile(":(\\w+)").matcher(sql);
		StringBuffer sb = new StringBuffer();
		// Scans for :word tokens from left to right. A name found in paramNames becomes ? and adds
		// its value, so a repeated name adds its value again, and tokens with other names stay in
		// the text unchanged. For where a = :x and b = :y and c = :x, with names {x, y} and values
		// {1, 2}, the SQL becomes where a = ? and b = ? and c = ? and values receives 1, 2, 1.
		while (m.find()) {
			int i = names.indexOf(m.group(1));
			if (i >= 0) {
				values.add(paramValues[i]);
				m.appendReplacement(sb, "?");
			}
		}
		// appendTail copies the text after the last replaced token, including any unmatched tokens
		// there; unmatched tokens between replacements were already copied by the next
		// appendReplacement.
		m.appendTail(sb);
		return sb.toString();
	}
	
	/**
	 * Fetches one page of the keyword-filtered named query and converts it to string rows;
	 * getPagination runs the count separately.
	 */
	@SuppressWarnings( { "unchecked" })
	private List<String[]> getPaginationData(final String queryKey, final String queryKeyWord,
			final int curIndex, final int rowsPerPage) {
		
		List<String[]> dataList = new ArrayList<String[]>();
		List<Object[]> data = getHibernateTemplate().executeFind(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				String hql = session.getNamedQuery(queryKey).getQueryString();
				hql = StringUtil.formatHql(hql);
				hql = parseQueryKeyWord(hql, queryKeyWord);
				
				Query query = session.createQuery(hql);
				//if db is sqlserver and table have no record ,no need to use setMax&SetFirseResult
				if(dbType.equals("sqlserver") && CollectionUtil.isEmpty(query.list())) {
					return new ArrayList();
				}else {
					return query.setFirstResult(curIndex).setMaxResults(rowsPerPage).list();
				}
			}
		});
		
		// Rows are converted the same way as in the pagination methods: Date cells become text in
		// the year-to-second pattern, every cell goes through StringUtil.convert, and each row
		// must be an Object[].
		for (Object[] objs : data) {
			String[] ss = new String[objs.length];
			for (int i = 0; i < objs.length; i++) {
				if (objs[i] instanceof Date) {
					if (null != objs[i]) {
						objs[i] = DateUtil.toString((Date) objs[i], "yyyy年MM月dd日HH时mm分ss秒");
					}
				}
				ss[i] = String.valueOf(StringUtil.convert(objs[i]));
			}
			dataList.add(ss);
		}
		
		return dataList;
	}
	
	/**
	 * Fetches one page of caller-supplied HQL at the given zero-based offset and converts its rows
	 * to strings in the same way; each row must be an Object[], so the select list needs more than
	 * one item.
	 */
	@SuppressWarnings("unchecked")
	private List<String[]> getPaginationDataByQueryString(final String queryString, final int curIndex,
			final int rowsPerPage) {
		
		List<String[]> dataList = new ArrayList<String[]>();
		
		List<Object[]> data = getHibernateTemplate().executeFind(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				Query query = session.createQuery(queryString);
				return query.setFirstResult(curIndex).setMaxResults(rowsPerPage).list();
			}
		});
		
		for (Object[] objs : data) {
			
			String[] ss = new String[objs.length];
			for (int i = 0; i < objs.length; i++) {
				if (objs[i] instanceof Date) {
					if (null != objs[i]) {
						objs[i] = DateUtil.toString((Date) objs[i], "yyyy年MM月dd日HH时mm分ss秒");
					}
				}
				ss[i] = String.valueOf(StringUtil.convert(objs[i]));
			}
			dataList.add(ss);
		}
		return dataList;
	}
	
	/**
	 * Derives a count query by text replacement: the select list up to from is swapped for select
	 * count(*) from, and a trailing order by clause is dropped. Parameters stay in place, so
	 * callers bind the same values to the count. For SELECT a.id, a.name FROM A a WHERE a.x = :x
	 * ORDER BY a.id the result is select count(*) from A a WHERE a.x = :x.
	 */
	private String parseCount(String hql) {
		
		hql = StringUtil.replaceIgnoreCase(hql, "select count(*) from", "^.*[|\\s]*from");
		hql = StringUtil.replaceIgnoreCase(hql, "", "order(\\s)*by.*$");
		log.debug("HQL: " + hql);
		return hql;
	}
	
	/**
	 * hibernate缓存管理
	 */
	@Override
	public void cleanCache() throws DataAccessException {
		
		// Flushes pending inserts, updates and deletes to the database without detaching anything.
		getHibernateTemplate().flush();
	}
	
	@Override
	public void clearCache() throws DataAccessException {
		
		// Detaches every object the session holds and cancels changes not yet flushed; call
		// cleanCache first when those changes must be kept.
		getHibernateTemplate().clear();
	}
	
	/**
	 * Does nothing, so the enableFilter calls throughout the class add no filter to any query.
	 */
	private void enableFilter(String filterName) {
		
		// no-op: filters are not enabled
	}
	
	/**
	 * Adds a keyword search to an HQL select. Each selected field gets a like '%keyword%' test,
	 * the tests are joined with or, and the group goes right after where, with the original
	 * conditions wrapped in a second group. An empty keyword returns the HQL unchanged. For SELECT
	 * a.name, a.code FROM A a WHERE a.x = 1 ORDER BY a.name with keyword ab, the result is SELECT
	 * a.name, a.code FROM A a where ( a.name like '%ab%' or a.code like '%ab%') and (a.x = 1)
	 * ORDER BY a.name.
	 */
	private String parseQueryKeyWord(String hql, String queryKeyWord) {
		
		if (StringUtil.isEmpty(queryKeyWord)) return hql;
		
		// Without the MULTILINE flag, ^ matches only at the start of the text, so find succeeds at
		// most once and fields holds the select list through from.
		String regex = "^.*[|\\s]*from";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(hql);
		String fields = "";
		while (m.find()) {
			fields = m.group();
		}
		
		// These removals are case-sensitive, unlike the pattern above, so they strip SELECT and
		// FROM only when written in upper case; all whitespace is then removed before the split on
		// commas.
		fields = fields.replaceAll("SELECT", "");
		fields = fields.replaceAll("FROM", "");
		fields = fields.replaceAll("[\\s]*", "");
		
		String[] fieldArray = fields.split(",");
		
		// escape single quotes so the keyword stays inside the HQL string literal
		String keyWord = queryKeyWord.replace("'", "''");
		
		StringBuffer sb = new StringBuffer();
		
		for (String field : fieldArray) {
			// Only a field written as plain id is skipped; a qualified one such as a.id still gets
			// a like test.
			if (!field.equals("id")) {
				sb.append(" or ").append(field).append(" like '%").append(keyWord).append("%'");
			}
		}
		
		regex = "\\s*where\\s*";
		p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		m = p.matcher(hql);
		
		// Every where in the text, with its surrounding spaces, is replaced, and replaceFirst
		// removes the leading or from the joined tests; quoteReplacement keeps a $ or backslash in
		// the keyword from being read as a group reference.
		hql = m.replaceAll(Matcher.quoteReplacement(" where (" + sb.toString().replaceFirst(" or", "") + ") and ("));
		
		// Closes the group opened after where by putting a closing parenthesis before group by, or
		// before order by when there is no group by.
		regex = "(\\s*group\\s+by).*|(\\s*order\\s+by)";
		p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		m = p.matcher(hql);
		sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, ") " + m.group());
		}
		m.appendTail(sb);
		
		return sb.toString();
	}
	
	public static void main(String[] args) {
		
		String s = "SELECT article.id, article.ref, article.title, article.displayTime,\n"
				+ "article.creator.name, auditor.name, article.top, article.audited, article.publishState, article.articleFormat.id\n"
				+ "FROM Article article\n" + "LEFT JOIN article.auditor auditor\n"
				+ " WHERE article.deleted = :deleted\n" + "  AND article.site.id = :siteId\n"
				+ " AND article.creator.id = :creatorId\n" + "AND article.column.id = :columnId\n"
				+ "AND article.site.deleted = 0\n"
				+ "ORDER BY article.top DESC,article.orders DESC,article.createTime DESC";
		
		System.out.println(System.currentTimeMillis());
		
		System.out.println(System.currentTimeMillis());
	}
}
