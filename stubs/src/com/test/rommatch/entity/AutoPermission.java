package com.test.rommatch.entity;

/** Stand-in for the ROM permission SDK's AutoPermission: a permission id to request. */
public class AutoPermission {
    private final int id;

    public AutoPermission(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
