/*
 * Holds the Charlist rows for a chart in statisticsLeaseLog.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

import java.util.ArrayList;
import java.util.List;

public class ChartVo {

    private List<Charlist> statisticsLeaseLog;

    public List<Charlist> getStatisticsLeaseLog() {
        // Returns a new empty list while the field is null, so callers can iterate without a null
        // check. Additions to that returned list are not stored.
        if (this.statisticsLeaseLog==null)
            return new ArrayList<>();
        return statisticsLeaseLog;
    }

    public void setStatisticsLeaseLog(List<Charlist> statisticsLeaseLog) {
        this.statisticsLeaseLog = statisticsLeaseLog;
    }
}
