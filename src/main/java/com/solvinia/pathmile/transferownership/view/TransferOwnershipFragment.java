/*
 * Fragment screen where the user picks an admin and transfers account ownership to them.
 * onCreateView builds the presenter and wires the app bar, then either loads admins at once or,
 * when offline, shows a retry panel that checks connectivity again. Tapping a row records the
 * selected admin and enables the transfer button; the button opens a password dialog whose input
 * goes to verifyOldPassword. The presenter answers through the view methods, and
 * onPasswordVerified(true) starts the transfer for the selected admin's user id. Pending requests
 * are disposed when the view is destroyed.
 */
package com.solvinia.pathmile.transferownership.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.ViewIds;
import com.solvinia.pathmile.extensions.ViewExtensionsKt;
import com.solvinia.pathmile.network.response.manageTeam.GetAllMembersResponse;
import com.solvinia.pathmile.receivers.ConnectivityReceiver;
import com.solvinia.pathmile.shared.helpers.UiHelper;
import com.solvinia.pathmile.drive.dialog.PasswordConfirmationDialog;
import com.solvinia.pathmile.members.MembersAdapter;
import com.solvinia.pathmile.transferownership.presenter.TransferPresenter;
import com.solvinia.pathmile.transferownership.presenter.TransferPresenterImpl;
import com.solvinia.pathmile.util.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TransferOwnershipFragment extends Fragment implements TransferOwnershipView {
    /**
     * Replaced wholesale by the list the presenter delivers; it starts empty, so it is never null
     * before loading.
     */
    private List<GetAllMembersResponse> admins = new ArrayList<GetAllMembersResponse>();
    private RecyclerView rcvAdmins;
    private Context context;
    private Button transferButton;
    /**
     * Created anew in each onCreateView, so a recreated view gets a fresh presenter with its own
     * subscriptions.
     */
    private TransferPresenter presenter;
    /**
     * Set by a row tap and read by onPasswordVerified; the transfer button starts disabled and is
     * first enabled by that tap.
     */
    private GetAllMembersResponse selectedAdmin;
    private MembersAdapter adapter;

    /**
     * The view is passed in because getView() is still null while onCreateView runs; the callback
     * uses it only to reveal the empty-list notice.
     */
    private void fetchAdmins(final View view) {
        this.presenter.loadAdmins(new Function1<List<GetAllMembersResponse>, Unit>() {
            @Override
            public Unit invoke(List<GetAllMembersResponse> admins) {
                TransferOwnershipFragment.this.admins = admins;
                // A new adapter is built for each delivered list; requireNonNull fails if the
                // fragment was never attached.
                TransferOwnershipFragment.this.adapter = new MembersAdapter(Objects.requireNonNull(context), admins);
                rcvAdmins.setAdapter(adapter);
                rcvAdmins.setNestedScrollingEnabled(false);

                // An empty list hides the RecyclerView and shows the notice; a non-empty list
                // leaves visibility as the layout set it.
                if (admins.isEmpty()) {
                    rcvAdmins.setVisibility(View.GONE);
                    if (view != null) {
                        TextView noAdminsDescription = view.findViewById(ViewIds.noAdminsDescription);
                        if (noAdminsDescription != null) {
                            ViewExtensionsKt.setVisible(noAdminsDescription);
                        }
                    }
                }
                return Unit.INSTANCE;
            }

        });
    }

    @Override
    public void enableTransferButton() {
        // Null-checked because findViewById in onCreateView may have returned null.
        if (transferButton != null) {
            transferButton.setEnabled(true);
        }
    }

    @Override
    public void onPasswordVerified(boolean verified) {
        // true goes straight on to the transfer request; false only re-enables the button, since
        // the presenter shows the reason itself.
        if (verified) {
            presenter.transferOwnership(selectedAdmin.getUserId());
        } else {
            Button btnTransfer = getView().findViewById(ViewIds.btnTransfer);
            btnTransfer.setEnabled(true);
        }
    }

    @Override
    public void hideProgress() {
        // getView() is null before onCreateView returns and after the view is destroyed, so a late
        // callback then does nothing.
        View view = getView();
        if (view != null) {
            ProgressBar progressBar = view.findViewById(ViewIds.progressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showProgress() {
        View view = getView();
        if (view != null) {
            ProgressBar progressBar = view.findViewById(ViewIds.progressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showSnackBar(String  message) {
        // Skipped when there is no view, so a message that arrives after teardown is dropped.
        if (this.getView() != null) {
            UiHelper uiHelper = UiHelper.INSTANCE;
            View view = this.getView();
            CoordinatorLayout snackBarLayout = view.findViewById(ViewIds.snackBarLayout);
            uiHelper.showSnackbar(snackBarLayout, message);
        }
    }

    @Override
    public void closeScreen() {
        FragmentActivity activity = this.getActivity();
        // Pops the back stack rather than finishing the activity; both the back arrow and a
        // successful transfer use it.
        activity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void showToast(String  message) {
        Context context = Objects.requireNonNull(this.getContext());
        // 0 is Toast.LENGTH_SHORT.
        Toast toast = Toast.makeText(context, message, 0);
        toast.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for building the layout manager, adapter, touch listener and dialog.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_ownership, parent, false);
        // Constructing the presenter runs injection, so it must come before any fetchAdmins call
        // below.
        presenter = new TransferPresenterImpl(this);


        final View appBar = view.findViewById(ViewIds.appBar);
        TextView title;
        title = appBar.findViewById(R.id.txtAppBarTitle);
        title.setText("Transfer Ownership");
        ImageView backImage = appBar.findViewById(R.id.imgBack);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                closeScreen();
            }
        });

        transferButton = view.findViewById(ViewIds.btnTransfer);
        if (transferButton != null) {
            // Disabled until a row is tapped, so the password dialog cannot open before an admin
            // is selected.
            transferButton.setEnabled(false);
        }
        RecyclerView recyclerView = view.findViewById(ViewIds.rcvAdmins);
        rcvAdmins = recyclerView;
        rcvAdmins.setLayoutManager(new LinearLayoutManager(context));
        // Offline at creation: the retry panel is shown and the spinner hidden; admins load only
        // once a retry finds a connection.
        if (!ConnectivityReceiver.Companion.isConnected()) {
            View noInternetLayout = view.findViewById(ViewIds.noInternetLayout);
            ViewExtensionsKt.setVisible(noInternetLayout);
            ProgressBar progressBar = view.findViewById(ViewIds.progressBar);
            ViewExtensionsKt.setGone(progressBar);

            final View noInternetContainer = view.findViewById(ViewIds.noInternetLayout);
            Button btnRetry = noInternetContainer.findViewById(R.id.btnRetry);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ProgressBar retryProgressBar = view.findViewById(ViewIds.progressBar);
                    ViewExtensionsKt.setVisible(retryProgressBar);
                    // The button stays disabled while a check is pending, so taps cannot stack
                    // delayed callbacks.
                    btnRetry.setEnabled(false);
                    // Still offline: after a 3000 ms delay the spinner is hidden and the button
                    // re-enabled; online: the panel and spinner are hidden and admins are loaded.
                    if (!ConnectivityReceiver.Companion.isConnected()) {
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                ProgressBar delayedProgressBar = view.findViewById(ViewIds.progressBar);
                                ViewExtensionsKt.setGone(delayedProgressBar);
                                btnRetry.setEnabled(true);
                            }
                        }, 3000L);
                    } else {
                        View offlineLayout = view.findViewById(ViewIds.noInternetLayout);
                        ViewExtensionsKt.setGone(offlineLayout);
                        ProgressBar loadedProgressBar = view.findViewById(ViewIds.progressBar);
                        ViewExtensionsKt.setGone(loadedProgressBar);
                        fetchAdmins(view);
                    }
                }
            });
        } else {
            fetchAdmins(view);
        }

        // Tap positions go to the adapter, which exists only after admins load; an empty list
        // leaves no rows to tap.
        rcvAdmins.addOnItemTouchListener(new RecyclerItemTouchListener(Objects.requireNonNull(context), rcvAdmins, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View child, int position) {
                if (transferButton != null) {
                    transferButton.setEnabled(true);
                }
                // The member selectMember returns is kept as the transfer target.
                selectedAdmin = adapter.selectMember(position);
            }

            @Override
            public void onItemLongPress(View child, int position) {
            }


        }));

        if (transferButton != null) {
            transferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    PasswordConfirmationDialog passwordConfirmationDialog = new PasswordConfirmationDialog(Objects.requireNonNull(context),
                            "Transfer Account Ownership",
                            "Enter your password to proceed with the account ownership transfer." +
                                    "This action cannot be undone.", new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(String password) {
                            if (transferButton != null) {
                                // Disabled before the request so repeated taps cannot send a
                                // second check; the presenter's error paths turn it back on.
                                transferButton.setEnabled(false);
                            }

                            presenter.verifyOldPassword(password);
                            return Unit.INSTANCE;
                        }

                    });

                    passwordConfirmationDialog.show();
                }
            });
        }
        return view;
    }

    public void clearCachedViews() {
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }
    }

    private HashMap cachedViews;

    @Override
    public void onDestroyView() {
        // The presenter is disposed before the superclass tears down the view, so pending requests
        // are cancelled before their callbacks could touch missing views.
        presenter.dispose();
        super.onDestroyView();
        this.clearCachedViews();
    }


    public static final class Factory {
        private Factory() {
        }

        /**
         * Stores item in the arguments bundle under key "item", which the framework keeps when it
         * recreates the fragment.
         */
        public final TransferOwnershipFragment newInstance(String item) {
            Fragment fragment = new TransferOwnershipFragment();
            Bundle bundle = new Bundle();
            bundle.putString("item", item);
            fragment.setArguments(bundle);
            return (TransferOwnershipFragment) fragment;
        }

    }

    /**
     * Shared stateless factory; callers use FACTORY.newInstance because Factory's constructor is
     * private.
     */
    public static final TransferOwnershipFragment.Factory FACTORY = new TransferOwnershipFragment.Factory();

}
