/*
 * A mutable bean filled through its setters: PermissionAdapter shows resId as the row icon and
 * name as its label, and hides the open button when granted is true.
 */
package com.quavafen.wallpaper.model.bean;

/**
 * One row of the fix tool's list: a permission id with its icon, name and state.
 */
public class PermissionItemInfo {

    private int permissionId;
    private int resId;
    private String name;
    /**
     * Defaults to false, so a row shows as missing until setGranted(true) is called.
     */
    private boolean granted;

    public int getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(int permissionId) {
        this.permissionId = permissionId;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }
}
