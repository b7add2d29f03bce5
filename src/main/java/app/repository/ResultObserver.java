/*
 * Connects the Retrofit observable for getMenu to the menu LiveData, leaving the parsing to
 * MenuRepository.
 */
package app.repository;

import androidx.lifecycle.MutableLiveData;

import app.data.MenuResource;
import app.data.ResourceStatus;

import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Puts the getMenu answer into its holder: SUCCESSFUL with the menu, or FAILED. It is called on
 * the request's thread, so it posts.
 */
public class ResultObserver implements Observer<JsonObject> {
    private final MenuRepository repository;
    private final MutableLiveData<MenuResource> data;

    public ResultObserver(MenuRepository repository, MutableLiveData<MenuResource> data) {
        this.repository = repository;
        this.data = data;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(JsonObject json) {
        // Parsing runs on the request thread, and postValue hands the result to the main thread.
        // If several posts land before the main thread runs, only the last is delivered.
        data.postValue(repository.menu(json));
    }

    @Override
    public void onError(Throwable e) {
        // Any error, whether an HTTP failure such as a 500 or a failed connection, becomes FAILED
        // with a null menu.
        data.postValue(new MenuResource(ResourceStatus.FAILED));
    }

    @Override
    public void onComplete() {
    }
}
