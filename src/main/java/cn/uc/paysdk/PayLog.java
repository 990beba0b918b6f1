package cn.uc.paysdk;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.helper.StatReporter;

/**
 * Stat events of the pay funnel: the call, the pay page opening, and the pay result.
 */
public class PayLog {

	public static void start() {
		StatReporter.reportStat("pay_start", null, null, null, null, null, null);
	}

	public static void openSuc() {
		StatReporter.reportStat("pay_open_suc", null, null, null, null, null, null);
	}

	public static void openFail(int code, String msg) {
		StatReporter.reportStat("pay_open_fail", String.valueOf(code), msg, null, null, null, null);
	}

	public static void paySuc(Response response) {
		StatReporter.reportStat("pay_suc", response == null ? null : response.getData(), null, null, null,
				null, null);
	}

	/**
	 * A null error is recorded with empty fields.
	 */
	public static void payFail(SDKError error) {
		StatReporter.reportStat("pay_fail", error == null ? null : String.valueOf(error.getCode()),
				error == null ? null : error.getMessage(), null, null, null, null);
	}
}
