/*
 * Checks the static list tabs: headers collapse and expand their rows, a link opens WebActivity
 * with its name and url, and a pending service shows a toast.
 */
package com.lanvato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.BillFragment;
import app.fragments.ServiceFragment;

import com.lanvato.activities.MainActivity;
import com.lanvato.activities.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ListTabsTest extends AppTest {
    @Test
    public void openDataHeaderTogglesAllFourLinksAndALinkOpensItsPage() {
        MainActivity activity = main();
        RecyclerView list = ((BillFragment) page(activity, 0)).recyclerView;
        // One header plus four links; collapsing leaves only the header.
        assertEquals(5, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        assertEquals(5, list.getAdapter().getItemCount());

        // With the list expanded again, row 2 is the second link.
        row(list, 2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Улсын бүртгэлд бүртгэгдсэн хаягийн жагсаалт", intent.getStringExtra("service_name"));
        assertEquals("http://opendata.burtgel.gov.mn/address", intent.getStringExtra("service_url"));
    }

    @Test
    public void servicesTabHeadersToggleTheirOwnServiceAndAServiceIsComingSoon() {
        RecyclerView list = ((ServiceFragment) page(main(), 2)).recyclerView;
        // Two headers, each with one service; collapsing the header at row 2 hides its service and
        // leaves 3 rows.
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, 2).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 is the first header's service, which is still shown.
        row(list, 1).performClick();
        assertEquals("Тун удахгүй: Цахим үнэмлэх захиалах", ShadowToast.getTextOfLatestToast());
    }
}
