package com.talravio.example.ziang.pgz.lisner;

public interface OnShoppingCartChangeListener {
    /**
     * 选中
     * @param isSelectAll
     */
    void onSelectItem(boolean isSelectAll);
    /**
     * 数据变化
     * @param goods_id
     * @param num
     */
    void onDataChange(String goods_id, String num);


}
