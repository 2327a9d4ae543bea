/*
 * Shows the company account screen: it inflates the layout, creates a CompanyPresenter with this
 * fragment as its AccountView, reads the user and company from it, and binds the company name,
 * owner section and action listeners. If the network is unavailable when the view is created, an
 * offline panel with a retry button is shown instead of binding, and binding happens only once a
 * retry finds a connection. Renames, from the keyboard action or from focus loss, and the
 * deactivate dialog's choice go to the presenter, which answers through the AccountView methods
 * for progress, snackbars, title updates and navigation. Listeners reach the shared context,
 * layout and presenter fields through the static getters at the end, and onDestroy disposes the
 * presenter.
 */
package com.solvinia.pathmile.account.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.ViewIds;
import com.solvinia.pathmile.activities.MainActivity;
import com.solvinia.pathmile.extensions.ViewExtensionsKt;
import com.solvinia.pathmile.location.geofencing.FenceRegistrar;
import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.network.response.company.Company;
import com.solvinia.pathmile.receivers.ConnectivityReceiver;
import com.solvinia.pathmile.shared.helpers.UiHelper;
import com.solvinia.pathmile.drive.dialog.DeactivateAccountDialog;
import com.solvinia.pathmile.company.CompanyContract;
import com.solvinia.pathmile.company.CompanyPresenter;
import com.solvinia.pathmile.transferownership.view.TransferOwnershipFragment;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.util.KeyboardHelper;
import com.solvinia.pathmile.walkthroughs.walkThrough.WalkThroughActivity;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AccountFragment
    extends Fragment
    implements AccountView {

    /**
     * Shared factory; newInstance("X") returns a fragment whose arguments hold "X" under the key
     * "item".
     */
    public static final Factory FACTORY = new Factory(null);

    /**
     * Set in onAttach; the back button, the deactivate dialog and navigateToWalkThrough read it
     * through checkNotNull, so they need the fragment to be attached.
     */
    private Context context;

    /**
     * Assigned in onCreateView and disposed in onDestroy; anonymous listeners reach it through
     * getPresenter.
     */
    private CompanyContract presenter;

    /**
     * Root view from onCreateView; every lookup in the AccountView methods and listeners starts
     * here, so they rely on onCreateView having run.
     */
    private View layout;

    private HashMap viewCache;

    /**
     * Read once in onCreateView; bindCompany only checks it for null when deciding whether to show
     * the owner section.
     */
    private User user;

    public static final class Factory {

        public final AccountFragment newInstance(String item) {
            Fragment fragment = new AccountFragment();
            Bundle arguments = new Bundle();
            arguments.putString("item", item);
            fragment.setArguments(arguments);
            return (AccountFragment) fragment;
        }

        private Factory() {
        }

        /**
         * The marker argument is ignored; FACTORY passes null and gets the same result as the
         * private constructor.
         */
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Accepts a null cache, in which case nothing happens; onDestroyView calls it after the
     * superclass has torn the view down.
     */
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here so listeners created later in onCreateView and bindCompany can use it.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager attaches the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_account, container, false);
        this.layout = root;
        // Passing this makes the presenter's callbacks land on the AccountView methods of this
        // fragment.
        this.presenter = new CompanyPresenter(this);
        this.presenter.getCompany();
        this.user = this.presenter.getUser();
        View appBarRoot = this.layout;

        ImageView backButton = (ImageView) appBarRoot.findViewById(ViewIds.appBar).findViewById(ViewIds.imgBack);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                KeyboardHelper keyboardHelper = KeyboardHelper.instance;
                Context hostContext = context;
                Intrinsics.checkNotNull(hostContext);
                // The keyboard is hidden against the fragment's root view before the back stack is
                // popped.
                keyboardHelper.hideKeyboard(hostContext, AccountFragment.getLayout(AccountFragment.this));
                FragmentActivity activity = AccountFragment.this.getActivity();
                Intrinsics.checkNotNull(activity);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // Popping the back stack removes this fragment and returns to the previous entry.
                fragmentManager.popBackStack();
            }
        });
        root = this.layout;

        // The string "TransferOwnershipFragment" serves both as the new fragment's "item" argument
        // and as its fragment tag, and the fragment is shown in R.id.fragment_frame.
        root.findViewById(ViewIds.transferOwnership).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                UiHelper uiHelper = UiHelper.instance;
                FragmentActivity activity = AccountFragment.this.getActivity();
                Intrinsics.checkNotNull(activity);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // mask 32 leaves the last parameter at its default value
                UiHelper.showFragment$default(uiHelper, fragmentManager, R.id.fragment_frame, TransferOwnershipFragment.FACTORY.newInstance("TransferOwnershipFragment"), "TransferOwnershipFragment", true, false, 32, null);
            }
        });
        // Connectivity is checked only here, at view creation; when offline the company is not
        // bound until the retry button finds a connection.
        if (!ConnectivityReceiver.NetworkUtils.isNetworkAvailable()) {
            root = this.layout;

            View noInternetLayout = root.findViewById(ViewIds.noInternetLayout);
            ViewExtensionsKt.setVisible(noInternetLayout);
            root = this.layout;

            View noInternetView = root.findViewById(ViewIds.noInternetLayout);
            View retryView = noInternetView.findViewById(R.id.btnRetry);
            final Button retryButton = (Button) retryView;
            // Each tap shows the progress bar and disables the button so repeated taps cannot
            // stack; the button is enabled again only on the still-offline path.
            retryButton.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ProgressBar progressBar = (ProgressBar) AccountFragment.getLayout(AccountFragment.this).findViewById(ViewIds.progressBar);
                    ViewExtensionsKt.setVisible(progressBar);
                    Button button = retryButton;
                    button.setEnabled(false);
                    if (!ConnectivityReceiver.NetworkUtils.isNetworkAvailable()) {
                        // The handler uses the main looper because its runnable touches views.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                ProgressBar delayedProgressBar = (ProgressBar) AccountFragment.getLayout(AccountFragment.this).findViewById(ViewIds.progressBar);
                                ViewExtensionsKt.setGone(delayedProgressBar);
                                Button delayedButton = retryButton;
                                delayedButton.setEnabled(true);
                            }
                        }, 3000L);
                    } else {
                        View offlineLayout = AccountFragment.getLayout(AccountFragment.this).findViewById(ViewIds.noInternetLayout);
                        ViewExtensionsKt.setGone(offlineLayout);
                        ProgressBar loadingBar = (ProgressBar) AccountFragment.getLayout(AccountFragment.this).findViewById(ViewIds.progressBar);
                        ViewExtensionsKt.setGone(loadingBar);
                        // The company is fetched from the presenter at tap time, not taken from
                        // when the view was created.
                        AccountFragment.this.bindCompany(AccountFragment.getLayout(AccountFragment.this), AccountFragment.getPresenter(AccountFragment.this).getCompany());
                    }

                }
            });
        } else {
            root = this.layout;

            // Online at creation: bind right away with the presenter's current company.
            this.bindCompany(root, this.presenter.getCompany());
        }

        root = this.layout;

        return root;
    }

    @Override
    public void onDestroy() {
        CompanyContract companyPresenter = this.presenter;

        // Disposing before super.onDestroy stops the presenter before the fragment finishes its
        // teardown.
        companyPresenter.dispose();
        super.onDestroy();
    }

    /**
     * Does nothing when company is null. The title is looked up from the layout field and the
     * other views from the view argument; both callers pass the layout, so they are the same tree.
     * Each call replaces the previous listeners on these views.
     */
    public void bindCompany(final View view, final Company company) {
        if (company != null) {
            View root = this.layout;

            View titleView = root.findViewById(ViewIds.appBar).findViewById(R.id.txtAppBarTitle);
            ((TextView) titleView).setText(company.getName());
            // The owner section is only made visible here, never hidden, so it keeps whatever
            // visibility the layout gives it otherwise.
            if (this.user != null && AppPreferences.INSTANCE.isOwner()) {
                ConstraintLayout ownerLayout = (ConstraintLayout) view.findViewById(ViewIds.ownerLayout);
                ownerLayout.setVisibility(View.VISIBLE);
            }

            EditText companyNameText = (EditText) view.findViewById(ViewIds.editTxtCompanyName);
            companyNameText.setText(company.getName());
            companyNameText = (EditText) view.findViewById(ViewIds.editTxtCompanyName);
            OnEditorActionListener editorActionListener = new OnEditorActionListener() {
                @Override
                public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // 6 is IME_ACTION_DONE, 4 is IME_ACTION_SEND
                    boolean done = actionId == 6 || actionId == 4;
                    if (done) {
                        EditText editText = (EditText) view.findViewById(ViewIds.editTxtCompanyName);
                        Editable text = editText.getText();
                        // Submits only a trimmed, non-empty name that differs from the company's
                        // saved name. Blank input and unchanged names never reach the presenter.
                        if ((StringsKt.trim(text).length() > 0 ? 1 : 0) != 0) {
                            editText = (EditText) view.findViewById(ViewIds.editTxtCompanyName);
                            text = editText.getText();
                            // The comparison is against the latest saved company, so a rename back
                            // to an earlier name is sent.
                            Company saved = getPresenter(AccountFragment.this).getCompany();
                            // Example: with a saved name "Blue", typing "  Blue  " trims to "Blue"
                            // and is equal, so nothing is sent, while "Blue 2" differs and is
                            // sent.
                            if (!Intrinsics.areEqual(StringsKt.trim(text).toString(), saved.getName())) {
                                CompanyContract companyPresenter = getPresenter(AccountFragment.this);
                                EditText nameInput = (EditText) view.findViewById(ViewIds.editTxtCompanyName);
                                Editable newName = nameInput.getText();
                                // The saved Company object goes to the presenter together with the
                                // trimmed new name.
                                companyPresenter.changeCompanyName(saved, StringsKt.trim(newName).toString());
                            }
                        }
                    }

                    // Returning false leaves the event unconsumed, so the EditText's default
                    // editor-action handling still runs after this check.
                    return false;
                }
            };
            companyNameText.setOnEditorActionListener(editorActionListener);
            companyNameText = (EditText) view.findViewById(ViewIds.editTxtCompanyName);
            OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View focusedView, boolean hasFocus) {
                    // Losing focus triggers the same trimmed, non-empty, changed-name check as the
                    // IME action. Both paths can fire for one edit; once the first rename is saved,
                    // the second finds the name unchanged.
                    if (!hasFocus) {
                        EditText editText = (EditText) view.findViewById(ViewIds.editTxtCompanyName);
                        Editable text = editText.getText();
                        if ((StringsKt.trim(text).length() > 0 ? 1 : 0) != 0) {
                            editText = (EditText) view.findViewById(ViewIds.editTxtCompanyName);
                            text = editText.getText();
                            Company saved = getPresenter(AccountFragment.this).getCompany();
                            if (!Intrinsics.areEqual(StringsKt.trim(text).toString(), saved.getName())) {
                                CompanyContract companyPresenter = getPresenter(AccountFragment.this);
                                EditText nameInput = (EditText) view.findViewById(ViewIds.editTxtCompanyName);
                                Editable newName = nameInput.getText();
                                companyPresenter.changeCompanyName(saved, StringsKt.trim(newName).toString());
                            }
                        }
                    }

                }
            };
            // The company-name row's click moves focus into this field, so leaving the field
            // afterwards triggers the focus-loss save above.
            companyNameText.setOnFocusChangeListener(focusChangeListener);
            ((ConstraintLayout) view.findViewById(ViewIds.companyName)).setOnClickListener(new CompanyNameClickListener(view));
            ((TextView) view.findViewById(ViewIds.txtDeactivateAccount)).setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Context hostContext = context;
                    Intrinsics.checkNotNull(hostContext);
                    // The colour resource id is boxed to Integer for the dialog constructor.
                    Integer accentColor = R.color.orange;

                    // Adapts the dialog's two-argument callback; invoke casts its arguments to
                    // Boolean and String and always returns Unit.
                    final class DeactivateConfirmCallback extends Lambda implements Function2 {
                        /**
                         * A checked option routes to deactivateCompanyAccount, otherwise to
                         * switchToPersonalAccount. The password is passed through unchanged in both
                         * cases.
                         */
                        public final void onResult(boolean optionChecked, String password) {
                            if (optionChecked) {
                                getPresenter(AccountFragment.this).deactivateCompanyAccount(password);
                            } else {
                                getPresenter(AccountFragment.this).switchToPersonalAccount(password);
                            }
                        }

                        @Override
                        public Object invoke(Object checked, Object password) {
                            onResult((Boolean) checked, (String) password);
                            return Unit.INSTANCE;
                        }

                        DeactivateConfirmCallback() {
                            // The arity of 2 matches the two parameters invoke receives.
                            super(2);
                        }
                    }

                    DeactivateConfirmCallback callback = new DeactivateConfirmCallback();
                    // The title, message and button labels are literal English strings, not string
                    // resources.
                    DeactivateAccountDialog dialog = new DeactivateAccountDialog(hostContext, "Deactivate Account", "Are you sure you want to deactivate your account? All data will be removed and this action cannot be undone.", "Cancel", "Deactivate", accentColor, callback);
                    dialog.show();
                }
            });
        }

    }

    @Override
    public void navigateToMain() {
        Intent intent = new Intent(this.context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
        Intent flaggedIntent = intent.addFlags(268468224);
        // The combined flags start MainActivity in a fresh task, so back does not return to this
        // screen.
        this.startActivity(flaggedIntent);
    }

    @Override
    public void navigateToWalkThrough() {
        FenceRegistrar fenceRegistrar = FenceRegistrar.instance;
        Context hostContext = this.context;
        Intrinsics.checkNotNull(hostContext);
        // Geofences are unregistered before leaving for the walkthrough; this method uses the
        // stored context for that and getContext() for the intent.
        fenceRegistrar.unregisterFences(hostContext);
        Intent intent = new Intent(this.getContext(), WalkThroughActivity.class);
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
        intent.addFlags(268468224);
        this.startActivity(intent);
    }

    @Override
    public void showProgress() {
        View root = this.layout;

        ProgressBar progressBar = (ProgressBar) root.findViewById(ViewIds.progressBar);
        // A null check lets this run on a layout without the progress bar; the retry path does no
        // such check.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hideProgress() {
        View root = this.layout;

        ProgressBar progressBar = (ProgressBar) root.findViewById(ViewIds.progressBar);
        if (progressBar != null) {
            // GONE also frees the bar's space in the layout, unlike INVISIBLE.
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void showSnackBar(String message) {
        UiHelper uiHelper = UiHelper.instance;
        View root = this.layout;

        // The snackbar is anchored to the layout's coordinator view.
        CoordinatorLayout snackBarLayout = (CoordinatorLayout) root.findViewById(ViewIds.snackBarLayout);
        uiHelper.showSnackbar(snackBarLayout, message);
    }

    @Override
    public void showCompanyName(String name, Company company) {
        View root = this.layout;

        // Only the app bar title changes; the name EditText keeps whatever the user typed.
        View titleView = root.findViewById(ViewIds.appBar).findViewById(R.id.txtAppBarTitle);
        ((TextView) titleView).setText(name);
    }

    /**
     * These static getters let the anonymous listeners read the private fields of a given
     * fragment.
     */
    public static final Context getHostContext(AccountFragment fragment) {
        return fragment.context;
    }

    public static final View getLayout(AccountFragment fragment) {
        return fragment.layout;
    }

    public static final CompanyContract getPresenter(AccountFragment fragment) {
        return fragment.presenter;
    }

}
