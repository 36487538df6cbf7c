/*
 * Ties the BaseDao operations to the PhotoInfo table through its type argument.
 */
package com.brilator.sgycl.db;

import android.content.Context;

import com.brilator.sgycl.entity.PhotoInfo;

public class PhotoInfoDao extends BaseDao<PhotoInfo> {

    public PhotoInfoDao(Context context) {
        super(context);
    }
}
