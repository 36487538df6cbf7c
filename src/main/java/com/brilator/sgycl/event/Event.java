package com.brilator.sgycl.event;

/**
 * An EventBus message: a code saying what happened, and its data.
 */
public class Event<T> {

    private int code;
    private T data;

    /**
     * code says what happened. data may be null when the event carries nothing.
     */
    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }
}
