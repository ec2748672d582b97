/*
 * Drives the payment-mode grid. It shows pay options four per row and starts with at most eight
 * visible. On a tap it narrows the grid to the row of four holding the chosen option and swaps in
 * the fragment for that option's type. The bundled option list is padded with copies to a multiple
 * of four and also split into rows, and tempList, the list actually shown, is either a prefix of
 * it or one row. The context must be a PayOptionsActivity, since it is cast to one to hide the
 * view-all button, report a selection and host the fragment.
 */
package com.zenrovex.indiasdk.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovex.indiasdk.AvenuesParams;
import com.zenrovex.indiasdk.PayOptionsActivity;
import com.zenrovex.indiasdk.R;
import com.zenrovex.indiasdk.fragments.BlankFragment;
import com.zenrovex.indiasdk.fragments.CardPagerFragment;
import com.zenrovex.indiasdk.fragments.CashCardFragment;
import com.zenrovex.indiasdk.fragments.EmiOptionsFragment;
import com.zenrovex.indiasdk.fragments.MobilePaymentsFragment;
import com.zenrovex.indiasdk.fragments.NeftFragment;
import com.zenrovex.indiasdk.fragments.NetBankingFragment;
import com.zenrovex.indiasdk.fragments.SavedCardFragment;
import com.zenrovex.indiasdk.fragments.UpiFragment;
import com.zenrovex.indiasdk.fragments.WalletFragment;
import com.zenrovex.indiasdk.model.CCPayOptionsModel;

import java.util.ArrayList;
import java.util.List;

public class GridPaymentModeAdapter extends RecyclerView.Adapter<GridPaymentModeAdapter.ViewHolder> implements PayOptionsActivity.ViewAllListener, AvenuesParams {
    /**
     * optionList is the padded list of every option; tempList is what the grid currently binds and
     * counts.
     */
    private List<CCPayOptionsModel> optionList, tempList;
    private List<List<CCPayOptionsModel>> choppedList;
    private Context context;
    private Bundle bundle;
    /**
     * Count of options before padding, so onViewAll never shows the padding copies.
     */
    int originalSize;

    public GridPaymentModeAdapter(Context context, Bundle bundle) {
        this.context = context;
        this.bundle = bundle;
        optionList = bundle.getParcelableArrayList("optionList");
        // Both fields point to the same list here, so the padding below also shows through
        // tempList until onViewAll replaces it.
        tempList = optionList;

        originalSize = optionList.size();
        // Pad the list with copies so it fills complete rows of 4
        int j = 0;
        // Copies are taken from the front: 6 options gain copies of items 0 and 1 to reach 8, and
        // 8 options gain none. An empty list ends the loop at once.
        while (optionList.size() % 4 != 0) {
            CCPayOptionsModel payOptionsModel = new CCPayOptionsModel(optionList.get(j));
            optionList.add(payOptionsModel);
            j++;
        }

        // Each row is a new list but holds the same option objects, so a flag set through a row is
        // seen in optionList.
        choppedList = chopped(optionList, 4);
        onViewAll(false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cc_avenues_item_payment_mode_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CCPayOptionsModel item = tempList.get(position);
        holder.textView.setVisibility(View.VISIBLE);
        holder.imageView.setImageResource(item.getDrawable());
        holder.textView.setText(item.getPayOptDesc());
        if (item.isSelected()) {
            ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.itemView.setBackgroundResource(R.drawable.cc_avenues_bg_item);
        } else {
            ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)));
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cc_avenues_bg_white));
        }
    }

    @Override
    public int getItemCount() {
        return tempList.size();
    }

    @Override
    public void onViewAll(boolean isChecked) {
        // Expanded shows every original option; collapsed shows the first eight, or all of them
        // when there are eight or fewer. For example, 11 options (padded to 12) show 8 collapsed
        // and 11 expanded, never the padding copy.
        if (isChecked) {
            tempList = optionList.subList(0, originalSize);
        } else {
            if (originalSize <= 8) {
                tempList = optionList.subList(0, originalSize);
            } else {
                tempList = optionList.subList(0, 8);
            }
        }
        // Clears flags across the whole padded list, so no tile stays highlighted after the grid
        // is reset.
        for (CCPayOptionsModel model : optionList) {
            model.setSelected(false);
        }

        // With eight or fewer options there is nothing more to reveal, so the view-all button is
        // hidden.
        if (originalSize <= 8) {
            ((PayOptionsActivity) context).setFABVisible(false);
        }
        notifyDataSetChanged();
    }

    /**
     * position indexes optionList, not the shown list; the click handler passes the index it finds
     * by searching optionList.
     */
    public void replaceFragment(int position) {
        Bundle bundle1 = new Bundle();
        bundle1.putParcelable("merchantSetting", bundle.getParcelable("merchantSetting"));
        bundle1.putParcelable("orderDetails", bundle.getParcelable("orderDetails"));
        Fragment fragment = null;
        // Most types pass payOptionDetails under "data". Saved cards pass the vault list, and EMI
        // passes "emi_options". Credit and debit cards share CardPagerFragment, told apart by
        // "type" and given "si" plus "vault" when present. Unknown types fall to BlankFragment
        // with the option description.
        switch (optionList.get(position).getPayOptType()) {
            case "OPTUPI":
                fragment = new UpiFragment();
                bundle1.putParcelableArrayList("data", optionList.get(position).getPayOptionDetails());
                break;
            case "SAVED_CARDS":
                fragment = new SavedCardFragment();
                bundle1.putParcelableArrayList("vault", optionList.get(position).getVaultSettingList());
                break;
            case "OPTCRDC":
                fragment = new CardPagerFragment();
                bundle1.putString("type", "OPTCRDC");
                if (optionList.get(position).getVaultSettingList() != null)
                    bundle1.putParcelableArrayList("vault", optionList.get(position).getVaultSettingList());
                bundle1.putParcelableArrayList("data", optionList.get(position).getPayOptionDetails());
                bundle1.putParcelable("si", bundle.getParcelable("si"));
                break;
            case "OPTDBCRD":
                fragment = new CardPagerFragment();
                bundle1.putString("type", "OPTDBCRD");
                if (optionList.get(position).getVaultSettingList() != null)
                    bundle1.putParcelableArrayList("vault", optionList.get(position).getVaultSettingList());
                bundle1.putParcelableArrayList("data", optionList.get(position).getPayOptionDetails());
                bundle1.putParcelable("si", bundle.getParcelable("si"));
                break;
            case "OPTNBK":
                fragment = new NetBankingFragment();
                bundle1.putParcelableArrayList("data", optionList.get(position).getPayOptionDetails());
                break;
            case "OPTWLT":
                fragment = new WalletFragment();
                bundle1.putParcelableArrayList("data", optionList.get(position).getPayOptionDetails());
                break;
            case "OPTCASHC":
                fragment = new CashCardFragment();
                bundle1.putParcelableArrayList("data", optionList.get(position).getPayOptionDetails());
                break;
            case "OPTEMI":
                fragment = new EmiOptionsFragment();
                bundle1.putParcelableArrayList("emi_options", optionList.get(position).getEmiOptionsList());
                break;
            case "OPTNEFT":
                fragment = new NeftFragment();
                bundle1.putParcelableArrayList("data", optionList.get(position).getPayOptionDetails());
                break;
            case "OPTMOBP":
                fragment = new MobilePaymentsFragment();
                bundle1.putParcelableArrayList("data", optionList.get(position).getPayOptionDetails());
                break;
            case "PAYTM":
                fragment = new WalletFragment();
                bundle1.putParcelableArrayList("data", optionList.get(position).getPayOptionDetails());
                fragment.setArguments(bundle1);
                break;
            default:
                fragment = new BlankFragment();
                bundle1.putString("payOpt", optionList.get(position).getPayOptDesc());
                break;
        }
        // Replaces whatever is in R.id.container under the tag "frag", so one payment form is
        // shown at a time.
        fragment.setArguments(bundle1);
        ((PayOptionsActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, "frag")
                .commit();
    }

    /**
     * Splits a list into consecutive chunks of L, the last possibly shorter: 10 items with L of 4
     * give sizes 4, 4 and 2. Math.min keeps the last subList inside the list.
     */
    static <T> List<List<T>> chopped(List<T> list, final int L) {
        List<List<T>> parts = new ArrayList<List<T>>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            parts.add(new ArrayList<T>(
                    list.subList(i, Math.min(N, i + L)))
            );
        }
        return parts;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    for (CCPayOptionsModel model : optionList) {
                        model.setSelected(false);
                    }
                    // position is relative to tempList, which may be a single row, so the loop
                    // below maps it back by finding the flagged object in optionList.
                    tempList.get(position).setSelected(true);
                    if (position <= optionList.size()) {
                        int index = 0;
                        for (int i = 0; i < optionList.size(); i++) {
                            if (optionList.get(i).isSelected()) {
                                index = i;
                                break;
                            }
                        }
                        // The grid collapses to the row holding the choice: index 6 gives row 1,
                        // which holds items 4 to 7.
                        int selectedChopCell = index / 4;
                        tempList = choppedList.get(selectedChopCell);
                        replaceFragment(index);
                        ((PayOptionsActivity) context).onOptionSelected(true, true);
                    }
                    // Rebinds so the grid shows the new row and its highlight.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
