/*
 * Wraps an ORMLite Dao with Integer ids for one entity type and gives subclasses create, delete,
 * update and query calls that never throw SQLException. The constructor fetches the shared
 * DatabaseHelper, reads the entity class from the subclass's type argument and takes the cached
 * Dao for it. Every other method goes through that Dao. On a failure the exception goes to
 * ExceptionUtil and the method returns a fallback value instead: 0, STATE_NONE, null or an empty
 * list, depending on the method.
 */
package com.brilator.sgycl.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.brilator.sgycl.util.ExceptionUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Must be extended with a concrete type argument, as in MessageDao extends BaseDao<Message>. A
 * direct instance has no ParameterizedType superclass, so the cast fails, the error goes to
 * ExceptionUtil and dao stays null.
 */
public class BaseDao<T> {

    private DatabaseHelper helper;
    /**
     * Set once in the constructor and exposed through getDao, so subclasses can build queries the
     * wrappers do not cover, such as OrderDao's filtered query.
     */
    private Dao<T, Integer> dao;

    public BaseDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            // entity class is taken from the subclass' generic argument
            Type superClass = getClass().getGenericSuperclass();
            Class<T> daoType = (Class<T>) ((ParameterizedType) superClass)
                    .getActualTypeArguments()[0];
            dao = helper.getDao(daoType);
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    public Dao<T, Integer> getDao() {
        return dao;
    }

    public int add(T t) {
        int result = 0;
        try {
            result = dao.create(t);
        } catch (SQLException e) {
            ExceptionUtil.handleException(e);
        }

        return result;
    }

    public int addAll(List<T> list) {
        int result = 0;
        try {
            // Inserts one row at a time outside any transaction. If the third of five create calls
            // throws, the loop stops, the first two rows stay in the table and 2 is returned.
            for (int i = 0; i < list.size(); i++) {
                if (dao.create(list.get(i)) > 0) {
                    result++;
                }
            }
        } catch (SQLException e) {
            ExceptionUtil.handleException(e);
        }

        return result;
    }

    public int delete(T t) {
        int result = 0;
        try {
            result = dao.delete(t);
        } catch (SQLException e) {
            ExceptionUtil.handleException(e);
        }
        return result;
    }
    public int delete(int id) {
        int result = 0;
        try {
            result = dao.deleteById(id);
        } catch (SQLException e) {
            ExceptionUtil.handleException(e);
        }
        return result;
    }
    /**
     * key is a column name. This builds DELETE ... WHERE key = value and returns the number of
     * rows removed, which is 0 when nothing matches or the delete fails.
     */
    public int deleteByWhere(String key, Object value) {
        int result = 0;
        try {
            DeleteBuilder<T, Integer> builder = dao.deleteBuilder();
            Where<T, Integer> where = builder.where();
            where.eq(key, value);
            result = builder.delete();
        } catch (SQLException e) {
            ExceptionUtil.handleException(e);
        }
        return result;
    }

    public int update(T t) {
        int result = 0;
        try {
            result = dao.update(t);
        } catch (SQLException e) {
            ExceptionUtil.handleException(e);
        }
        return result;
    }

    /**
     * ORMLite inserts or updates depending on whether a row with the entity's id already exists.
     * The status is mapped to 1 for add or 2 for update; when neither flag is set or on
     * SQLException the result is 0.
     */
    public int addOrUpdate(T t) {
        try {
            Dao.CreateOrUpdateStatus createOrUpdateStatus = dao.createOrUpdate(t);
            if (createOrUpdateStatus.isCreated()) {
                return STATE_ADD;
            } else if (createOrUpdateStatus.isUpdated()) {
                return STATE_UPDATE;
            }
        } catch (SQLException e) {
            ExceptionUtil.handleException(e);
        }
        return STATE_NONE;
    }

    public List<T> queryForAll() {
        // Stays null on SQLException, so unlike queryByEq the caller must check for null.
        List<T> result = null;
        try {
            result = dao.queryForAll();
        } catch (SQLException e) {
            ExceptionUtil.handleException(e);
        }
        return result;
    }

    public T queryById(int id){
        T result = null;
        try {
            result = dao.queryForId(id);
        }catch (SQLException e){
            ExceptionUtil.handleException(e);
        }
        return result;
    }

    public List<T> queryByEq(String filedName, String value) {
        List<T> result;
        try {
            result = dao.queryForEq(filedName, value);
        } catch (SQLException e) {
            ExceptionUtil.handleException(e);
            return new ArrayList<>();
        }
        // A failed query and a null result both become an empty list, so callers can iterate
        // without a null check.
        if (result == null)
            return new ArrayList<>();
        return result;
    }

    /**
     * Return codes of addOrUpdate. They are private, so callers compare against the raw numbers 0,
     * 1 and 2.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_ADD = 1;
    private static final int STATE_UPDATE = 2;

}
