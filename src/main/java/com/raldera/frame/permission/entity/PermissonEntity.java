package com.raldera.frame.permission.entity;

/**
 * One runtime permission to ask for.
 */
public class PermissonEntity {
    public String permission;

    public PermissonEntity(String permission) {
        this.permission = permission;
    }
}
