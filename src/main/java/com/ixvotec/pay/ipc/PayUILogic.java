/*
 * Handles a purchase outcome from the UI. On success it adds the package's diamonds to the stored
 * given count and reports it, and for success, fail and cancel alike it forwards the seven session
 * values to PayManager.pay.
 */
package com.ixvotec.pay.ipc;

import com.ixvotec.pay.PayManager;
import com.ixvotec.util.PreferenceHelper;
import com.ixvotec.util.device.report.PayReporter;
import com.ixvotec.util.thread.MainThreadPoster;

public class PayUILogic {
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_FAIL = 1;
    public static final int PAY_CANCEL = 2;

    private static volatile PayUILogic sInstance = null;

    public static PayUILogic getInstance() {
        if (sInstance == null) {
            synchronized (PayUILogic.class) {
                if (sInstance == null) {
                    sInstance = new PayUILogic();
                }
            }
        }
        return sInstance;
    }

    /**
     * Does nothing unless both PayManager checks pass and logicId is 0, 1 or 2; extra is read at
     * indices 0 to 6, so it needs at least seven values.
     */
    public void payResult(final int logicId, final int pakageId, String... extra) {
        if (PayManager.getInstance().isYingyongbao() && PayManager.getInstance().isVaildData(extra)) {
            if (logicId >= PAY_SUCCESS && logicId <= PAY_CANCEL) {
                if (logicId == PAY_SUCCESS) {
                    // Adds to the count that PayServiceLogic subtracts when it stores the supply
                    // count. For example, packageId 2 adds 10 to a stored 4, giving 14.
                    PreferenceHelper.setInt("key_diamond_store_last_sell_diamond_had_gave",
                            PreferenceHelper.getInt("key_diamond_store_last_sell_diamond_had_gave") + calDiamondByPackageId(pakageId));
                    MainThreadPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            PayReporter r = new PayReporter();
                            r.report(5, pakageId, 4);
                        }
                    });
                }
                PayManager.getInstance().pay(extra[0], extra[1], extra[2],
                        extra[3], extra[4], extra[5], extra[6]);
            }
        }
    }

    /**
     * Unknown package ids give 0, which leaves the given count unchanged.
     */
    private int calDiamondByPackageId(int packageId) {
        int result = 0;
        switch (packageId) {
            case 1:
                result = 2;
                break;
            case 2:
                result = 10;
                break;
            case 3:
                result = 20;
                break;
            default:
                result = 0;
        }
        return result;
    }
}
