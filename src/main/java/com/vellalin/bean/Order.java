/*
 * Holds order details parsed from the "body" object of a JSON response; every body field is
 * optional.
 */
package com.vellalin.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {
	private String order_id;
	private String rate;
	private String productName;
	private String productId;
	private String notifyUri;
	private String eif;
	private int amount;
	
	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	/**
	 * Returns null for null or empty input, for a missing or non-object "body", or when any
	 * present field has a value that cannot be converted. Absent keys and JSON null are skipped,
	 * leaving that field null, or 0 for amount. getString turns numbers into text, so a rate of
	 * 1.5 is stored as "1.5".
	 */
	public static Order parseJson(String jsonString) {
		Order order = null;
		if (!TextUtils.isEmpty(jsonString)) {
			order = new Order();
		try {
				JSONObject jsonObj = new JSONObject(jsonString);
			
				JSONObject bodyObject = jsonObj.getJSONObject("body");
				if (!bodyObject.isNull("order_id")) {
					String orderId = bodyObject.getString("order_id");
					order.setOrder_id(orderId);
				}

				if (!bodyObject.isNull("rate")) {
					String rate = bodyObject.getString("rate");
					order.setRate(rate);
				}

				if (!bodyObject.isNull("notifyUri")) {
					String notifyUri = bodyObject.getString("notifyUri");
					order.setNotifyUri(notifyUri);
				}

				if (!bodyObject.isNull("productName")) {
					String productName = bodyObject.getString("productName");
					order.setProductName(productName);
				}

				if (!bodyObject.isNull("productId")) {
					String productId = bodyObject.getString("productId");
					order.setProductId(productId);
				}
				
				if(!bodyObject.isNull("eif")){
					String eif = bodyObject.getString("eif");
					order.setEif(eif);
				}
				
				// getInt accepts "12" and truncates 12.9 to 12, but "abc" throws and nulls the
				// whole order. An absent amount and an explicit 0 both give 0.
				if(!bodyObject.isNull("amount")){
					int amount = bodyObject.getInt("amount");
					order.setAmount(amount);
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
				order = null;
			}
		}
		return order;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getNotifyUri() {
		return notifyUri;
	}

	public void setNotifyUri(String notifyUri) {
		this.notifyUri = notifyUri;
	}

	public String getEif() {
		return eif;
	}

	public void setEif(String eif) {
		this.eif = eif;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
	

}
