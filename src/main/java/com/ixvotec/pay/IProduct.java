package com.ixvotec.pay;

/**
 * What a pay result names: the product that was bought.
 */
public interface IProduct {
	String getProductId();
}
