/*
 * A register-number and password form whose login runs through LoginViewModel's LiveData state.
 * onClick checks the fields and shows a toast for the first problem found. Otherwise it either
 * posts LOADING and, half a second later, asks the view model to complete the login, or posts
 * ERROR at once. handleLoginState observes that state. LOADING shows a progress dialog that cannot
 * be cancelled. ERROR hides the dialog and shows a failure toast. SUCCESSFUL saves the login from
 * the result message and opens MainActivity in a fresh task.
 */
package com.lanvato.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.base.AppUtils;
import app.base.status.ResourceStatus;
import app.base.status.StatusResult;
import app.base.viewmodel.LoginViewModel;

import com.lanvato.R;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    public LoginViewModel viewModel;

    public TextInputEditText registerField;
    public TextInputEditText passwordField;

    public ProgressDialog loadingDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        registerField = findViewById(R.id.et_register);
        passwordField = findViewById(R.id.et_pass);

        Button loginButton = findViewById(R.id.btn_get_otp);
        loginButton.setOnClickListener(this);

        // ViewModelProvider keeps the view model across configuration changes; observing with this
        // activity as owner stops updates once the activity is destroyed.
        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        viewModel.state.observe(this, this::handleLoginState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_otp) {
            // Lowercasing lets upper-case letters pass the pattern below.
            String registerNumber = Objects.requireNonNull(registerField.getText()).toString().toLowerCase();
            String password = Objects.requireNonNull(passwordField.getText()).toString();
            String error = null;
            // The pattern needs exactly two lowercase Cyrillic letters from а to я, then eight
            // digits, ten characters in all; Latin letters fail it.
            if (!registerNumber.matches("[а-я]{2}[0-9]{8}")) {
                error = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0438\u0439\u043d \u0434\u0443\u0433\u0430\u0430\u0440 \u0431\u0438\u0448 \u0431\u0430\u0439\u043d\u0430 !";
            } else if (password.length() < 1) {
                error = "\u041d\u0443\u0443\u0446 \u04af\u0433 \u043e\u0440\u0443\u0443\u043b\u043d\u0430 \u0443\u0443 !";
            }
            if (error != null) {
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            } else {
                // Only the fixed test password is accepted; the result follows after a short delay
                if (password.equals("test") && registerNumber.length() == 10) {
                    // setValue must run on the main thread, which is where onClick runs.
                    viewModel.state.setValue(new StatusResult(ResourceStatus.LOADING));
                    // This Handler binds to the main looper, so completeLogin also runs on the
                    // main thread after 500 ms.
                    new Handler().postDelayed(() -> viewModel.completeLogin(registerNumber), 500L);
                    return;
                }
                viewModel.state.setValue(new StatusResult(ResourceStatus.ERROR));
            }
        }
    }

    /**
     * A null value gives the generic failure toast and leaves the dialog as it is.
     */
    public final void handleLoginState(StatusResult resource) {
        if (resource == null) {
            Toast.makeText(this, getString(R.string.failed), Toast.LENGTH_LONG).show();
            return;
        }
        switch (resource.status) {
            case SUCCESSFUL:
                showLoading(false);
                // Saves resource.message as the login before MainActivity reads the login state.
                AppUtils.saveLogin("", resource.message);
                Intent intent = new Intent(this, MainActivity.class);
                // setFlags replaces any existing flags; NEW_TASK with CLEAR_TASK clears this task,
                // so back does not return to the form.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case LOADING:
                showLoading(true);
                break;
            case ERROR:
                showLoading(false);
                Toast.makeText(this, getString(R.string.failed), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * The dialog is built on first use and then reused; on the first call it is created before
     * show or dismiss, so dismiss never meets a null.
     */
    public final void showLoading(boolean visible) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.setCancelable(false);
        }
        if (visible) loadingDialog.show();
        else loadingDialog.dismiss();
    }
}
