/*
 * Keeps a coarse 0–4 cellular signal level up to date. startListen registers one shared
 * PhoneStateListener with TelephonyManager, and each signal callback maps the SignalStrength
 * through the GSM or CDMA/EVDO tables below into the static signalLevel. getSignalLevel returns
 * that last value, which reads 0 before startListen or until the first callback arrives.
 * stopListen unregisters the same listener, and the mapping reads CommonVars.context, which must
 * already be set.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.common.CommonVars;

public class TeleSignalStrengthUtils {
	/** Signal strength represents that the signal is none or unknown. */
	public static final int SIGNAL_STRENGTH_NONE_OR_UNKNOWN = 0;

	/** Signal strength represents that the signal is poor. */
	public static final int SIGNAL_STRENGTH_POOR = 1;

	/** Signal strength represents that the signal is moderate. */
	public static final int SIGNAL_STRENGTH_MODERATE = 2;

	/** Signal strength represents that the signal is good. */
	public static final int SIGNAL_STRENGTH_GOOD = 3;

	/** Signal strength represents that the signal is great. */
	public static final int SIGNAL_STRENGTH_GREAT = 4;

	/** Number of signal strength levels. */
	public static final int NUM_SIGNAL_STRENGTH_BINS = 5;
	
	/**
	 * Written by the listener callback and read by getSignalLevel; it keeps its last value after
	 * stopListen.
	 */
	private static int signalLevel;
	
	private static PhoneStateListener listener = null;
	
	public static void startListen(final Context context) {
		try {
			// The listener is created once and reused, so repeated calls re-register the same
			// object and stopListen can remove it.
			if (listener == null) {
				listener = new PhoneStateListener() {
					@Override
					public void onSignalStrengthsChanged(
							SignalStrength sStrength) {
						signalLevel = mapSignalStrength(sStrength);
					}

				};
			}
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			manager.listen(listener,
					PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		} catch (Throwable e) {
			// Registration failures are only printed, and the level then stays unchanged.
			e.printStackTrace();
		}
	}
	
	public static void stopListen(final Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			manager.listen(listener, PhoneStateListener.LISTEN_NONE);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
	
	public static int getSignalLevel() {
		return signalLevel;
	}
	
	private static int mapSignalStrength(SignalStrength signalStrength) {
		int level = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
		// For GSM-family readings an LTE network type short-circuits to GREAT; otherwise the GSM
		// ASU value decides.
		if (signalStrength.isGsm()) {
			if (NetWorkInfoUtil.getSubTypeName(CommonVars.context).equalsIgnoreCase(
					"LTE")) {
				level = SIGNAL_STRENGTH_GREAT;
			}

			if (level == SIGNAL_STRENGTH_NONE_OR_UNKNOWN) {
				level = mapGsmSignal(signalStrength.getGsmSignalStrength());
			}
		} else {
			level = mapCdmaLevel(signalStrength.getCdmaDbm(),
					signalStrength.getCdmaEcio());

			int evdoLevel = mapEvdoLevel(signalStrength.getEvdoDbm(),
					signalStrength.getEvdoSnr());

			// A known EVDO level replaces an unknown CDMA level; otherwise the weaker of the two
			// wins. CDMA 3 with EVDO 2 gives 2, CDMA 0 with EVDO 2 gives 2, and EVDO 0 leaves CDMA
			// as is.
			if (evdoLevel != SIGNAL_STRENGTH_NONE_OR_UNKNOWN) {
				if (level == SIGNAL_STRENGTH_NONE_OR_UNKNOWN) {
					level = evdoLevel;
				} else {
					if (level >= evdoLevel) {
						level = evdoLevel;
					}
				}
			}
		}

		return level;
	}
	
	private static int mapGsmSignal(int gsmSignalStrength) {
		int level;
		// Readings of 2 or less, and 99 (the standard's "not known" ASU value), map to
		// NONE_OR_UNKNOWN. For example, ASU 10 falls in the 8–11 band and gives GOOD.
		if (gsmSignalStrength > 2 && gsmSignalStrength != 99) {
			if (gsmSignalStrength >= 12) {
				level = SIGNAL_STRENGTH_GREAT;
			} else if (gsmSignalStrength >= 8) {
				level = SIGNAL_STRENGTH_GOOD;
			} else if (gsmSignalStrength >= 5) {
				level = SIGNAL_STRENGTH_MODERATE;
			} else {
				level = SIGNAL_STRENGTH_POOR;
			}
		} else {
			level = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
		}

		return level;
	}
	
	private static int mapCdmaLevel(int cdmaDbm, int cdmaEcio) {
		int levelDbm;
		int levelEcio;

		if (cdmaDbm >= -75) {
			levelDbm = SIGNAL_STRENGTH_GREAT;
		} else if (cdmaDbm >= -85) {
			levelDbm = SIGNAL_STRENGTH_GOOD;
		} else if (cdmaDbm >= -95) {
			levelDbm = SIGNAL_STRENGTH_MODERATE;
		} else if (cdmaDbm >= -100) {
			levelDbm = SIGNAL_STRENGTH_POOR;
		} else {
			levelDbm = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
		}

		if (cdmaEcio >= -90) {
			levelEcio = SIGNAL_STRENGTH_GREAT;
		} else if (cdmaEcio >= -110) {
			levelEcio = SIGNAL_STRENGTH_GOOD;
		} else if (cdmaEcio >= -130) {
			levelEcio = SIGNAL_STRENGTH_MODERATE;
		} else if (cdmaEcio >= -150) {
			levelEcio = SIGNAL_STRENGTH_POOR;
		} else {
			levelEcio = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
		}

		// dBm and Ec/Io (reported in tenths of a dB) are banded separately and the lower level is
		// returned. For example, -80 dBm gives GOOD and Ec/Io -120 gives MODERATE, so the result
		// is 2.
		return (levelDbm < levelEcio) ? levelDbm : levelEcio;
	}

	private static int mapEvdoLevel(int evdoDbm, int evdoSnr) {
		int levelEvdoDbm;
		int levelEvdoSnr;

		if (evdoDbm >= -65) {
			levelEvdoDbm = SIGNAL_STRENGTH_GREAT;
		} else if (evdoDbm >= -75) {
			levelEvdoDbm = SIGNAL_STRENGTH_GOOD;
		} else if (evdoDbm >= -90) {
			levelEvdoDbm = SIGNAL_STRENGTH_MODERATE;
		} else if (evdoDbm >= -105) {
			levelEvdoDbm = SIGNAL_STRENGTH_POOR;
		} else {
			levelEvdoDbm = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
		}

		if (evdoSnr >= 7) {
			levelEvdoSnr = SIGNAL_STRENGTH_GREAT;
		} else if (evdoSnr >= 5) {
			levelEvdoSnr = SIGNAL_STRENGTH_GOOD;
		} else if (evdoSnr >= 3) {
			levelEvdoSnr = SIGNAL_STRENGTH_MODERATE;
		} else if (evdoSnr >= 1) {
			levelEvdoSnr = SIGNAL_STRENGTH_POOR;
		} else {
			levelEvdoSnr = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
		}
		// Same weakest-of-two rule for EVDO: -70 dBm gives GOOD and SNR 8 gives GREAT, so GOOD is
		// returned.
		return (levelEvdoDbm < levelEvdoSnr) ? levelEvdoDbm : levelEvdoSnr;
	}
}
