/*
 * Drives the service-document screen through its form dialog. Setup saves a register as the login,
 * opens PdfViewActivity with three form fields, runs the main looper and keeps the view of the
 * fragment tagged "form". The tests then press the dialog's OK and back buttons. They check the
 * toast, the WebView's last loaded URL and whether the activity finishes.
 */
package com.lanvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.base.AppUtils;
import app.dialog.FormDialog;
import app.item.FormField;

import com.lanvato.activities.PdfViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class ServiceDocumentTest extends AppTest {
    PdfViewActivity activity;
    View form;

    @Before
    public void openTheForm() {
        // Only the register is stored, and the first test later expects it to reach the document
        // URL as the "reg" query parameter.
        AppUtils.saveLogin("", "аб12345678");
        ArrayList<FormField> fields = new ArrayList<>(Arrays.asList(
                new FormField("reg", "Регистр"), new FormField("year", "Он"), new FormField(null, "Тайлбар")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfViewActivity.class)
                .putExtra("service_name", "Лавлагаа").putExtra("service_url", "http://doc.example/ws105")
                .putParcelableArrayListExtra("service_fields", fields);
        activity = Robolectric.buildActivity(PdfViewActivity.class, intent).setup().get();
        // Idling runs what setup posted to the main looper, so the "form" fragment can be looked
        // up on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        form = ((FormDialog) activity.getSupportFragmentManager().findFragmentByTag("form")).getView();
    }

    @Test
    public void onlyAFilledFormLoadsTheDocumentWithItsValuesAndTheRegister() {
        LinearLayout inputs = form.findViewById(R.id.container);
        // Of the three fields, the test expects only one input row: "reg" comes from the saved
        // login, and the field with a null key is not an input.
        assertEquals(1, inputs.getChildCount());
        ((EditText) inputs.getChildAt(0).findViewById(R.id.et_input)).setText("  ");
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.fill_required_fields), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());

        ((EditText) inputs.getChildAt(0).findViewById(R.id.et_input)).setText(" 2020 ");
        form.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Uri loaded = Uri.parse(shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("/ws105", loaded.getPath());
        assertEquals("2020", loaded.getQueryParameter("year"));
        assertEquals("аб12345678", loaded.getQueryParameter("reg"));
        // A successful submit also removes the form dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("form"));
    }

    @Test
    public void theFormsBackButtonLeaves() {
        form.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
