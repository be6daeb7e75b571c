package com.pelladex.client.ui.directory;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelladex.client.AppHost;
import com.pelladex.client.R;
import com.pelladex.client.model.NodeData;

import org.robolectric.Robolectric;

/**
 * Drives a screen that lists a folder's nodes (the directory, or the folder choice for files
 * shared into the app) as a user does: waits for a row, taps it, or opens its more sheet and taps
 * an action there.
 */
public final class DirectoryScreen {

    private final AppHost mHost;
    private final FragmentActivity mActivity;

    public DirectoryScreen(AppHost host, FragmentActivity activity) {
        mHost = host;
        mActivity = activity;
    }

    /** Opens the directory at its root, as the start screen does after the login. */
    public static DirectoryScreen open(AppHost host) {
        return new DirectoryScreen(host,
                Robolectric.buildActivity(DirectoryActivity.class).setup().get());
    }

    public FragmentActivity activity() {
        return mActivity;
    }

    /** Taps the row of the node with this name, once it is listed. */
    public void tap(String name) {
        ListView list = list();
        int position = waitForRow(name);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()),
                position, list.getItemIdAtPosition(position));
        mHost.runUntil(() -> true, 0);
    }

    /** Opens the more sheet of the row of the node with this name and taps the given action. */
    public void more(String name, int actionId) {
        ListView list = list();
        int position = waitForRow(name);
        list.getChildAt(position - list.getFirstVisiblePosition())
                .findViewById(R.id.icon_more).performClick();
        mHost.runUntil(() -> sheet() != null && sheet().findViewById(actionId) != null, 10000);
        sheet().findViewById(actionId).performClick();
        mHost.runUntil(() -> true, 0);
    }

    /** Waits until the node with this name is listed and laid out; gives its position. */
    public int waitForRow(String name) {
        mHost.runUntil(() -> {
            int position = position(name);
            ListView list = list();
            return position >= 0
                    && list.getChildAt(position - list.getFirstVisiblePosition()) != null;
        }, 10000);
        return position(name);
    }

    private int position(String name) {
        ListView list = list();
        if (list == null || list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NodeData && name.equals(fullName((NodeData) item))) {
                return i;
            }
        }
        return -1;
    }

    /** The name as the server has it: the list row keeps the extension apart. */
    private static String fullName(NodeData node) {
        String extension = node.getExtension();
        return extension != null && !extension.isEmpty()
                ? node.getName() + "." + extension : node.getName();
    }

    private ListView list() {
        return mActivity.findViewById(R.id.list);
    }

    private View sheet() {
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MoreDialogFragment) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                return dialog != null ? dialog.getWindow().getDecorView() : null;
            }
        }
        return null;
    }
}
