package com.lorvania.remoconw;

import android.widget.AbsoluteLayout;

/**
 * Absolute layout parameters whose size and position are scaled to the current screen resolution.
 *
 */
public class CustomLayoutParams extends AbsoluteLayout.LayoutParams {

    /**
     * Constructor 를 통해서 좌표를 설정한다.
     * @param _width				// int
     * @param _height				// int
     * @param _startX				// int
     * @param _startY				// int
     */
    public CustomLayoutParams(int _width, int _height, int _startX, int _startY) {
        // Width and x are scaled horizontally, and height and y vertically; pass values in base
        // layout units, not screen pixels.
        super(MmLib.getRelativeX(_width), MmLib.getRelativeY(_height), MmLib.getRelativeX(_startX), MmLib.getRelativeY(_startY));
    }
}
