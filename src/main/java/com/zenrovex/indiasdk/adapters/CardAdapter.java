/*
 * Spinner adapter of strings that builds every row, open or closed, from the given layout
 * resource, writes the item into its android.R.id.text1 TextView, and hides the last item from the
 * count.
 */
package com.zenrovex.indiasdk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrovex.indiasdk.utility.ServiceUtility;

public class CardAdapter extends ArrayAdapter<String> {
    private final int mResource;
    private final LayoutInflater mInflater;

    public CardAdapter(@NonNull Context context, int resource) {
        super(context, resource);
        mInflater = LayoutInflater.from(context);
        mResource = resource;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        super.getView(position, convertView, parent);
        // The closed spinner uses the same freshly inflated row as the drop-down list, and the
        // view from super.getView is discarded.
        return getDropDownView(position, convertView, parent);
    }

    @Override
    @Nullable
    public View getDropDownView(int position, @Nullable View convertView,
                                @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final View view = mInflater.inflate(mResource, parent, false);
        // The layout must contain a TextView with id android.R.id.text1, or findViewById returns
        // null and setText throws.
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(ServiceUtility.chkNull(getItem(position)).toString());
        return view;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // With more than one item, the last one is left out of the count and so is never shown: 5
        // strings report 4. A single item is still shown.
        return count > 1 ? count - 1 : count;
    }
}
