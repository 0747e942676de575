/*
 * Stores the push message queue in PushDatabaseHelper's database, keyed by message id rather than
 * by row id. Each method gets the DAO from the shared helper, and catches and logs SQLException
 * itself. Callers therefore see failures only as null, an empty list or no change.
 */
package com.calrelix.lib.push.database;

import android.content.Context;
import android.util.Log;

import com.calrelix.lib.push.bean.PushInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The queue of messages for the push server, one row per message id.
 */
public class PushMessageController {

    private static final String TAG = "PushMessageController";

    private static Dao<PushInfo, Integer> dao(Context context) throws SQLException {
        return PushDatabaseHelper.getHelper(context).getDao(PushInfo.class);
    }

    /**
     * Stores the message, replacing a stored one with the same id.
     */
    public static void save(Context context, PushInfo pushInfo) {
        try {
            // The delete and insert are separate statements. If create fails after the delete, the
            // id is left with no row and the error is only logged.
            removeRows(context, pushInfo.getMsgId());
            dao(context).create(pushInfo);
        } catch (SQLException e) {
            Log.e(TAG, "save", e);
        }
    }

    public static PushInfo getPushInfo(Context context, long msgId) {
        try {
            // queryForFirst gives null when no row has this id, the same result as a database
            // error.
            return dao(context).queryBuilder().where().eq(PushInfo.MSG_ID, msgId).queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "getPushInfo", e);
            return null;
        }
    }

    /**
     * The queued messages in the order they were stored, without the handshake (id 0).
     */
    public static List<PushInfo> getQueuedPushInfos(Context context) {
        try {
            // Ascending _id is insertion order. The ne on 0 leaves out the handshake row.
            return dao(context).queryBuilder().orderBy("_id", true)
                    .where().ne(PushInfo.MSG_ID, 0L).query();
        } catch (SQLException e) {
            Log.e(TAG, "getQueuedPushInfos", e);
            // An empty list on error cannot be told apart from an empty queue.
            return new ArrayList<>();
        }
    }

    /**
     * Updates every row with this id. An id with no row changes nothing and gives no error.
     */
    public static void updatePushInfoStatus(Context context, long msgId, int status) {
        try {
            UpdateBuilder<PushInfo, Integer> update = dao(context).updateBuilder();
            update.updateColumnValue(PushInfo.STATUS, status);
            update.where().eq(PushInfo.MSG_ID, msgId);
            update.update();
        } catch (SQLException e) {
            Log.e(TAG, "updatePushInfoStatus", e);
        }
    }

    public static void removePushInfo(Context context, long msgId) {
        try {
            removeRows(context, msgId);
        } catch (SQLException e) {
            Log.e(TAG, "removePushInfo", e);
        }
    }

    private static void removeRows(Context context, long msgId) throws SQLException {
        DeleteBuilder<PushInfo, Integer> delete = dao(context).deleteBuilder();
        delete.where().eq(PushInfo.MSG_ID, msgId);
        delete.delete();
    }

    public static void closeDb(Context context) {
        // The context is not used. This closes the shared helper, and the next DAO call in this
        // class opens a new one.
        PushDatabaseHelper.closeHelper();
    }
}
