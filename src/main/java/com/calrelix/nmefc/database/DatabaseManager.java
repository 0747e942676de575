package com.calrelix.nmefc.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the ORM tables through the one shared SQLiteHelperOrm. Column names are the
 * tables' column names; values are passed as query arguments. An SQLException is rethrown
 * unchecked.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private Context mContext;

    private DatabaseManager(Context context) {
        mContext = context;
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new DatabaseManager(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Drops this manager; the next getInstance builds a new one. The helper itself is closed by
     * SQLiteHelperOrm.close().
     */
    public void releaseHelper() {
        synchronized (DatabaseManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
        DaoManager.clearCache();
    }

    private <T> Dao<T, Object> getDao(Class<T> clazz) throws SQLException {
        // The same helper as SQLiteHelperOrm.onCreate uses, so its seeding runs on the connection
        // that is creating the database.
        return SQLiteHelperOrm.getHelper(mContext).getDao(clazz);
    }

    @SuppressWarnings("unchecked")
    private <T> Dao<T, Object> getDaoOf(T data) throws SQLException {
        return getDao((Class<T>) data.getClass());
    }

    public int count(Class<?> clazz) {
        try {
            return (int) getDao(clazz).countOf();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> int create(T data) {
        try {
            return getDaoOf(data).create(data);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> void create(List<T> list) {
        try {
            for (T data : list) {
                getDaoOf(data).create(data);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> void createOrUpdate(T data) {
        try {
            getDaoOf(data).createOrUpdate(data);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> void update(T data) {
        try {
            getDaoOf(data).update(data);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The first row whose columns equal the given values, or null.
     */
    public <T> T query(Class<T> clazz, Map<String, Object> params) {
        try {
            List<T> list = getDao(clazz).queryForFieldValuesArgs(params);
            return list.isEmpty() ? null : list.get(0);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The first row whose column equals the value, or null.
     */
    public <T> T query(Class<T> clazz, String column, Object value) {
        List<T> list = queryList(clazz, column, value, null, true);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The rows whose column equals the value, ordered by orderBy when it is not null.
     */
    public <T> List<T> queryList(Class<T> clazz, String column, Object value, String orderBy,
                                 boolean ascending) {
        try {
            QueryBuilder<T, Object> qb = getDao(clazz).queryBuilder();
            qb.where().eq(column, new SelectArg(value));
            if (orderBy != null) {
                qb.orderBy(orderBy, ascending);
            }
            return qb.query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> List<T> queryForAll(Class<T> clazz) {
        try {
            return getDao(clazz).queryForAll();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> List<T> queryForAll(Class<T> clazz, String orderBy, boolean ascending) {
        try {
            return getDao(clazz).queryBuilder().orderBy(orderBy, ascending).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes the rows whose column equals the value.
     */
    public void remove(Class<?> clazz, String column, Object value) {
        try {
            DeleteBuilder<?, Object> db = getDao(clazz).deleteBuilder();
            db.where().eq(column, new SelectArg(value));
            db.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes the rows whose columns equal all the given values.
     */
    public void remove(Class<?> clazz, Map<String, Object> params) {
        try {
            DeleteBuilder<?, Object> db = getDao(clazz).deleteBuilder();
            Where<?, Object> where = db.where();
            int n = 0;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                where.eq(entry.getKey(), new SelectArg(entry.getValue()));
                n++;
            }
            if (n > 1) {
                where.and(n);
            }
            db.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void removeAll(Class<?> clazz) {
        try {
            getDao(clazz).deleteBuilder().delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
