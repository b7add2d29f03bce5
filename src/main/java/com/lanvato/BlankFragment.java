package com.lanvato;

import a.a.a.a.a_2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import b.r.c_2;
import b.r.j;
import b.r.o;

public class BlankFragment extends Fragment {
    @Override
    public void J(Bundle savedInstanceState) {
        super.J(savedInstanceState);
        Bundle arguments = this.g;
        if (arguments != null) {
            arguments.getString("param1");
            this.g.getString("param2");
        }
    }

    /**
     * Static so it can serve directly as a click listener through a method reference; the
     * controller is resolved from the clicked view.
     */
    public static void navigateToLogin(View v) {
        NavController controller = a_2.w(v);
        // The action is looked up from the top of the back stack, or from the graph when it is empty
        j currentNode;
        if (controller.h.isEmpty()) {
            currentNode = controller.d;
        } else {
            currentNode = controller.h.getLast().c;
        }
        if (currentNode == null) {
            throw new IllegalStateException("no current navigation node");
        }
        // Null when the current node has no such action; the same id is then tried directly as a
        // destination id.
        c_2 action = currentNode.b(R.id.action_blankFragment_to_loginActivity);
        o navOptions;
        int destinationId;
        Bundle args;
        if (action != null) {
            navOptions = action.b;
            destinationId = action.a;
            Bundle defaultArgs = action.c;
            // The action's default arguments go into a new bundle, so later changes to args do not
            // alter the action's own bundle.
            if (defaultArgs != null) {
                args = new Bundle();
                args.putAll(defaultArgs);
            } else {
                args = null;
            }
        } else {
            destinationId = R.id.action_blankFragment_to_loginActivity;
            navOptions = null;
            args = null;
        }
        // An action without a destination only pops the back stack
        if (destinationId == 0 && navOptions != null) {
            int popUpTo = navOptions.b;
            if (popUpTo != -1) {
                // Pops to navOptions.b with navOptions.c; controller.a() runs only when the pop
                // returns true, and nothing is navigated either way.
                if (controller.f(popUpTo, navOptions.c)) {
                    controller.a();
                }
                return;
            }
        }
        // Reached with id 0 only when navOptions is null or its popUpTo is -1.
        if (destinationId == 0) {
            throw new IllegalArgumentException("Destination id == 0 can only be used in conjunction with a valid navOptions.popUpTo");
        }
        j destination = controller.b(destinationId);
        if (destination == null) {
            // The message names the destination, and also the action when one was found.
            String destinationName = j.c(controller.a_5, destinationId);
            if (action != null) {
                throw new IllegalArgumentException("Navigation destination " + destinationName
                        + " referenced from action "
                        + j.c(controller.a_5, R.id.action_blankFragment_to_loginActivity)
                        + " cannot be found from the current destination " + currentNode);
            }
            throw new IllegalArgumentException("Navigation action/destination " + destinationName
                    + " cannot be found from the current destination " + currentNode);
        }
        controller.d(destination, args, navOptions, null);
    }

    @Override
    public void P() {
        E = true;
    }

    @Override
    public void G(Context context) {
        super.G(context);
    }

    @Override
    public View M(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View res = inflater.inflate(R.layout.fragment_blank, container, false);
        final TextView tv1 = (TextView) res.findViewById(R.id.text);
        final Button button = (Button) res.findViewById(R.id.button);
        // navigateToLogin takes a View, so the reference matches View.OnClickListener.
        button.setOnClickListener(BlankFragment::navigateToLogin);
        return res;
    }
}
