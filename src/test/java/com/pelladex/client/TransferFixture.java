package com.pelladex.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelladex.client.model.NodeData;
import com.pelladex.client.provider.FilesProvider;
import com.pelladex.client.ui.directory.DirectoryActivity;
import com.pelladex.client.util.FileUtils;
import com.pelladex.sdk.model.CreateFolderRequest;
import com.pelladex.sdk.model.CreateRoomRequest;
import com.pelladex.sdk.model.FileUploadRequest;
import com.pelladex.stub.server.StubHttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;

/**
 * What the transfer tests share: a fresh stand-in server, the app logged in to it through its own
 * services, the content provider of the app that Robolectric does not create, nodes put on the
 * server, and the directory screen with its rows.
 */
public final class TransferFixture {

    public final StubHttpServer server;
    public final PelladexApplication app;
    public final AppHost host;

    public TransferFixture() throws Exception {
        server = new StubHttpServer();
        server.start();
        app = (PelladexApplication) RuntimeEnvironment.getApplication();
        app.setServerUrl(server.getUrl());
        host = new AppHost(app);
        host.logIn();
        installFilesProvider();
    }

    /**
     * Robolectric creates no manifest providers, and its setupContentProvider gives a provider the
     * base context; the platform gives the app's own providers the Application, which
     * FilesProvider relies on. So it is attached here as the platform does.
     */
    private void installFilesProvider() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.pelladex.files";
        info.name = FilesProvider.class.getName();
        info.packageName = app.getPackageName();
        info.grantUriPermissions = true;
        FilesProvider provider = new FilesProvider();
        provider.attachInfo(app, info);
        ShadowContentResolver.registerProviderInternal(info.authority, provider);
    }

    public void stop() {
        server.stop();
        AppDatabaseReset.reset();
    }

    // Server content, put there as another client of the server would

    public long createRoom(String name) throws Exception {
        return app.getPelladexClient().nodes().createRoom(new CreateRoomRequest.Builder(name)
                .build()).getId();
    }

    public long createFolder(long parentId, String name) throws Exception {
        return app.getPelladexClient().nodes().createFolder(
                new CreateFolderRequest.Builder(parentId, name).build()).getId();
    }

    public long putFile(long parentId, String name, byte[] content) throws Exception {
        return app.getPelladexClient().nodes().uploadFile("fixture",
                new FileUploadRequest.Builder(parentId, name).build(),
                new ByteArrayInputStream(content), content.length, null).getId();
    }

    // Other apps

    /** Installs an app whose activity answers the action for the MIME type. */
    public void installHandler(String action, String mimeType, String scheme) throws Exception {
        ComponentName component = new ComponentName("org.example.viewer",
                "org.example.viewer.Handler" + Math.abs((action + mimeType).hashCode()));
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory("android.intent.category.DEFAULT");
        if (mimeType != null) {
            filter.addDataType(mimeType);
        }
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    // The directory screen

    /** Starts the directory screen as the start screen does for a logged-in user. */
    public DirectoryActivity openDirectory() {
        ActivityController<DirectoryActivity> controller =
                Robolectric.buildActivity(DirectoryActivity.class).setup();
        host.runUntil(() -> true, 0);
        return controller.get();
    }

    /** Waits until the current folder lists the row, then taps it. */
    public NodeData tapRow(DirectoryActivity activity, String name) {
        NodeData[] found = new NodeData[1];
        int[] position = new int[1];
        host.runUntil(() -> {
            ListView list = currentList(activity);
            if (list == null) {
                return false;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                NodeData node = (NodeData) list.getAdapter().getItem(i);
                if (node != null && name.equals(FileUtils.buildName(node.getType(),
                        node.getName(), node.getExtension()))) {
                    found[0] = node;
                    position[0] = i;
                    return true;
                }
            }
            return false;
        }, 10000);
        ListView list = currentList(activity);
        list.performItemClick(list.getChildAt(position[0]), position[0],
                list.getAdapter().getItemId(position[0]));
        host.runUntil(() -> true, 0);
        return found[0];
    }

    /** The row's view in the current folder, once it is listed. */
    public View rowView(DirectoryActivity activity, long nodeId) {
        ListView list = currentList(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == nodeId) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    /** Opens the room, then the folders below it, as rows tapped one after another. */
    public void openPath(DirectoryActivity activity, String... names) {
        for (String name : names) {
            tapRow(activity, name);
        }
    }

    private static ListView currentList(DirectoryActivity activity) {
        View content = activity.findViewById(R.id.container_content);
        return content != null ? findVisibleList(content) : null;
    }

    private static ListView findVisibleList(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findVisibleList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
