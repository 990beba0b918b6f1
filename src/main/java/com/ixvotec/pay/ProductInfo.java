/*
 * One product row whose fields can be set only through the nested Builder. Getters read the fields
 * back, and toJsonObject exports them under the keys productId, price, title, description and
 * amount. rawProductId is kept but never exported.
 */
package com.ixvotec.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the product table: id, shown price (e.g. "¥ 6.00"), title, description, amount
 * charged and the platform's own product id.
 */
public class ProductInfo implements IProduct {
	private String productId;
	private String priceInfo;
	private String title;
	private String description;
	private String priceAmount;
	private String rawProductId;

	@Override
	public String getProductId() {
		return productId;
	}

	public String getPriceInfo() {
		return priceInfo;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPriceAmount() {
		return priceAmount;
	}

	public String getRawProductId() {
		return rawProductId;
	}

	/**
	 * The entry handed to the engine in the price list.
	 */
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			// put removes the key for a null value, so unset fields are left out of the entry
			// instead of being written as null.
			json.put("productId", productId);
			json.put("price", priceInfo);
			json.put("title", title);
			json.put("description", description);
			json.put("amount", priceAmount);
		} catch (JSONException e) {
			// On failure the object is returned holding whatever was put before the exception.
			e.printStackTrace();
		}
		return json;
	}

	public static class Builder {
		/**
		 * Each Builder owns one instance, and build returns that same object. Setters called after
		 * build still change the returned product, so each product needs a new Builder.
		 */
		private final ProductInfo info = new ProductInfo();

		public Builder setProductId(String productId) {
			info.productId = productId;
			return this;
		}

		public Builder setPriceInfo(String priceInfo) {
			info.priceInfo = priceInfo;
			return this;
		}

		public Builder setTitle(String title) {
			info.title = title;
			return this;
		}

		public Builder setDescription(String description) {
			info.description = description;
			return this;
		}

		public Builder setPriceAmount(String priceAmount) {
			info.priceAmount = priceAmount;
			return this;
		}

		public Builder setRawProductId(String rawProductId) {
			info.rawProductId = rawProductId;
			return this;
		}

		public ProductInfo build() {
			return info;
		}
	}
}
