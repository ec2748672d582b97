package com.zenrovex.indiasdk.custom;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputLayout;

/**
 * TextInputLayout that keeps the edit text background's color filter unchanged
 * when the error or drawable state changes.
 */
public class CustomTextInputLayout extends TextInputLayout {

    public CustomTextInputLayout(@NonNull Context context) {
        super(context);
    }

    public CustomTextInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the error while restoring the background color filter that was in place before.
     *
     * @param error the error text
     */
    @Override
    public void setError(@Nullable CharSequence error) {
        final ColorFilter filter = getBackgroundDefaultColorFilter();
        super.setError(error);
        updateBackgroundColorFilter(filter);
    }


    @Override
    protected void drawableStateChanged() {
        final ColorFilter filter = getBackgroundDefaultColorFilter();
        super.drawableStateChanged();
        updateBackgroundColorFilter(filter);
    }

    private void updateBackgroundColorFilter(@Nullable ColorFilter filter) {
        if (getEditText() != null && getEditText().getBackground() != null) {
            getEditText().getBackground().setColorFilter(filter);
        }
    }

    private ColorFilter getBackgroundDefaultColorFilter() {
        return getEditText() != null && getEditText().getBackground() != null ? DrawableCompat.getColorFilter(getEditText().getBackground())  : null;
    }

}
