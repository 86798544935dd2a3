package com.dorvofen.funimation.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.fragments.LoginFragment;

/**
 * Hosts LoginFragment: on a phone it fills the screen and finishes the activity itself; on a large
 * screen it is shown as its dialog, and the activity ends with the dialog.
 */
public class LoginActivity extends FunimationActivity implements FragmentManager.OnBackStackChangedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        if (savedInstanceState != null) {
            return;
        }
        LoginFragment login = new LoginFragment();
        if (getResources().getBoolean(R.bool.large_screen)) {
            Bundle args = new Bundle();
            args.putBoolean(LoginFragment.TABLET_LOGIN_FRAGMENT, true);
            login.setArguments(args);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.addToBackStack(null);
            login.show(ft, LoginFragment.TABLET_LOGIN_FRAGMENT);
        } else {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, login).commit();
        }
    }

    /** The dismissed dialog pops its back stack entry. */
    @Override
    public void onBackStackChanged() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }
}
