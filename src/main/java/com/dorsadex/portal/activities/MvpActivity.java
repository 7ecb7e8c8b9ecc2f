/*
 * Base for screens driven by an auth presenter. It forwards lifecycle callbacks to the presenter,
 * attaches itself as the view on each resume, and serves the progress callbacks with one dialog
 * fragment created in onCreate. Subclasses must call setPresenter before onStart, because every
 * lifecycle override uses the presenter without a null check.
 */
package com.dorsadex.portal.activities;

import android.os.Bundle;

import app.auth.presenter.AuthPresenter;
import app.auth.presenter.AuthView;
import app.activation.fragments.ProgressDialogFragment;

public abstract class MvpActivity<T extends AuthPresenter> extends BaseActivity
        implements AuthView {

    private ProgressDialogFragment progressDialog;
    private T presenter;

    @Override
    public void hideProgress() {
        // Resets and dismisses only a dialog that is currently showing; if nothing is showing, the
        // call does nothing.
        if(progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
            progressDialog.setProgress(0, false, false);
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialogFragment();
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        presenter.onStop();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.onResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.attach(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        presenter.onPause();
        super.onStop();
    }

    @Override
    public void setRequestCount(int requestCount) {
        // Count updates are dropped while the dialog is not on screen.
        if(progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
            progressDialog.setProgress(requestCount, true, false);
        }
    }

    @Override
    public void updateProgress(int labelId, int maxProgress) {
        // The message and maximum are set first, so they apply both when an open dialog is reset
        // to zero and when a new one is shown under the tag DIALOG_PROGRESS.
        progressDialog.setMessage(labelId);
        progressDialog.setMaxProgress(maxProgress);
        if(progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
            progressDialog.setProgress(0, false, true);
        } else {
            progressDialog.show(getSupportFragmentManager(), "DIALOG_PROGRESS");
        }
    }

    protected final T getPresenter() {
        return presenter;
    }

    protected final void setPresenter(T p) {
        this.presenter = p;
    }
}
