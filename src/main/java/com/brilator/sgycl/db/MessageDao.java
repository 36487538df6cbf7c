/*
 * Ties the BaseDao operations to the Message table through its type argument.
 */
package com.brilator.sgycl.db;

import android.content.Context;

import com.brilator.sgycl.entity.Message;

public class MessageDao extends BaseDao<Message> {

    public MessageDao(Context context) {
        super(context);
    }
}
