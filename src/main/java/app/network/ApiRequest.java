/*
 * Retrofit interface for the API's single endpoint.
 */
package app.network;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import java.util.Map;

/**
 * The office API: one address, the request named by its parameters (turul=getMenu, turul=checkQr).
 */
public interface ApiRequest {
    /**
     * "." resolves to the base address itself, and the map becomes the query, so {turul: getMenu}
     * sends ?turul=getMenu.
     */
    @GET(".")
    Observable<JsonObject> request(@QueryMap Map<String, String> params);
}
