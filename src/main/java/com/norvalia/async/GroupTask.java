package com.norvalia.async;

import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.interfaces.PlanListCallback;

/**
 * GetGroupList: the member groups. The reply rows replace the member's rows of the local
 * table; the callback gets them as name/value pairs (an empty list when the call failed).
 */
public class GroupTask extends PatternListTask {

    public GroupTask(Context context, PlanListCallback callback, String idKey, String nameKey) {
        super(context, callback, idKey, nameKey, "GGL", DatabaseHelper.GROUP_TABLE, "GroupId", "GroupName");
    }
}
