/*
 * Static setter that assigns a PathMileService into an InvitesPresenterImpl's public service
 * field.
 */
package com.solvinia.pathmile.invites.presenter;

import com.solvinia.pathmile.network.endpoints.PathMileService;

public final class InvitesPresenterInjector {
    public static void injectService(InvitesPresenterImpl presenter, PathMileService service) {
        presenter.service = service;
    }
}
