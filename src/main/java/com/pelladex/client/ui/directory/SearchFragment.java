/*
 * Turns a directory view into a search screen scoped to the node id from the arguments. An
 * EditText built in code is placed in the toolbar on each start. Every text change stores the
 * string, and reloadData replaces the LiveData query obtained from the presenter, moving the
 * observer from the old query to the new one. Results are swapped into the list, then scroll,
 * selection and an empty-state message are restored. The observer is added in onStartInternally
 * and removed in onStopInternally, and reloadData only touches it while the fragment is at least
 * STARTED.
 */
package com.pelladex.client.ui.directory;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.pelladex.client.R;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.util.DbUtils;
import com.pelladex.client.util.FileUtils;
import com.pelladex.client.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends DirectoryFragment implements TextWatcher,
        TextView.OnEditorActionListener {

    /**
     * Bundle keys for the search text, the first-start flag and the EditText's own saved state.
     */
    private static final String STATE_SEARCH_STRING = "search_string";
    private static final String STATE_INITIALIZED = "initialized";
    private static final String STATE_EDIT_TEXT = "edit_text";


    private long mNodeId;

    /**
     * Stays true after the first start, so the keyboard opens only once, including across
     * recreation through the saved state.
     */
    private boolean mInitialized = false;

    private String mSearchString = "";

    private EditText mEditText;

    /**
     * The current query. It is replaced on each reload, so the observer must come off the old
     * instance before this reference changes.
     */
    private LiveData<List<NodeData>> mSearchNodes;

    private boolean mIsSearchEmpty = true;


    /**
     * One observer instance is kept so that removeObserver can find the one that was added.
     */
    private final Observer<List<NodeData>> mSearchNodesObserver =
            (List<NodeData> searchNodes) -> onSearchNodeDataLoaded(searchNodes);


    @Override
    protected void onCreateInternally() {
        mEnableCopyMove = false;

        // load parameters
        Bundle arguments = getArguments();

        // mNodeId stays 0 when no arguments are given.
        if (arguments != null) {
            mNodeId = arguments.getLong("node_id");
        }

        // load search node data
        loadSearchNodeData();
    }


    @Override
    protected void onCreateInternally(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mSearchString = savedInstanceState.getString(STATE_SEARCH_STRING);
            mInitialized = savedInstanceState.getBoolean(STATE_INITIALIZED);
        }
    }


    @Override
    protected void onCreateViewInternally(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // create & setup edit text, if necessary
        if (mEditText == null) {
            // The EditText is made once per fragment instance and reused when the view is created
            // again, so its listeners are attached only once.
            mEditText = createSearchEditText();

            mEditText.addTextChangedListener(this);
            mEditText.setOnEditorActionListener(this);

            // set edit text colors
            setEditTextBgColor();
        }

        // restore state, if necessary
        if (savedInstanceState != null) {
            // Restores the field's text and cursor from the parcel saved in
            // onSaveInstanceStateInternally.
            Parcelable editTextState = savedInstanceState.getParcelable(STATE_EDIT_TEXT);
            mEditText.onRestoreInstanceState(editTextState);
        }
    }


    private EditText createSearchEditText() {
        // create search edit text
        EditText searchEditText = new EditText(getContext());
        searchEditText.setId(ViewCompat.generateViewId());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        searchEditText.setLayoutParams(layoutParams);
        searchEditText.setBackground(null);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEditText.setMaxLines(1);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        searchEditText.setHint(R.string.hint_search);
        // The IME action key is labelled as a search and reports IME_ACTION_SEARCH, which
        // onEditorAction handles.
        searchEditText.setImeActionLabel(getResources().getString(R.string.action_search),
                EditorInfo.IME_ACTION_SEARCH);

        return searchEditText;
    }


    @Override
    protected void onStartInternally() {
        // add & show search edit view
        FrameLayout editTextContainer = mActivity.getToolbar()
                .findViewById(R.id.toolbar_content);
        // The container is emptied before adding, which drops the field from any earlier start and
        // leaves it as the only toolbar content.
        editTextContainer.removeAllViews();
        editTextContainer.addView(mEditText);
        editTextContainer.setVisibility(FrameLayout.VISIBLE);

        // set focus on search term input field & show keyboard, if necessary (only at first start)
        mEditText.requestFocus();
        // Focus is requested on every start, but the keyboard is shown only on the first.
        if (!mInitialized) {
            mActivity.showKeyboard(mEditText);
            mInitialized = true;
        }

        // register search node data observer
        registerSearchNodeDataObserver();
    }


    @Override
    protected void onSaveInstanceStateInternally(Bundle outState) {
        outState.putString(STATE_SEARCH_STRING, mSearchString);
        outState.putBoolean(STATE_INITIALIZED, mInitialized);
        outState.putParcelable(STATE_EDIT_TEXT, mEditText.onSaveInstanceState());
    }


    @Override
    protected void onStopInternally() {
        // unregister search node data observer
        unregisterSearchNodeDataObserver();
    }


    @Override
    protected void onCreateOptionsMenuInternally(Menu menu, MenuInflater inflater) {
        // add & show search action button
        inflater.inflate(R.menu.fragment_search_action, menu);
    }


    @Override
    protected boolean onOptionsItemSelectedInternally(MenuItem item) {
        // do nothing
        return false;
    }


    @Override
    public void afterTextChanged(Editable s) {
        // A null Editable counts as an empty search. Each change triggers a full reload of the
        // query.
        mSearchString = (s != null) ? s.toString() : "";
        reloadData();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The search action is consumed after hiding the keyboard. Other actions return false and
        // are left to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // close keyboard
            mActivity.hideKeyboard();

            // return success
            return true;
        }

        return false;
    }


    @Override
    protected void onItemClicked(NodeData node) {
        // Hides the keyboard before handing the click to the base directory handling.
        mActivity.hideKeyboard();
        super.onItemClicked(node);
    }


    private void loadSearchNodeData() {
        String searchName = getSearchName(mSearchString);
        String searchExtension = getSearchExtension(mSearchString);

        // With neither a name nor an extension, an empty list is published directly instead of
        // querying the presenter. The observer still receives a value, so the empty message
        // appears.
        if ((searchName == null || searchName.isEmpty()) &&
                (searchExtension == null || searchExtension.isEmpty())) {
            mSearchNodes = new MutableLiveData<>();

            ((MutableLiveData<List<NodeData>>) mSearchNodes).setValue(new ArrayList<>());

            return;
        }

        // A trailing % makes the last part a prefix match. A name part report with a null
        // extension becomes report%. An extension part pd becomes pd%, and the name is passed as
        // it is.
        if (searchExtension == null) {
            searchName = searchName + "%";
        } else {
            searchExtension = searchExtension + "%";
        }

        mSearchNodes = mPresenter.searchNodes(mNodeId, searchName, searchExtension);
    }


    private void registerSearchNodeDataObserver() {
        mSearchNodes.observe(this, mSearchNodesObserver);
    }


    private void unregisterSearchNodeDataObserver() {
        mSearchNodes.removeObserver(mSearchNodesObserver);
    }


    private void onSearchNodeDataLoaded(List<NodeData> searchNodes) {
        // Null and empty lists both count as an empty search for updateInfoViews.
        mIsSearchEmpty = (searchNodes == null) || searchNodes.isEmpty();
        swapData(searchNodes);
        restoreScrollPosition();
        restoreSelection();
        // update info views
        updateInfoViews();
    }


    @Override
    protected void reloadData() {
        // unregister search node data observer
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            unregisterSearchNodeDataObserver();
        }

        // reload search node data
        loadSearchNodeData();
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            registerSearchNodeDataObserver();
        }
    }


    private void updateInfoViews() {
        // Shows the search icon and the empty-search text when there are no results, and hides the
        // info block otherwise.
        if (mIsSearchEmpty) {
            mInfoContainer.setVisibility(View.VISIBLE);
            mInfoIcon.setImageResource(R.drawable.ic_search_black_24dp);
            mInfoTextView.setText(getResources().getString(R.string.search_empty));
        } else {
            mInfoContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void setViewColors() {
        setEditTextBgColor();
    }


    private void setEditTextBgColor() {
        int color = mBrandingHelper.getToolBarIconTextColor();
        UiUtils.setToolbarEditTextTextColor(mEditText, color);
    }


    private String getSearchName(String searchString) {
        // escape search string
        String escapedSearchString = DbUtils.escapeString(searchString);
        // replace wildcard characters
        escapedSearchString = escapedSearchString.replace('*', '%');
        // extract name
        String[] nameAndExtension = FileUtils.getNameAndExtension(escapedSearchString);

        // return result
        return nameAndExtension[0];
    }


    /**
     * Repeats the escaping and wildcard steps of getSearchName and returns index 1, the extension
     * part, which loadSearchNodeData also handles as null.
     */
    private String getSearchExtension(String searchString) {
        // escape search string
        String escapedSearchString = DbUtils.escapeString(searchString);
        // replace wildcard characters
        escapedSearchString = escapedSearchString.replace('*', '%');
        // extract extension
        String[] nameAndExtension = FileUtils.getNameAndExtension(escapedSearchString);

        // return result
        return nameAndExtension[1];
    }

}
