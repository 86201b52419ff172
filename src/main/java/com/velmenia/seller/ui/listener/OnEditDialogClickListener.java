/*
 * Confirm callback for an edit dialog, handing over the EditText so the handler can read what was
 * typed.
 */
package com.velmenia.seller.ui.listener;

import android.widget.EditText;

/**
 * 編輯dialog
 */
public interface OnEditDialogClickListener {

    void doConfirm(int index, EditText editText);
}
