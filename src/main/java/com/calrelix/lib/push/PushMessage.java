/*
 * Maps one JSON message of the push socket to and from a Gson-serialised object. Its fields mirror
 * the JSON keys by name, so renaming a field changes the wire format. fromJson rejects text that
 * is not valid JSON, and also rejects commands with no params. toJson and toString both serialise
 * through the shared Gson instance.
 */
package com.calrelix.lib.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * One message on the push socket, as JSON:
 * {"id":..,"type":..,"command":..,"reason":..,"params":{"message":..,"channel":..,"device":..}}.
 * type 0 is a command, 1 a result for the message with that id, 2 a response with a reason.
 */
public class PushMessage {

    /**
     * Gson instances are thread-safe, so one static instance serves every parse and serialise.
     */
    private static final Gson GSON = new Gson();

    private long id;
    private int type;
    private String command;
    private int reason;
    /**
     * Null when the JSON has no "params" key. create in PushMessageManager leaves it null when
     * message, channel and device are all null.
     */
    private Params params;

    public static class Params {
        private String message;
        private String channel;
        private String device;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }
    }

    /**
     * Null for text that is no message, and for a command without params.
     */
    public static PushMessage fromJson(String json) {
        PushMessage message;
        try {
            // Gson returns null for empty input, so the null check below also covers empty text.
            message = GSON.fromJson(json, PushMessage.class);
        } catch (JsonParseException e) {
            return null;
        }
        // A missing "type" key leaves type at 0. So {"id":5} counts as a command without params
        // and is rejected, while {"id":5,"type":1} passes with null params.
        if (message != null && message.type == 0 && message.params == null) {
            return null;
        }
        return message;
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Only a getter: reason is set by parsing server JSON and is not written by the app.
     */
    public int getReason() {
        return reason;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return toJson();
    }
}
