/*
 * Carries the permission list for one request. The Builder collects it as varargs, and build hands
 * the same array reference to the final field, leaving the array shared with the caller.
 */
package com.cytetec.clear.util.permissionUtil;

/**
 * The permissions of one PermissionUtil request, built with Builder.
 */
public class PermissionOption {
    private final String[] permissions;

    private PermissionOption(Builder builder) {
        permissions = builder.permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public static class Builder {
        /**
         * Defaults to an empty array, so building without setPermissions gives an option that
         * PermissionUtil.request grants at once.
         */
        private String[] permissions = new String[0];

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public PermissionOption build() {
            return new PermissionOption(this);
        }
    }
}
