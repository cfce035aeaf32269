package com.priridex.park.db.dao;

import com.priridex.common.db.orm.dao.Dao;
import com.priridex.park.bean.filter.CustomPoi;

/**
 * 用于PARK项目的Dao
 */
public interface CustomPoiDao extends Dao<CustomPoi> {

}
