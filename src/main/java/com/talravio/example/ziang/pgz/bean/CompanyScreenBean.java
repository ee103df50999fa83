package com.talravio.example.ziang.pgz.bean;

public class CompanyScreenBean {
	
	private String enameArray;
	
	
	
	private boolean isSel;
	private boolean isSelect;
	
	public String getName() {
		return enameArray;
	}

	public void setName(String enameArray) {
		this.enameArray = enameArray;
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
