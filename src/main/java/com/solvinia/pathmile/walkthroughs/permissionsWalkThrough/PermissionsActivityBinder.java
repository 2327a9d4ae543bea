/*
 * Injects a CompanyDao into a PermissionsActivity by writing it straight into the activity's
 * viewModelComponent field.
 */
package com.solvinia.pathmile.walkthroughs.permissionsWalkThrough;

import com.solvinia.pathmile.dao2.CompanyDao;

public final class PermissionsActivityBinder {

    public static void setPermissionsHandler(PermissionsActivity permissionsActivity, CompanyDao permissionsHandler) {
        permissionsActivity.viewModelComponent = permissionsHandler;
    }

}
