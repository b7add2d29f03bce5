/*
 * A fragment whose button moves, through the Navigation component, along one action toward the
 * login screen. navigateToLogin resolves that action by hand from the current back-stack entry. It
 * then takes the action's destination, options and default arguments, handles an action that only
 * pops, checks that the target is in the graph, and navigates. The other lifecycle overrides only
 * call super.
 */
package com.lanvato;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

public class BlankFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            arguments.getString("param1");
            this.getArguments().getString("param2");
        }
    }

    /**
     * Static, so it can be passed as a View.OnClickListener method reference. v must sit inside a
     * NavHost's view hierarchy, or findNavController throws IllegalStateException.
     */
    public static void navigateToLogin(View v) {
        NavController controller = Navigation.findNavController(v);
        // The action is looked up from the top of the back stack, or from the graph when it is empty
        NavDestination currentNode;
        if (controller.getBackStack().isEmpty()) {
            currentNode = controller.getGraph();
        } else {
            currentNode = controller.getBackStack().getLast().getDestination();
        }
        if (currentNode == null) {
            throw new IllegalStateException("no current navigation node");
        }
        // If the current destination has no such action, the action id itself is used below as a
        // destination id, so it must then name a node in the graph.
        NavAction action = currentNode.getAction(R.id.action_blankFragment_to_loginActivity);
        NavOptions navOptions;
        int destinationId;
        Bundle args;
        if (action != null) {
            navOptions = action.getNavOptions();
            destinationId = action.getDestinationId();
            Bundle defaultArgs = action.getDefaultArguments();
            if (defaultArgs != null) {
                // The defaults are copied into a new Bundle, so the navigate call never gets the
                // action's own Bundle.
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
            // A popUpTo of -1 means no pop target is set, so control falls through to the id check
            // below.
            int popUpTo = navOptions.getPopUpTo();
            if (popUpTo != -1) {
                // Pops to popUpTo (inclusive or not as navOptions says); nothing is navigated.
                controller.popBackStack(popUpTo, navOptions.isPopUpToInclusive());
                return;
            }
        }
        // Reached with id 0 only when there are no options or no pop target; either way there is
        // nowhere to go.
        if (destinationId == 0) {
            throw new IllegalArgumentException("Destination id == 0 can only be used in conjunction with a valid navOptions.popUpTo");
        }
        // Looks the target id up in the graph before navigating, so a missing node gives one of
        // the two messages below.
        NavDestination destination = controller.getGraph().findNode(destinationId);
        if (destination == null) {
            String destinationName = v.getResources().getResourceName(destinationId);
            // The message depends on whether an action was found; with one, it names both the
            // action and its missing destination.
            if (action != null) {
                throw new IllegalArgumentException("Navigation destination " + destinationName
                        + " referenced from action "
                        + v.getResources().getResourceName(R.id.action_blankFragment_to_loginActivity)
                        + " cannot be found from the current destination " + currentNode);
            }
            throw new IllegalArgumentException("Navigation action/destination " + destinationName
                    + " cannot be found from the current destination " + currentNode);
        }
        // args is null when no action was found or the action has no default arguments; a null
        // navOptions means default navigation options.
        controller.navigate(destinationId, args, navOptions);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        final TextView textView = view.findViewById(R.id.text);
        final Button button = view.findViewById(R.id.button);
        // The method reference passes the clicked button as v, so the NavController is found from
        // the button's own view hierarchy.
        button.setOnClickListener(BlankFragment::navigateToLogin);
        return view;
    }
}
