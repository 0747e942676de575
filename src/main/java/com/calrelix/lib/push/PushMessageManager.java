package com.calrelix.lib.push;

import android.content.Context;

import com.calrelix.lib.push.bean.PushInfo;
import com.calrelix.lib.push.database.PushMessageController;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds the messages the app sends to the push server. Id 0 is the handshake; every other
 * message of the app gets a new id, and a receipt carries the id of the command it answers.
 */
public class PushMessageManager {

    private static final int TYPE_COMMAND = 0;
    private static final int TYPE_RESULT = 1;

    private static final AtomicLong sLastId = new AtomicLong(System.currentTimeMillis());

    private static long newId() {
        return sLastId.incrementAndGet();
    }

    private static PushMessage create(long id, int type, String command, String message,
                                      String channel, String device) {
        PushMessage pushMessage = new PushMessage();
        pushMessage.setId(id);
        pushMessage.setType(type);
        pushMessage.setCommand(command);
        if (message != null || channel != null || device != null) {
            PushMessage.Params params = new PushMessage.Params();
            params.setMessage(message);
            params.setChannel(channel);
            params.setDevice(device);
            pushMessage.setParams(params);
        }
        return pushMessage;
    }

    public static PushMessage genShakeHandMessage(Context context) {
        return create(0, TYPE_COMMAND, "handshake", null, null,
                Configuration.getDeviceUuid(context));
    }

    public static PushMessage createPushMessage(Context context, String message) {
        return create(newId(), TYPE_COMMAND, "send", message, null,
                Configuration.getDeviceUuid(context));
    }

    public static PushMessage createSubMessage(Context context, String channel) {
        return create(newId(), TYPE_COMMAND, "sub", null, channel,
                Configuration.getDeviceUuid(context));
    }

    public static PushMessage createUnsubMessage(Context context, String channel) {
        return create(newId(), TYPE_COMMAND, "unsub", null, channel,
                Configuration.getDeviceUuid(context));
    }

    public static PushMessage createResetsubMessage(Context context) {
        return create(newId(), TYPE_COMMAND, "resetsub", null, null,
                Configuration.getDeviceUuid(context));
    }

    /**
     * The receipt for the server's command with this id.
     */
    public static PushMessage createResponseMessage(long id) {
        return create(id, TYPE_RESULT, "response", null, null, null);
    }

    /**
     * The stored message with this id, or null when it is no longer queued.
     */
    public static PushMessage createPushMessage(Context context, long msgId) {
        PushInfo pushInfo = PushMessageController.getPushInfo(context, msgId);
        if (pushInfo == null) {
            return null;
        }
        return create(msgId, pushInfo.getType(), pushInfo.getCommand(), pushInfo.getMessage(),
                pushInfo.getChannel(), pushInfo.getDeviceId());
    }
}
