/*
 * An InputFilter for a money-style number field. It allows only digits and one decimal point and
 * caps the digits after the point at POINTER_LENGTH. It rejects any edit that would push the value
 * above MAX_VALUE and fills in a leading 0 when a point would come first. The filter returns
 * replacement text: the source to accept, "" to drop the typed text, or the old span to keep the
 * field unchanged.
 */
package com.velmenia.seller.widget;

import android.text.InputFilter;
import android.text.Spanned;

import com.velmenia.seller.util.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditInputFilter implements InputFilter {

    public static final double MAX_VALUE = 99999.99;
    /**
     * Sets the number of digits allowed after the point. It is public and not final, so callers
     * can change it after construction.
     */
    public int POINTER_LENGTH = 2;
    private static final String POINTER = ".";

    /*输入框只能输入数字和小数点*/
    Pattern pattern;

    public EditInputFilter() {
        this.POINTER_LENGTH = 2;
        // The regex also matches an empty string, and typed text is only checked for its
        // characters. Whether the point occurs more than once is settled later by parsing.
        pattern = Pattern.compile("([0-9]|\\.)*");
    }
    public EditInputFilter(int length){
        this.POINTER_LENGTH = length;
        pattern = Pattern.compile("([0-9]|\\.)*");
    }



    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        //删除字符的情况
        if (Tools.isEmpty(sourceText)) {
            /*第一个字符为点号时，在点号前补0*/
            if(dstart==0 && destText.indexOf(POINTER)==1){
                return "0";
            }
            return "";
        }

        /*只允许数字和小数点*/
        Matcher matcher = pattern.matcher(source);
        //已经存在小数点的情况下，只能输入数字
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (POINTER.contentEquals(source)) {
                    return "";
                }
                int index = destText.indexOf(POINTER);
                // The count runs from the point to the end, point included, minus the chars being
                // replaced. With a limit of 2, "1.2" gives 3-1=2, so a digit is still allowed.
                // "1.23" gives 4-1=3, so any further digit after the point is dropped. Inserting
                // before the point is still allowed.
                int length = destText.trim().length() - index - (dend - dstart);
                if (length > POINTER_LENGTH) {
                    if(dstart>index) return "";
                }
            }
        } else {
            //没有存在小数点的情况下，只能输入小数点和数字，第一个字符可以输入点号
            if (!matcher.matches()) {
                return "";
            } else {
                //第一个字符如果为点号，前面添加一个0
                if ((POINTER.contentEquals(source)) && dstart == 0) {
                    // Typing "." into position 0 of a field with no point yields "0.".
                    return "0.";
                }
            }
        }
        double sumText;
        try {
            // This is the text as it would look after the edit. For example, "12" with "3" added
            // at the end parses to 123.
            sumText = Double.parseDouble(destText.substring(0, dstart) + sourceText + destText.substring(dend));
        } catch (NumberFormatException e) {
            //多于一个小数点时不接受
            return dest.subSequence(dstart, dend);
        }
        // For example, "99999" plus "9" gives 999999, which is above 99999.99. Returning the
        // replaced span of dest leaves the field as it was.
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        return sourceText;
    }
}
