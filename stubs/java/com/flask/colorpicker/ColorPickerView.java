// Stand-in for the QuadFlask colour picker (not served): a small dialog of colour swatches.
package com.flask.colorpicker;

/** Only the wheel types are used; the stand-in dialog always shows a swatch grid. */
public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER
    }
}
