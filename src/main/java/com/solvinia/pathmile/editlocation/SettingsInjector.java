/*
 * A single static setter that puts a UserRegionsDao into the userRegionsRepository field of the
 * EditLocationFragment from the settings.preferred package.
 */
package com.solvinia.pathmile.editlocation;

import com.solvinia.pathmile.dao2.UserRegionsDao;
import com.solvinia.pathmile.ui.settings.preferred.EditLocationFragment;

/**
 * Injector टाइप to setup fragment dependencies
 */
public final class SettingsInjector {
    public static void setSettingsRepository(EditLocationFragment presenter, UserRegionsDao presenterSettings) {
        presenter.userRegionsRepository = presenterSettings;
    }

}
