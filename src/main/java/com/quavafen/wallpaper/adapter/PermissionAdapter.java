/*
 * Feeds an ExpandableListView with permission rows grouped under text headers. setData hands in
 * two parallel lists, where headers[i] titles the rows in bodies[i], and every getter indexes both
 * by group position, so the two lists must have the same size. Each child row shows an icon and a
 * name, plus an open button only while the permission is not granted. Tapping that button passes
 * the row's PermissionItemInfo to the listener set with setOnItemClickListener.
 */
package com.quavafen.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavafen.wallpaper.R;
import com.quavafen.wallpaper.model.bean.PermissionItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The fix tool's list: a header per group, then its permissions; a missing one has a button to open it.
 */
public class PermissionAdapter extends BaseExpandableListAdapter {

    public interface OnItemClickListener {
        void onItemClick(PermissionItemInfo itemInfo);
    }

    private final Context context;
    private List<String> headers = new ArrayList<>();
    private List<List<PermissionItemInfo>> bodies = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public PermissionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given lists themselves rather than copies, so later changes to them show only
     * after another setData or notifyDataSetChanged.
     */
    public void setData(List<String> headers, List<List<PermissionItemInfo>> bodies) {
        this.headers = headers;
        this.bodies = bodies;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * The height of a group header in pixels.
     */
    public int getHeaderHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.permission_header_height);
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return bodies.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public PermissionItemInfo getChild(int groupPosition, int childPosition) {
        return bodies.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list does not use them to keep
        // state across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is given; the header layout's root must be a
            // TextView for the cast below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_permission_header, parent, false);
        }
        ((TextView) convertView).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_permission, parent, false);
        }
        PermissionItemInfo itemInfo = getChild(groupPosition, childPosition);
        ((ImageView) convertView.findViewById(R.id.iv_permission_icon)).setImageResource(itemInfo.getResId());
        ((TextView) convertView.findViewById(R.id.tv_permission_name)).setText(itemInfo.getName());
        View button = convertView.findViewById(R.id.btn_permission_open);
        // Visibility and the click listener are set on every bind, because a recycled row still
        // carries the previous row's values.
        button.setVisibility(itemInfo.isGranted() ? View.GONE : View.VISIBLE);
        // The lambda captures this row's itemInfo, so a recycled view always reports the row it
        // now shows.
        button.setOnClickListener(v -> onItemClickListener.onItemClick(itemInfo));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows take no selection or clicks; only the open button reacts.
        return false;
    }
}
