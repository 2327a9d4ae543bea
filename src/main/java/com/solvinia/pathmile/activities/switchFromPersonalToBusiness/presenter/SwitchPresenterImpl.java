/*
 * Turns a personal account into a business one by creating a company on the server and then
 * recording it locally. The flow is: createCompany sends the request, its success path moves to a
 * background block that updates the stored user, replaces all stored companies and sets the owner
 * preferences. A UI-thread callback then tells the view to leave. The constructor triggers
 * injection of the public fields, so they are set before any call. detachView ends the tracked
 * network subscriptions.
 */
package com.solvinia.pathmile.activities.switchFromPersonalToBusiness.presenter;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.activities.switchFromPersonalToBusiness.view.SwitchFromPersonalToBusinessView;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.network.response.company.Company;
import com.solvinia.pathmile.network.response.company.CompanyModel;
import com.solvinia.pathmile.util.AppPreferences;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.Unit;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

public final class SwitchPresenterImpl implements SwitchPresenter {
    /**
     * Set by injection from the constructor, not by callers.
     */
    public PathMileService pathMileService;
    public CompanyDao companyRepository;
    public UserDao userRepository;
    private final SwitchFromPersonalToBusinessView view;
    private final CompositeDisposable disposables;
    /**
     * Holds the user last read in the background block; it is written off the main thread.
     */
    private User user;

    public final CompanyDao getCompanyRepository() {
        return this.companyRepository;
    }

    public final UserDao getUserRepository() {
        return this.userRepository;
    }

    public final SwitchFromPersonalToBusinessView getView() {
        return this.view;
    }

    @Override
    public void detachView() {
        // Only the network subscription is tracked here; the doAsync block started on success is
        // not part of disposables.
        this.disposables.dispose();
    }

    @Override
    public void createCompany(String name) {
        // Progress is shown before the request, and every outcome below hides it again.
        this.view.showProgress(true);
        this.disposables.add(RxExtensionsKt.subscribeSafelyObservable(
                pathMileService.createCompany(new CompanyModel.CreateCompany(name, false)),
                (Company company) -> {
                    // Store the new company locally in the background, then return to the main screen.
                    AsyncKt.doAsync(this, (Throwable throwable) -> {
                        throwable.printStackTrace();
                        return Unit.INSTANCE;
                    }, (AnkoAsyncContext<SwitchPresenterImpl> context) -> {
                        // If no user is stored, the company is still saved and the preferences are
                        // still set; only the user update is skipped.
                        user = getUserRepository().getUser();
                        if (user != null) {
                            user.setCompanyId(company.getId());
                            getUserRepository().updateUser(user);
                        }
                        // Deleting first leaves exactly one stored company, the one just created.
                        getCompanyRepository().deleteAllCompanies();
                        getCompanyRepository().insertCompany(company);
                        AppPreferences.INSTANCE.setIsOwner(true);
                        AppPreferences.INSTANCE.setUserType(1);
                        // View calls go back to the UI thread because this block runs in the
                        // background.
                        AsyncKt.uiThread(context, (SwitchPresenterImpl presenter) -> {
                            getView().showProgress(false);
                            getView().navigateToMain();
                            return Unit.INSTANCE;
                        });
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                },
                (Throwable error) -> {
                    // A failed request only hides progress and shows a generic message; nothing
                    // local is changed.
                    getView().showProgress(false);
                    getView().showMessage("Something went wrong, please try again!");
                    return Unit.INSTANCE;
                }));
    }

    public SwitchPresenterImpl(SwitchFromPersonalToBusinessView view) {
        super();
        this.view = view;
        this.disposables = new CompositeDisposable();
        // Injection must follow the field assignments above; it fills pathMileService and the two
        // repositories used by createCompany.
        App.Companion.getApp().getAppComponent().inject(this);
    }
}
