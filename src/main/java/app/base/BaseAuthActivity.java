package app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvato.activities.DanLoginActivity;

public abstract class BaseAuthActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When requiresLogin() is true and AppUtils.isLoggedIn() is false, this opens
        // DanLoginActivity and finishes. Override requiresLogin() to skip the check.
        if (requiresLogin() && !AppUtils.isLoggedIn()) {
            startActivity(new Intent(this, DanLoginActivity.class));
            finish();
        }
    }

    public static void goBack(Activity activity, View view) {
        activity.onBackPressed();
    }

    public boolean requiresLogin() {
        return true;
    }
}
