/*
 * Stand-in for the Material date picker part whose I() ActionClickListener kind 1 calls.
 */
package com.google.android.material.datepicker;

public interface o_2 {
    void I();
}
