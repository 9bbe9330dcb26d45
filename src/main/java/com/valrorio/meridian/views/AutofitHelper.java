/*
 * Holds only the callback told of a text-size change, which receives both the new and the previous
 * size.
 */
package com.valrorio.meridian.views;

/**
 * Fits a text view's text to its width. Only its listener is in this build; the app's managed
 * code implements it.
 */
public class AutofitHelper {

    public interface OnTextSizeChangeListener {
        void onTextSizeChange(float textSize, float oldTextSize);
    }
}
