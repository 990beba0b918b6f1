/*
 * Supplies this build's payment agents: third-party pay goes through the UCPay singleton, no SMS
 * agent exists (null), and product listing is delegated to ProductInfoGenerator.
 */
package com.ixvotec.pay;

public class PayAgentHolder extends AbsPayAgentHolder {
	static final class Holder {
		/**
		 * Built on first access to Holder, so JVM class initialisation makes creation lazy and
		 * thread-safe.
		 */
		public final static AbsPayAgentHolder Instance = new PayAgentHolder();
	}

	public static AbsPayAgentHolder createInstance() {
		return Holder.Instance;
	}

	public static boolean isSupportThirdPartyPay() {
		return true;
	}

	public static boolean isSupportMobilePay() {
		return false;
	}

	@Override
	public PayAgent getThirdPartyPay() {
		return UCPay.getInstance();
	}

	@Override
	public PayAgent getSMSPay() {
		return null;
	}

	@Override
	public void generateProductInfo() {
		ProductInfoGenerator.generateProductInfo();
	}
}
