/*
 * Lets the user tick contacts from the device's contact list, then either applies a given theme to
 * them or hands the choice back to the caller. Each of the three static starters packs a bundle
 * under the extra "bundle" holding the ring flag; only startWithTheme adds the theme. initViews
 * wires the list, the index bar and the selection listener, then reads the extras and loads
 * contacts. The selection listener keeps selectedContacts and the confirm button in step.
 * Confirming either calls WallpaperUtils.applyTheme, whose callback posts an event and finishes,
 * or sets RESULT_OK with the ring flag and the selected contacts.
 */
package com.quavafen.wallpaper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.stepaward.base.utils.StatusBarUtils;
import com.quavafen.stepaward.business.presenter.BasePresenter;
import com.quavafen.stepaward.business.net.bean.wallpaper.ThemeData;
import com.quavafen.wallpaper.R;
import com.quavafen.wallpaper.adapter.ContactAdapter;
import com.quavafen.wallpaper.model.bean.ContactInfo;
import com.quavafen.wallpaper.utils.SystemUtils;
import com.quavafen.wallpaper.utils.WallpaperUtils;
import com.quavafen.wallpaper.widgets.CommonActionBar;
import com.quavafen.wallpaper.widgets.ContactItemDecoration;
import com.quavafen.wallpaper.widgets.IndexBar;
import com.xmiles.sceneadsdk.event.EventMessage;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectActivity extends WallpaperBaseActivity implements View.OnClickListener {
    
    public static final int MAX_SELECTION = 64;
    
    /**
     * Contacts in the order they were ticked, built by the selection listener. On confirm they go
     * either to applyTheme or into the "contacts" result extra.
     */
    private ArrayList<ContactInfo> selectedContacts = new ArrayList<>();
    private List<ContactInfo> contacts;
    /**
     * Set only when the bundle carries a "theme" parcelable; while it is null, confirmSelection
     * takes the result branch.
     */
    private ThemeData theme;
    private boolean ringEnabled;
    
    private ContactAdapter contactAdapter;
    
    CommonActionBar actionBar;
    RecyclerView contactList;
    IndexBar indexBar;
    TextView indexBarToast;
    TextView confirmButton;
    
    /**
     * The only starter that passes a theme, so confirming applies the theme instead of returning a
     * result to the caller.
     */
    public static void startWithTheme(Context context, ThemeData theme, boolean ringEnabled) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("theme", theme);
        bundle.putBoolean("ring", ringEnabled);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }
    
    /**
     * Launched without a theme, so confirming returns RESULT_OK with the "ring" flag and the
     * "contacts" list under requestCode.
     */
    public static void startForResult(Activity activity, boolean ringEnabled, int requestCode) {
        Intent intent = new Intent(activity, ContactSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("ring", ringEnabled);
        intent.putExtra("bundle", bundle);
        activity.startActivityForResult(intent, requestCode);
    }
    
    /**
     * Same extras as startForResult, but the fragment starts the activity, so its onActivityResult
     * receives the result.
     */
    public static void startFromFragment(Fragment fragment, boolean ringEnabled, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ContactSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("ring", ringEnabled);
        intent.putExtra("bundle", bundle);
        fragment.startActivityForResult(intent, requestCode);
    }
    
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_contact_select;
    }
    
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also covers the result branch of confirmSelection, which shows the loading dialog and
        // finishes without hiding it.
        hideLoadingDialog();
    }
    
    @Override
    protected void initViews() {
        StatusBarUtils.setLightMode(this, false);
        
        findViews();
        setupActionBar();
        
        confirmButton.setOnClickListener(this);
        
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        contactList.setLayoutManager(linearLayoutManager);
        // contacts is still null at this point; the real list is handed over in loadContacts,
        // after the extras are read.
        contactAdapter = ContactAdapter.create(contacts, 0, this);
        contactList.setAdapter(contactAdapter);
        
        indexBar.setLayoutManager(linearLayoutManager);
        indexBar.setToastView(indexBarToast);
        contactAdapter.setOnSelectionChangeListener(new ContactAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(int itemPosition, ContactInfo contactInfo) {
                // A contact is removed only if it is present. Example: ticking three contacts and
                // unticking one leaves two, so the button shows the count 2 and is enabled;
                // unticking all of them restores the plain text and disables it.
                if (contactInfo.isSelected()) {
                    selectedContacts.add(contactInfo);
                } else if (selectedContacts.contains(contactInfo)) {
                    selectedContacts.remove(contactInfo);
                }
                
                if (selectedContacts.isEmpty()) {
                    confirmButton.setText("确认选择");
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setText("确认选择 " + selectedContacts.size());
                    confirmButton.setEnabled(true);
                }
            }
        });
        
        readIntentExtras();
        loadContacts();
    }
    
    private void findViews() {
        actionBar = findViewById(R.id.action_bar);
        contactList = findViewById(R.id.rcy_contact);
        indexBar = findViewById(R.id.index_bar);
        indexBarToast = findViewById(R.id.index_bar_toast);
        confirmButton = findViewById(R.id.btn_sure);
    }
    
    private void setupActionBar() {
        actionBar.setTitle("选择联系人");
        actionBar.setBackButtonOnClickListener(this);
    }
    
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without the bundle, theme stays null and ringEnabled stays false, so confirming takes
        // the result branch with ring false.
        if (intent == null || intent.getBundleExtra("bundle") == null) return;
        
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle.getParcelable("theme") != null) {
            theme = bundle.getParcelable("theme");
        }
        // A missing "ring" key reads as false.
        ringEnabled = bundle.getBoolean("ring");
    }
    
    private void loadContacts() {
        // The same list is given to the adapter, the index bar and a new item decoration, so all
        // three work on the same positions.
        contacts = SystemUtils.getContacts(this);
        contactAdapter.setData(contacts);
        indexBar.setDataSource(contacts);
        contactList.addItemDecoration(new ContactItemDecoration(this, contacts));
    }
    
    private void confirmSelection() {
        showLoadingDialog();
        if (theme != null) {
            // finishWithResult is passed as the callback, and the loading dialog stays up until
            // that callback runs.
            WallpaperUtils.applyTheme(this, theme, ringEnabled, selectedContacts, this::finishWithResult);
        } else {
            Intent intent = new Intent();
            intent.putExtra("ring", ringEnabled);
            intent.putParcelableArrayListExtra("contacts", selectedContacts);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    
    /**
     * The parameter shadows the field and is the flag passed back by applyTheme. The method posts
     * an EventMessage on the default EventBus with what code 16 and that flag as the string "true"
     * or "false", then finishes.
     */
    private void finishWithResult(boolean ringEnabled) {
        hideLoadingDialog();
        EventMessage event = new EventMessage();
        event.setWhat(16);
        event.setData(ringEnabled ? "true" : "false");
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        finish();
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_sure) {
            confirmSelection();
        }
        // Reached for every clicked view, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
