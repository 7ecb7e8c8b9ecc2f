package com.dorsadex.portal.activities.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import app.activation.fragments.LoginFragment;
import app.activation.fragments.ObnezaInfoFragment;
import app.activation.fragments.OtpFragment;
import app.activation.fragments.RegistrationFragment;
import app.auth.obneza.NavigationAdapter;
import app.credentials.Credentials;
import app.obneza.Environment;
import app.obneza.ObnezaInfo;

import com.dorsadex.myonespan.R;
import com.dorsadex.portal.activities.MvpActivity;
import com.dorsadex.portal.activities.activation.ActivationScannerActivity;
import com.dorsadex.portal.utils.StatusMessages;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The home screen: the registration prompt while no user is active, else the login screen and the
 * OTP it gives; the drawer holds the user's details and settings, the users to switch between and
 * the environment chooser behind the version.
 */
public final class HomeActivity extends MvpActivity<HomePresenter> implements HomeView,
        LoginFragment.LoginListener, RegistrationFragment.RegistrationListener, OtpFragment.OtpListener,
        NavigationAdapter.ItemClickListener, NavigationAdapter.VersionListener, NavigationAdapter.UsersListener {

    private static final int SCAN_REQUEST_CODE = 5000;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 5002;
    /** ActivityUtils.finishWithError's result code, with the text in ERROR_MESSAGE. */
    private static final int RESULT_ERROR = 2;

    private DrawerLayout drawer;
    private RecyclerView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The splash screen's logo and background move into these views.
        findViewById(R.id.app_bar_logo).setTransitionName(getString(R.string.activity_transition_logo));
        findViewById(R.id.home_layout).setTransitionName(getString(R.string.activity_transition_background));

        drawer = findViewById(R.id.home_drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        DrawerArrowDrawable menuIcon = new DrawerArrowDrawable(this);
        menuIcon.setColor(Color.WHITE);
        // The fragments make the toolbar the action bar, whose home button then opens the drawer.
        toolbar.setNavigationIcon(menuIcon);

        setPresenter(new HomePresenterImpl(this, getApplicationContext()));
        getPresenter().initialize();

        navigation = findViewById(R.id.home_navigation);
        navigation.setLayoutManager(new LinearLayoutManager(this));
        NavigationAdapter adapter = new NavigationAdapter(this);
        adapter.setItemListener(this);
        adapter.setVersionListener(this);
        adapter.setUsersListener(this);
        navigation.setAdapter(adapter);

        showFragment(getPresenter().hasUser() ? new LoginFragment() : new RegistrationFragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.home_fragment_container, fragment).commit();
    }

    private void refreshNavigation() {
        navigation.getAdapter().notifyDataSetChanged();
    }

    /** The scanner needs the camera; it opens once the permission is granted. */
    private void openScanner() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(this, ActivationScannerActivity.class), SCAN_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanner();
            } else {
                showError(getString(R.string.camera_permission_denied));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SCAN_REQUEST_CODE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // The activation stored a domain and a user: the presenter starts over with them.
            getPresenter().release();
            getPresenter().initialize();
            showActiveUser(getPresenter().getUserIdentifier());
        } else if (resultCode == RESULT_ERROR && data != null) {
            showError(data.getStringExtra("ERROR_MESSAGE"));
        }
    }

    @Override
    public void onRegisterClicked() {
        openScanner();
    }

    @Override
    public void onOtpRequested() {
        getPresenter().startAuthentication();
    }

    @Override
    public void onTimeout() {
        showFragment(new LoginFragment());
    }

    @Override
    public void onItemClick(int id) {
        drawer.closeDrawer(GravityCompat.START);
        if (id == R.id.add_user) {
            openScanner();
        } else if (id == R.id.obneza_info) {
            getPresenter().showRegistrationDetails();
        } else if (id == R.id.settings_change_pin) {
            getPresenter().startChangePassword();
        } else if (id == R.id.settings_manage_fingerprint) {
            getPresenter().startVerification();
        } else if (id == R.id.settings_delete) {
            StatusMessages.INSTANCE.showAcceptDialog(this, getString(R.string.delete_user_question),
                    (dialog, which) -> getPresenter().deleteUser());
        } else if (id == R.id.about_contact_us) {
            getPresenter().sendSupportEmail(this);
        }
    }

    @Override
    public void onVersionClick() {
        final Environment[] environments = Environment.values();
        List<String> names = new ArrayList<>();
        for (Environment environment : environments) {
            names.add(environment.getDisplayName());
        }
        StatusMessages.INSTANCE.showListDialog(this, R.string.environment_title, names, (dialog, which) -> {
            Environment.storage.save(this, environments[which]);
            return Unit.INSTANCE;
        });
    }

    @Override
    public ArrayList<Credentials> getUsers() {
        return getPresenter().getUsers();
    }

    @Override
    public void onUserSelected(String username) {
        showActiveUser(username);
    }

    @Override
    public void showDetails(ObnezaInfo obnezaInfo) {
        ObnezaInfoFragment.FACTORY.newInstance(obnezaInfo).show(getSupportFragmentManager(), "DIALOG_OBNEZA_INFO");
    }

    @Override
    public void showSetupPrompt() {
        showFragment(new RegistrationFragment());
        refreshNavigation();
    }

    @Override
    public void showSetupComplete() {
        refreshNavigation();
    }

    /** The SDK's result for a login: the OTP, shown until it expires. */
    @Override
    public void showOtp(String otp) {
        OtpFragment fragment = new OtpFragment();
        Bundle args = new Bundle();
        args.putString("otp", otp);
        fragment.setArguments(args);
        showFragment(fragment);
    }

    @Override
    public void showActiveUser(String user) {
        showFragment(new LoginFragment());
        refreshNavigation();
    }

    @Override
    public void showMessage(String message) {
        StatusMessages.INSTANCE.showSnackbar(this, findViewById(R.id.home_layout), message,
                StatusMessages.StatusType.SUCCESS);
    }

    @Override
    public void showError(String message) {
        StatusMessages.INSTANCE.showSnackbar(this, findViewById(R.id.home_layout), message != null ? message : "",
                StatusMessages.StatusType.ERROR);
    }
}
