/*
 * Shows the pending download queue in a list fed by loader 0, which queries
 * DlQueueContract.fullUri for rows whose status is not 2, in ascending id order. onViewCreated
 * builds the adapter and the progress controller with the content hidden. onResume starts the
 * loader, and onLoadFinished swaps in the cursor and reveals the list. The cancel-all menu action
 * opens a confirm dialog targeted at this fragment, and its onConfirm sends service command 30.
 * onLoaderReset detaches the cursor from the adapter.
 */
package com.prirara.ultimatemanga;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.prirara.common.util.ProgressController;
import com.prirara.ultimatemanga.dialog.ConfirmDialogFragment;
import com.prirara.ultimatemanga.dialog.ConfirmDialogListener;
import com.prirara.ultimatemanga.provider.DlQueueContract;

import java.security.InvalidParameterException;

public class DownloadQueueFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        ConfirmDialogListener {

    /**
     * CursorAdapter needs a column named _id, and DownloadQueueAdapter reads the other four by
     * position, so this order must be kept.
     */
    private static final String[] PROJECTION = new String[]{
            "_id",
            "chapterId",
            "status",
            "serieName",
            "chapterName"
    };

    private ListView listView;

    /**
     * True only when the view was created without saved state.
     */
    private boolean firstLoad;
    /**
     * Created in onViewCreated, so the loader callbacks that use it must not run before the view
     * exists; onResume starting the loader keeps that order.
     */
    private ProgressController statusHelper;

    private android.support.v4.widget.CursorAdapter adapter;

    private void bindAdapter() {
        listView.setAdapter(adapter);
    }

    public static DownloadQueueFragment newInstance() {
        return new DownloadQueueFragment();
    }

    @Override
    public Loader onCreateLoader(int loaderType, Bundle bundle) {
        // Only loader id 0 is handled; any other id throws InvalidParameterException.
        switch (loaderType) {
            case 0:
                // every queue entry that is not finished (status 2)
                return new CursorLoader(getActivity(),
                        DlQueueContract.fullUri,
                        PROJECTION,
                        "q1.status<>?",
                        new String[]{String.valueOf(2)},
                        "q1._id asc");
        }
        throw new InvalidParameterException();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            // No container, nothing to show.
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_download_queue_list,
                container, false);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called and the cancel-all action does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        switch (loader.getId()) {
            case 0:
                // Drops the cursor the loader is about to close, so the adapter never reads a
                // closed cursor.
                adapter.changeCursor(null);
                break;
        }
    }

    /**
     * changeCursor also closes the previous cursor, so each reload replaces the old result without
     * leaking it.
     */
    public void onLoadFinished(Loader cursorLoader, Cursor result) {
        switch (cursorLoader.getId()) {
            case 0:
                adapter.changeCursor(result);
                // The content fades in only when the fragment is on screen; a result that arrives
                // earlier is shown without animation.
                if (isResumed()) {
                    statusHelper.setContentShown(true, true);
                } else {
                    statusHelper.setContentShown(true, false);
                }
                break;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks interface delivers Object, so this bridges to the typed Cursor
        // overload above.
        onLoadFinished(loader, (Cursor) data);
    }

    @Override
    public void onConfirm(DialogFragment dialog) {
        // Runs when the cancel-all dialog is confirmed; unlike command 20, command 30 is sent
        // without a chapter id.
        DownloaderService.sendCommand(getActivity(), 30);
        Toast.makeText(getActivity(), R.string.toast_canceling_all_queue,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_download_queue_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();

        // The adapter starts with no cursor, and the list stays hidden until loader 0 delivers
        // one.
        adapter = new DownloadQueueAdapter(this, null);
        listView = (ListView) view.findViewById(R.id.contentView1);
        bindAdapter();

        statusHelper = new ProgressController(getActivity(), view);
        // Hidden without animation so the progress indicator shows during the first load.
        statusHelper.setContentShown(false, false);

        // first run when no state was saved
        firstLoad = false;
        if (savedInstanceState == null) {
            firstLoad = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // actions for action bar
            case R.id.action_cancel_all:
                ConfirmDialogFragment confirmCancelAllDialog = ConfirmDialogFragment
                        .newInstance(R.string.dialog_cancel_all_title,
                                R.string.dialog_cancel_all_message,
                                R.string.dialog_ok, R.string.dialog_cancel);
                // With the target fragment set, the dialog can call onConfirm or onCancel on this
                // fragment even after it is recreated.
                confirmCancelAllDialog.setTargetFragment(this, 0);
                confirmCancelAllDialog.show(getFragmentManager(),
                        "cancel_all");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Dismissing the dialog leaves the queue untouched.
     */
    @Override
    public void onCancel(DialogFragment dialog) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoader reuses an existing loader with id 0, so later resumes get the cached cursor
        // instead of querying again; only the first call reaches onCreateLoader.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
