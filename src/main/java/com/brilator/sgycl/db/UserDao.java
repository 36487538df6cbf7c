/*
 * Ties the BaseDao operations to the User table through its type argument.
 */
package com.brilator.sgycl.db;

import android.content.Context;

import com.brilator.sgycl.entity.User;

public class UserDao extends BaseDao<User> {

    public UserDao(Context context) {
        super(context);
    }
}
