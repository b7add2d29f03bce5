/*
 * Builds a dialog with one labelled text input per form field passed in through newInstance, keeps
 * each field's current text in formValues keyed by the field key, and on OK hands that map to the
 * listener only when no value is empty. newInstance stores the field list in the fragment
 * arguments, and onCreateView reads it back and attaches a text watcher per input so the map
 * follows every edit. onClick then validates and submits, or on Back closes both the dialog and
 * the host activity.
 */
package app.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.item.FormField;

import androidx.fragment.app.DialogFragment;

import com.lanvato.R;
import com.lanvato.activities.PdfViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FormDialog#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FormDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the field list and onCreateView reads it back.
     */
    private static final String param_fields = "com.lanvato.dialogs.FormDialog.param_params";

    /**
     * Set by the host before the dialog is shown; the click handler casts it to PdfViewActivity,
     * so any other implementation fails with ClassCastException.
     */
    public FormDialog.OnFormSubmitListener listener;
    /**
     * Maps each field key to its current trimmed text; stays null when the arguments hold no
     * fields, and then OK does nothing and the dialog stays open.
     */
    public HashMap<String, String> formValues;


    public FormDialog() {
        // Required empty public constructor
    }

    /**
     *
     * @return A new instance of fragment FormDialog.
     */
    public static FormDialog newInstance(ArrayList<FormField> formFields) {
        FormDialog fragment = new FormDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(param_fields, formFields);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_form, null);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);

        if (getDialog().getWindow() != null)
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (getArguments() != null) {
            List<FormField> formFields = getArguments().getParcelableArrayList(param_fields);
            LinearLayout fieldContainer = view.findViewById(R.id.container);
            if (formFields != null && formFields.size() > 0) {
                formValues = new HashMap<>();
                for (FormField field : formFields) {
                    // Fields with a null key or the key reg get no input and no entry in
                    // formValues, so they are never validated or submitted.
                    if (field.key != null && !field.key.equals("reg")) {
                        LayoutInflater layoutInflater = getLayoutInflater();
                        View fieldView = layoutInflater.inflate(R.layout.view_input, null);
                        ((TextView) fieldView.findViewById(R.id.tv_label)).setText(field.label);
                        EditText editText = fieldView.findViewById(R.id.et_input);
                        // Seeding each key here means an untouched field counts as empty on OK;
                        // two fields sharing a key write to the same entry, and the last edit
                        // wins.
                        formValues.put(field.key, editText.getText().toString());
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Whitespace-only input trims to empty, so it fails validation
                                // just like a blank field.
                                formValues.put(field.key, String.valueOf(s).trim());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        fieldContainer.addView(fieldView);
                    }
                }
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back closes the host activity too, not only the dialog.
                if (listener != null) {
                ((PdfViewActivity) listener).finish();
                }
                dismiss();
                break;
            case R.id.btn_ok:
                if (formValues != null) {
                    boolean validated = true;
                    for (Map.Entry<String, String> entry : formValues.entrySet()) {
                        // One empty value is enough to block submission; for example, with name
                        // filled and phone blank the toast shows and the dialog stays open.
                        if (entry.getValue().isEmpty()) {
                            validated = false;
                            break;
                        }
                    }
                    if (validated) {
                        // If every field was skipped, formValues is an empty map that passes the
                        // check, so the host receives an empty map.
                        if (listener != null) {
                            ((PdfViewActivity) listener).onFormSubmit(formValues);
                        }
                        dismiss();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.fill_required_fields), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

        /*
        * Callbacks
        * */
    public interface OnFormSubmitListener {
    }
}
