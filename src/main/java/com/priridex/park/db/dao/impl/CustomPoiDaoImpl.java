/*
 * Binds the generic BaseDaoImpl operations to CustomPoi, building a fresh ParkDbHelper from the
 * given context for each DAO instance.
 */
package com.priridex.park.db.dao.impl;

import android.content.Context;

import com.priridex.common.data.db.dao.impl.BaseDaoImpl;
import com.priridex.park.db.ParkDbHelper;
import com.priridex.park.db.dao.CustomPoiDao;
import com.priridex.park.bean.filter.CustomPoi;

/**
 * 用于PARK项目的DaoImpl
 */
public class CustomPoiDaoImpl extends BaseDaoImpl<CustomPoi> implements CustomPoiDao {

    public CustomPoiDaoImpl(Context context) {
        super(new ParkDbHelper(context), CustomPoi.class);
    }
}
