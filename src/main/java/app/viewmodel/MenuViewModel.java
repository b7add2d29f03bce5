/*
 * Survives MainActivity's configuration changes, holding the LiveData for the menu and scan
 * results.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data.MenuResource;
import app.data.ScanResource;

/**
 * Kept by MainActivity: the menu, requested once, and the state of the last scanned code.
 */
public class MenuViewModel extends ViewModel {
    /**
     * Not initialized here, so it stays null until assigned; scanData below exists from
     * construction.
     */
    public MutableLiveData<MenuResource> menuData;
    public final MutableLiveData<ScanResource> scanData = new MutableLiveData<>();
}
