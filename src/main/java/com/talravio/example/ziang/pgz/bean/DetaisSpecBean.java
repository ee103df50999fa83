/*
 * Serializable grouping of one specifications string with the DetaisModleBean entries under it,
 * forming the top level of the spec, model, standard nesting.
 */
package com.talravio.example.ziang.pgz.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DetaisSpecBean implements Serializable {
	
	private String commoditySpecifications;
	/**
	 * Null until setList runs; getList returns this same list.
	 */
	private ArrayList<DetaisModleBean> list;

	public String getCommoditySpecifications() {
		return commoditySpecifications;
	}

	public void setCommoditySpecifications(String commoditySpecifications) {
		this.commoditySpecifications = commoditySpecifications;
	}

	public ArrayList<DetaisModleBean> getList() {
		return list;
	}

	public void setList(ArrayList<DetaisModleBean> list) {
		this.list = list;
	}

}
