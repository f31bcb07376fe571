package com.calvenex.ifdb.components;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvenex.ifdbapp.R;

/**
 * Drives the search box held in container (scope spinner, text field, close button). The box is
 * open while the container is visible.
 */
public class SearchBar {
    private final Activity activity;
    private final View container;
    private final Spinner scopeSpinner;
    private final EditText searchField;
    private SearchListener searchListener;
    private SearchCloseListener closeListener;

    /**
     * A non-null query is put back in the field before any listener is set, so it is not reported
     * as typed.
     */
    public SearchBar(Activity activity, View container, String query) {
        this.activity = activity;
        this.container = container;
        scopeSpinner = container.findViewById(R.id.search_scope);
        searchField = container.findViewById(R.id.search_field);
        Button closeButton = container.findViewById(R.id.search_close);

        if (query != null)
            searchField.setText(query);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits made before a listener is set are not reported; a later setText is
                // reported like typing.
                if (searchListener != null)
                    searchListener.onQueryChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The keyboard's search key, or Enter on a hardware keyboard, starts the search.
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key-down counts, so one Enter press does not search twice.
                boolean enterPressed = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enterPressed) {
                    hideKeyboard();
                    if (searchListener != null)
                        searchListener.onSearch(searchField.getText().toString());
                    // Handled, so the field does not also run its default editor action.
                    return true;
                }
                return false;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * false collapses the scope spinner to no width; true lets it take the width it needs.
     */
    public void setScopeSpinnerWidth(boolean visible) {
        ViewGroup.LayoutParams params = scopeSpinner.getLayoutParams();
        // Zero width keeps the spinner and its selection in the layout while showing nothing.
        params.width = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        scopeSpinner.setLayoutParams(params);
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setCloseListener(SearchCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void open() {
        container.setVisibility(View.VISIBLE);
        // showSoftInput acts on the focused view, so the field takes focus first.
        searchField.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the box and reports it; the typed text is kept for the next open.
     */
    public void close() {
        // Closing an already closed box still hides the keyboard and notifies the listener.
        hideKeyboard();
        container.setVisibility(View.GONE);
        if (closeListener != null)
            closeListener.onClosed();
    }

    public boolean isOpen() {
        // INVISIBLE counts as closed as well as GONE.
        return container.getVisibility() == View.VISIBLE;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    public interface SearchListener {
        void onSearch(String query);

        void onQueryChanged(String text);
    }

    public interface SearchCloseListener {
        void onClosed();
    }
}
