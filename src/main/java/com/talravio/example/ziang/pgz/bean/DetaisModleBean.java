/*
 * Serializable record for one model: stock, activity price, capacity id, number and photo, all
 * kept as unparsed strings, plus a list of DetaisStandardBean entries. DetaisSpecBean holds a list
 * of these, giving a spec, model, standard nesting.
 */
package com.talravio.example.ziang.pgz.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DetaisModleBean implements Serializable {
    private String stock;
    private String activityPrice;
    private String commodityCapacityId;
    private String commodityNo;
    private String commodityPhoto;
	
	
	/**
	 * Stored and returned by reference without copying, so changes made through getList show up in
	 * this bean, and it stays null until setList is called.
	 */
	private ArrayList<DetaisStandardBean> list;
	

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getActivityPrice() {
		return activityPrice;
	}

	public void setActivityPrice(String activityPrice) {
		this.activityPrice = activityPrice;
	}

	public String getCommodityCapacityId() {
		return commodityCapacityId;
	}

	public void setCommodityCapacityId(String commodityCapacityId) {
		this.commodityCapacityId = commodityCapacityId;
	}

	public String getCommodityNo() {
		return commodityNo;
	}

	public void setCommodityNo(String commodityNo) {
		this.commodityNo = commodityNo;
	}

	public String getCommodityPhoto() {
		return commodityPhoto;
	}

	public void setCommodityPhoto(String commodityPhoto) {
		this.commodityPhoto = commodityPhoto;
	}

	public ArrayList<DetaisStandardBean> getList() {
		return list;
	}

	public void setList(ArrayList<DetaisStandardBean> list) {
		this.list = list;
	}

}
