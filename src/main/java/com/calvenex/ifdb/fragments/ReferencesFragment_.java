/*
 * Completes the references fragment. It inflates fragment_references when the base class returns
 * no view. After onViewCreated it binds the toolbar, wires the four reference links to their open
 * methods and sets up the toolbar. View references are dropped in onDestroyView, so a recreated
 * view is bound afresh.
 */
package com.calvenex.ifdb.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvenex.ifdbapp.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReferencesFragment_ extends ReferencesFragment implements HasViews, OnViewChangedListener {
	/**
	 * Set in onCreateView and cleared in onDestroyView; findViewById searches only inside it.
	 */
	private View rootView;

	/**
	 * Notifies registered listeners once the views exist.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is made current only while registration and super.onCreate run, then the
		// previous one is put back.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
		// Registers on the notifier made current just above, so the notification sent in
		// onViewCreated reaches onViewChanged.
		OnViewChangedNotifier.registerOnViewChangedListener(this);

		super.onCreate(savedInstanceState);

		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		// Returns null before the view is created or after it is destroyed, so lookups at those
		// times find nothing.
		return rootView == null ? null : rootView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// A view returned by the base class is kept, and only a null result falls back to
		// inflating the layout.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_references, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		rootView = null;
		// The toolbar belongs to the destroyed view, so it is dropped along with it.
		toolbar = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The view exists at this point, so the lookups in onViewChanged can find their views.
		onViewChangedNotifier.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar);

		View link1 = hasViews.findViewById(R.id.referencesLink1);
		View link2 = hasViews.findViewById(R.id.referencesLink2);
		View link3 = hasViews.findViewById(R.id.referencesLink3);
		View link4 = hasViews.findViewById(R.id.referencesLink4);

		// A link missing from the layout is skipped rather than causing a failure.
		if (link1 != null) {
			link1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReferencesFragment_.this.openReferenceLink1();
				}
			});
		}
		if (link2 != null) {
			link2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReferencesFragment_.this.openReferenceLink2();
				}
			});
		}
		if (link3 != null) {
			link3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReferencesFragment_.this.openReferenceLink3();
				}
			});
		}
		if (link4 != null) {
			link4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReferencesFragment_.this.openReferenceLink4();
				}
			});
		}

		// Runs last because it needs the toolbar already bound.
		setupToolbar();
	}
}
