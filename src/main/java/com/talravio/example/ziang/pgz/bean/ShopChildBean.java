/*
 * A serializable data holder for one commodity line, carrying product, price, stock, purchase
 * count, order and delivery details, plus two UI-style boolean flags and a list of DetaisSpecBean
 * entries. It has no logic of its own: every field is private and is read or written only through
 * its matching getter and setter, so any value is simply whatever the caller last set.
 */
package com.talravio.example.ziang.pgz.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopChildBean implements Serializable {

	/**
	 * Every text field starts as null, and no setter checks or trims its input, so readers must
	 * handle null and empty values themselves.
	 */
	private String commodityName;
	/**
	 * Prices, stock, counts and totals are kept as raw strings, so any arithmetic needs parsing
	 * first, and a non-numeric or null value fails only at that point, in the caller.
	 */
	private String activityPrice;
	private String isInvalid;
	private String commodityPhoto;
	private String stock;
	private String commodityCapacityId;
	private String commodityNo;
	private String activityType;
	private String commoditySpecifications;
	private String commodityStandards;
	private String totalMoney;


	private String count;// 购买数量

	private String commodityNameId;
	private String commodityPrice;
	private String commodityType;

	/**
	 * The two boolean fields default to false. Their accessors are named isShou/setShou and
	 * isChoosed/setChoosed, so JavaBeans introspection exposes them as the properties "shou" and
	 * "choosed", not "isShou" or "isChoosed".
	 */
	private boolean isShou;

	private boolean isChoosed;

	/**
	 * Because the class is Serializable, serializing a bean whose list holds elements makes Java
	 * serialize those DetaisSpecBean objects too. That succeeds only if they are serializable as
	 * well.
	 */
	private ArrayList<DetaisSpecBean> list;

	private String activityStatus;
	private String count2;
	private String isEvalua;
	
	
	private String orderStatus;

	
	
	private String consignee;
	private String consigneePhone;
	private String addr;
	
	private String returnStatus;
	
	

	private String physicalCompany;
	private String physicalCompanyNo;

	public String getPhysicalCompany() {
		return physicalCompany;
	}

	public void setPhysicalCompany(String physicalCompany) {
		this.physicalCompany = physicalCompany;
	}

	public String getPhysicalCompanyNo() {
		return physicalCompanyNo;
	}

	public void setPhysicalCompanyNo(String physicalCompanyNo) {
		this.physicalCompanyNo = physicalCompanyNo;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getConsigneePhone() {
		return consigneePhone;
	}

	public void setConsigneePhone(String consigneePhone) {
		this.consigneePhone = consigneePhone;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getReturnStatus() {
		return returnStatus;
	}

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	/**
	 * Returns the stored list object itself, not a copy, so changes made through the returned
	 * reference also change this bean. It is null until setList is called.
	 */
	public ArrayList<DetaisSpecBean> getList() {
		return list;
	}

	public String getCount2() {
		return count2;
	}

	public void setCount2(String count2) {
		this.count2 = count2;
	}

	public String getIsEvalua() {
		return isEvalua;
	}

	public void setIsEvalua(String isEvalua) {
		this.isEvalua = isEvalua;
	}

	
	
	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(String activityStatus) {
		this.activityStatus = activityStatus;
	}

	/**
	 * Keeps the caller's list reference as given, so the caller and this bean share one list
	 * afterwards.
	 */
	public void setList(ArrayList<DetaisSpecBean> list) {
		this.list = list;
	}

	public boolean isShou() {
		return isShou;
	}

	public void setShou(boolean isShou) {
		this.isShou = isShou;
	}

	public boolean isChoosed() {
		return isChoosed;
	}

	public void setChoosed(boolean isChoosed) {
		this.isChoosed = isChoosed;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCommodityNameId() {
		return commodityNameId;
	}

	public void setCommodityNameId(String commodityNameId) {
		this.commodityNameId = commodityNameId;
	}

	public String getCommodityPrice() {
		return commodityPrice;
	}

	public void setCommodityPrice(String commodityPrice) {
		this.commodityPrice = commodityPrice;
	}

	public String getCommodityType() {
		return commodityType;
	}

	public void setCommodityType(String commodityType) {
		this.commodityType = commodityType;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public String getActivityPrice() {
		return activityPrice;
	}

	public void setActivityPrice(String activityPrice) {
		this.activityPrice = activityPrice;
	}

	public String getIsInvalid() {
		return isInvalid;
	}

	public void setIsInvalid(String isInvalid) {
		this.isInvalid = isInvalid;
	}

	public String getCommodityPhoto() {
		return commodityPhoto;
	}

	public void setCommodityPhoto(String commodityPhoto) {
		this.commodityPhoto = commodityPhoto;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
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

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getCommoditySpecifications() {
		return commoditySpecifications;
	}

	public void setCommoditySpecifications(String commoditySpecifications) {
		this.commoditySpecifications = commoditySpecifications;
	}

	public String getCommodityStandards() {
		return commodityStandards;
	}

	public void setCommodityStandards(String commodityStandards) {
		this.commodityStandards = commodityStandards;
	}
	

	/**
	 * Nothing here derives totalMoney from the price and count fields. It holds exactly what was
	 * last set, and that value can disagree with them.
	 */
	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

}
