/*
 * Shows contacts in a RecyclerView and keeps the selection on the ContactInfo objects themselves,
 * so the caller's list carries the result. A tap toggles the contact at the holder's current
 * position and refuses a new selection once maxSelection is reached. After an accepted toggle the
 * adapter redraws that row and reports the change to the listener.
 */
package com.quavafen.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavafen.wallpaper.R;
import com.quavafen.wallpaper.model.bean.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact list; a tap selects or deselects a contact.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    /**
     * Called with the position and the contact after each accepted toggle, never after a refused
     * one.
     */
    public interface OnSelectionChangeListener {
        void onSelectionChanged(int itemPosition, ContactInfo contactInfo);
    }

    private final Context context;
    /**
     * At 0 or below there is no limit; above 0 it caps how many contacts may be selected at once.
     */
    private final int maxSelection;
    private List<ContactInfo> data;
    private OnSelectionChangeListener onSelectionChangeListener;

    private ContactAdapter(List<ContactInfo> data, int maxSelection, Context context) {
        // A null list becomes an empty one so getItemCount works. The given list is kept, not
        // copied, and its items are changed in place.
        this.data = data == null ? new ArrayList<>() : data;
        this.maxSelection = maxSelection;
        this.context = context;
    }

    /**
     * maxSelection 0 sets no limit on how many contacts may be selected.
     */
    public static ContactAdapter create(List<ContactInfo> data, int maxSelection, Context context) {
        return new ContactAdapter(data, maxSelection, context);
    }

    public void setData(List<ContactInfo> data) {
        // Replaces the list and redraws every row, showing each new item's existing selection
        // flag.
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        onSelectionChangeListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContactInfo contact = data.get(position);
        holder.name.setText(contact.getName());
        holder.number.setText(contact.getNumber());
        holder.check.setChecked(contact.isSelected());
        // The position is read at click time, not bind time, so a row that has moved since binding
        // still toggles the right contact.
        holder.itemView.setOnClickListener(v -> toggle(holder.getBindingAdapterPosition()));
    }

    private void toggle(int position) {
        ContactInfo contact = data.get(position);
        // Deselecting always passes; a new selection is refused only when a limit is set and
        // reached. With maxSelection 3 and three contacts selected, tapping a fourth does nothing,
        // while tapping a selected one frees a slot.
        if (!contact.isSelected() && maxSelection > 0 && selectedCount() >= maxSelection) {
            return;
        }
        contact.setSelected(!contact.isSelected());
        // Redraws only this row so its checkbox matches the new state.
        notifyItemChanged(position);
        onSelectionChangeListener.onSelectionChanged(position, contact);
    }

    /**
     * Scans the whole list on each selecting tap under a limit, so the cost grows with the list
     * size.
     */
    private int selectedCount() {
        int count = 0;
        for (ContactInfo contact : data) {
            if (contact.isSelected()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once per holder, so binding only sets the texts and the check
     * state.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView number;
        final CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_contact_name);
            number = itemView.findViewById(R.id.tv_contact_number);
            check = itemView.findViewById(R.id.cb_contact);
        }
    }
}
