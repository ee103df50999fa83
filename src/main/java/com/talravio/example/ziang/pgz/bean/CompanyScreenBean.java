/*
 * Mutable holder of a name plus two boolean flags, each false until its setter is called.
 */
package com.talravio.example.ziang.pgz.bean;

public class CompanyScreenBean {
	
	private String name;
	
	
	
	/**
	 * isSel and isSelect are independent fields, so setting one never changes the other.
	 */
	private boolean isSel;
	private boolean isSelect;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSel() {
		return isSel;
	}

	public void setIsSel(boolean isSel) {
		this.isSel = isSel;
	}


	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	
}
