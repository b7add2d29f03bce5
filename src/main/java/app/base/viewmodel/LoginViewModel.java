/*
 * Holds the test login's state for observers; completeLogin publishes a SUCCESSFUL result carrying
 * the register.
 */
package app.base.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.base.status.ResourceStatus;
import app.base.status.StatusResult;

public class LoginViewModel extends ViewModel {
    public final MutableLiveData<StatusResult> state = new MutableLiveData<>();

    public void completeLogin(String register) {
        // setValue, unlike postValue, must be called on the main thread.
        state.setValue(new StatusResult(ResourceStatus.SUCCESSFUL, register));
    }
}
