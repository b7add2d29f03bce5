/*
 * Shows a confirm dialog with a title and body taken from the newInstance arguments; Yes runs the
 * optional callback and then closes, No just closes.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lanvato.R;

public class SimpleDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle keys pairing newInstance with onCreateView; both sides must use the same strings.
     */
    private static final String param_title = "com.example.mng.gepay.dialogs.SimpleDialog.param_title";
    private static final String param_body = "com.example.mng.gepay.dialogs.SimpleDialog.param_body";

    /**
     * Set by the host after creating the dialog; it is not kept in the arguments, so a dialog
     * recreated by the framework has none until it is set again.
     */
    public OnConfirmListener callback;


    public SimpleDialog() {
        // Required empty public constructor
    }

    /**
     * Title and body may be null; setText then shows nothing.
     */
    public static SimpleDialog newInstance(String title, String body) {
        SimpleDialog fragment = new SimpleDialog();
        Bundle args = new Bundle();
        args.putString(param_title, title);
        args.putString(param_body, body);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_simple, null);
        view.findViewById(R.id.btn_yes).setOnClickListener(this);
        view.findViewById(R.id.btn_no).setOnClickListener(this);

        // If there are no arguments, dismiss() runs instead of filling in the title and
        // body.
        if (getArguments() != null) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(getArguments().getString(param_title));
            ((TextView) view.findViewById(R.id.tv_body)).setText(getArguments().getString(param_body));
        } else
            dismiss();

        // The title bar is turned off so only the inflated layout shows.
        if (getDialog().getWindow() != null)
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing here drops the reference to the host once the fragment is destroyed, so a later
        // click cannot reach it.
        callback = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break here. Yes runs the callback if one is set, then falls through so
            // both buttons reach dismiss().
            case R.id.btn_yes:
                if (callback != null) {
                    callback.onConfirm();
                }
            case R.id.btn_no:
                dismiss();
                break;
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
