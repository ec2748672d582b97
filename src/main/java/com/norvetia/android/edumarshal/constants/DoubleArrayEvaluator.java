/*
 * Interpolates two double arrays element by element for an animator, writing into the reuse array
 * passed to the constructor when there is one, or else into a new array sized from the start
 * value.
 */
package com.norvetia.android.edumarshal.constants;

import android.animation.TypeEvaluator;

public class DoubleArrayEvaluator implements TypeEvaluator<double[]> {

    private double[] mArray;

    public DoubleArrayEvaluator() {
    }

    public DoubleArrayEvaluator(double[] reuseArray) {
        mArray = reuseArray;
    }

    @Override
    public double[] evaluate(float fraction, double[] startValue, double[] endValue) {

        double[] array = mArray;
        if (array == null) {
            array = new double[startValue.length];
        }

        for (int i = 0; i < array.length; i++) {
            double start = startValue[i];
            double end = endValue[i];
            // Linear blend of one element: with start 2, end 6 and fraction 0.5 this gives 2 + 0.5
            // * 4 = 4.
            array[i] = start + (fraction * (end - start));
        }

        return array;
    }
}
