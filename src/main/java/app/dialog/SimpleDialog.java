package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import b.m.d.c_2;

import com.lanvato.R;

public class SimpleDialog extends c_2 implements View.OnClickListener {

    private static final String param_title = "com.example.mng.gepay.dialogs.SimpleDialog.param_title";
    private static final String param_body = "com.example.mng.gepay.dialogs.SimpleDialog.param_body";

    public OnConfirmListener callback;


    public SimpleDialog() {
        // Required empty public constructor
    }

    @Override
    public View M(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_simple, null);
        view.findViewById(R.id.btn_yes).setOnClickListener(this);
        view.findViewById(R.id.btn_no).setOnClickListener(this);

        // If there are no arguments, y0(false, false) runs instead of filling in the title and
        // body.
        if (g != null) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(g.getString(param_title));
            ((TextView) view.findViewById(R.id.tv_body)).setText(g.getString(param_body));
        } else
            y0(false, false);

        if (h0.getWindow() != null)
            h0.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @Override
    public void P() {
        super.P();
        // Clearing the callback here means no later click reaches the old listener.
        callback = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break here. Yes runs the callback if one is set, then falls through so
            // both buttons reach y0(false, false).
            case R.id.btn_yes:
                if (callback != null) {
                    callback.onConfirm();
                }
            case R.id.btn_no:
                y0(false, false);
                break;
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
