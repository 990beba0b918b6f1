/*
 * Sends upgrade statistics as key=value strings to an UpdateReporter held by a lazily created
 * singleton. initInfoc must be called first; until then whitetile2_upgrade builds the string and
 * drops it. reportBackground looks up the network type on TaskRunner and then calls
 * whitetile2_upgrade with pop_id 0.
 */
package com.ixvotec.game.update.stat;

import android.content.Context;

import com.ixvotec.game.update.TaskRunner;
import com.ixvotec.game.update.util.DeviceUtils;
import com.ixvotec.game.update.util.Logger2;

public class ReportManager {

    /**
     * volatile lets the double-checked locking in getInstance hand out only a fully built
     * instance.
     */
    private static volatile ReportManager instance;

    //统计上报的接口
    private UpdateReporter reporter;

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public void initInfoc(UpdateReporter reporter) {
        this.reporter = reporter;
    }


    public UpdateReporter getUpdateReporter() {
        return reporter;
    }

    /**
     * Reports an upgrade event with the current network type on a worker thread.
     */
    public static void reportBackground(final Context context, final int area, final int area_type, final int ver_id, final int pop_type, final int action) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                int networkType = DeviceUtils.getNetworkType(context);
                whitetile2_upgrade(networkType,area,area_type,0,ver_id,pop_type,action);
            }
        });
    }

    /*白块2包更新相关数据上报*/
    public static void whitetile2_upgrade(int netWorkType, int area, int area_type,
                                          int pop_id, int ver_id, int pop_type, int action) {
        // The fields keep a fixed order. Example: network 1, area 1, area_type 3, ver_id 12,
        // pop_type 2 and action 4 give
        // uptime=<ms>&network=1&area=1&area_type=3&pop_id=0&ver_id=12&pop_type=2&action=4.
        StringBuilder builder = new StringBuilder("uptime=");
        builder.append(System.currentTimeMillis())
                .append("&network=").append(netWorkType)
                .append("&area=").append(area)
                .append("&area_type=").append(area_type)
                .append("&pop_id=").append(pop_id)
                .append("&ver_id=").append(ver_id)//版本号
                .append("&pop_type=").append(pop_type)
                .append("&action=").append(action);

        String tableName = "whitetile2_upgrade";
        UpdateReporter updateReporter = getInstance().getUpdateReporter();
        // Without a reporter, the report is neither sent nor logged.
        if (updateReporter != null) {
            updateReporter.reportData(tableName, builder.toString(),true);
            Logger2.d("KInfoc tablename:"+tableName+" = " + builder.toString());
        }
    }


}
