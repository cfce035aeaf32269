/*
 * Opens park_charge.db at schema version 1 through BaseDbHelper, with CustomPoi as its only entity
 * class.
 */
package com.priridex.park.db;

import android.content.Context;

import com.priridex.common.data.db.helper.BaseDbHelper;
import com.priridex.park.bean.filter.CustomPoi;

public class ParkDbHelper extends BaseDbHelper {

    /**
     * Entity classes handed to the base helper.
     */
    private static final Class<?>[] entityClasses = {CustomPoi.class};

    public ParkDbHelper(Context context) {
        super(context, "park_charge.db", null, 1, entityClasses);
    }
}
