/*
 * Static setters that fill the presenter's public service and gson fields. They must run before
 * inviteMembers or getGson, which throw while those fields are null.
 */
package com.solvinia.pathmile.manageteam.presenter;

import com.google.gson.Gson;
import com.solvinia.pathmile.network.endpoints.PathMileService;

public final class InvitePresenterInjector {
    public static void injectService(InvitePresenterImpl presenter, PathMileService service) {
        presenter.service = service;
    }

    public static void injectGson(InvitePresenterImpl presenter, Gson gson) {
        presenter.gson = gson;
    }
}
