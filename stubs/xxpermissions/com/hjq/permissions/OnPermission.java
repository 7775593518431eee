// Stand-in for XXPermissions, old API (com.hjq.permissions), which no registry serves here: only the members this app calls.
package com.hjq.permissions;

import java.util.List;

/** The outcome of a permission request. */
public interface OnPermission {

    /** Some permissions were granted; {@code all} tells whether every requested one was. */
    void hasPermission(List<String> granted, boolean all);

    /** Some permissions were denied; {@code never} tells whether one was denied for good ("don't ask again"). */
    void noPermission(List<String> denied, boolean never);
}
