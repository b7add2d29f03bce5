/*
 * The menu tab is tested against a local MockWebServer. The api.url property points retrofit() at
 * the server, and queued responses drive the success, failure and retry paths. The connectivity
 * shadow forces the offline message.
 */
package com.lanvato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.TabFragment;
import app.item.FormField;

import com.lanvato.activities.MainActivity;
import com.lanvato.activities.PdfViewActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MenuTabTest extends AppTest {
    /**
     * Two groups with one service each, so the list shows four rows. Only the first service has
     * fields, two of them, and neither service has a code or icon.
     */
    static final String MENU = "{\"menu\": ["
            + "{\"name\": \"Иргэний\", \"services\": [{\"name\": \"Лавлагаа\", \"url\": \"http://doc.example/ws105\","
            + " \"fields\": [{\"key\": \"reg\", \"label\": \"Регистр\"}, {\"key\": \"year\", \"label\": \"Он\"}]}]},"
            + "{\"name\": \"Паспорт\", \"services\": [{\"name\": \"Паспортын лавлагаа\", \"url\": \"http://doc.example/ws122\"}]}]}";

    final MockWebServer server = new MockWebServer();

    @Before
    public void api() throws Exception {
        server.start();
        // Set before any activity starts, because retrofit() reads it when building the client.
        System.setProperty("api.url", server.url("/trexapi/").toString());
    }

    @After
    public void stop() throws Exception {
        // Cleared so that later tests fall back to the default address.
        System.clearProperty("api.url");
        server.shutdown();
    }

    @Test
    public void theMenuArrivesAndShowsAsHeadersWithTheirServices() throws Exception {
        // The one-second header delay keeps the request pending, so the progress bar can be seen.
        server.enqueue(new MockResponse().setBody(MENU).setHeadersDelay(1, TimeUnit.SECONDS));
        MainActivity activity = main();
        TabFragment tab = page(activity, 1);
        assertEquals(View.VISIBLE, tab.progressBar.getVisibility());
        waitFor(() -> tab.recyclerView.getAdapter() != null);
        // The request carries exactly one query parameter.
        assertEquals("turul=getMenu", server.takeRequest().getRequestUrl().query());
        assertEquals(View.GONE, tab.progressBar.getVisibility());
        RecyclerView list = tab.recyclerView;
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        // Collapsing the first header hides its one service.
        assertEquals(3, list.getAdapter().getItemCount());

        row(list, 0).performClick();
        // Once expanded again, row 1 is that service.
        row(list, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Лавлагаа", intent.getStringExtra("service_name"));
        assertEquals("http://doc.example/ws105", intent.getStringExtra("service_url"));
        ArrayList<FormField> fields = intent.getParcelableArrayListExtra("service_fields");
        // The second field's label survives the parcel round trip, in order.
        assertEquals("Он", fields.get(1).label);
    }

    @Test
    public void aFailedRequestGivesTheFailedToastAndIsSentAgainWhenTheTabShowsAgain() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        // Two answers are queued in order: the first visit gets the 500 and the retry gets the
        // menu.
        server.enqueue(new MockResponse().setBody(MENU));
        MainActivity activity = main();
        page(activity, 1);
        waitFor(() -> activity.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast()));
        // Leaving the tab and coming back is what resends the request.
        page(activity, 0);
        TabFragment tab = page(activity, 1);
        waitFor(() -> tab.recyclerView.getAdapter() != null);
    }

    @Test
    public void offlineTheFailureAsksToCheckTheConnection() throws Exception {
        // With the server down, the request fails. With no active network, the failure reads as a
        // connection problem rather than the generic failure message.
        server.shutdown();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = main();
        page(activity, 1);
        waitFor(() -> activity.getString(R.string.check_internet_conn).equals(ShadowToast.getTextOfLatestToast()));
    }
}
