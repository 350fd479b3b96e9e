// Stand-in for the crystalrangeseekbar library, which no registry serves: the listener the app's
// range bar reports to.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
