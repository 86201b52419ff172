package com.velmenia.seller.ui.listener;

/**
 * 提示dialog
 */
public interface OnDialogClickListener {

    /**
     * 确定事件
     */
    void doConfirm(int index);
}
