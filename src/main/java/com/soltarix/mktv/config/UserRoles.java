package com.soltarix.mktv.config;

/**
 * The role names that the server lists in a user's "roles".
 */
public class UserRoles {

    public static class RoleConstants {
        /** A user who may contribute content; the profile shows a contribution entry for them. */
        public static final String CONTRIBUTOR = "contributor";
    }
}
