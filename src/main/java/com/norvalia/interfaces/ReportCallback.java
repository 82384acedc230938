/*
 * Callback that receives the ReportModel rows; ReportRequest passes its static resultList here.
 */
package com.norvalia.interfaces;

import com.norvalia.beans.ReportModel;

import java.util.ArrayList;

public interface ReportCallback {
    void onReportLoaded(ArrayList<ReportModel> list);
}
