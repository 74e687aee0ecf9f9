// Stand-in for the QuadFlask colour picker (not served): a small dialog of colour swatches.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
