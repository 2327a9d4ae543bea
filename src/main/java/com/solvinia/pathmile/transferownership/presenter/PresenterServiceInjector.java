/*
 * Sets the presenter's public service field from outside, so an injector can supply the network
 * service.
 */
package com.solvinia.pathmile.transferownership.presenter;

import com.solvinia.pathmile.network.endpoints.PathMileService;

public final class PresenterServiceInjector {
    public static void setService(TransferPresenterImpl receiver, PathMileService service) {
        receiver.service = service;
    }
}
