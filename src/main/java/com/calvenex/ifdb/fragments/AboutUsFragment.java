/*
 * Runs the about-us screen by inflating fragment_about_us and binding its views once onViewCreated
 * fires this fragment's own notifier. onViewChanged then binds toolbar and versionView, attaches
 * click listeners to five rows that call the base class's dial and open methods, and calls
 * setupToolbar last. Registration with the notifier happens in onCreate, findViewById searches the
 * saved root view, and onDestroyView releases the root and both bound views.
 */
package com.calvenex.ifdb.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvenex.ifdb.components.CustomTextView;
import com.calvenex.ifdbapp.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutUsFragment extends AboutUsBaseFragment implements HasViews, OnViewChangedListener {
	private View rootView;

	/**
	 * Notifies registered listeners once the views exist.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is made current only while initialize and super.onCreate run,
		// then the previous one is put back.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
		initialize(savedInstanceState);

		super.onCreate(savedInstanceState);

		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		// Returns null outside the span between onCreateView and onDestroyView, so lookups there
		// give null instead of throwing.
		return rootView == null ? null : rootView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The about-us layout is inflated only if the superclass provides no view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		rootView = null;
		toolbar = null;
		// Cleared so the base class keeps no view from the destroyed hierarchy; the next
		// onViewChanged binds them again.
		versionView = null;
	}

	private void initialize(Bundle savedInstanceState) {
		// Registers while onCreate has made this fragment's notifier current, so onViewCreated's
		// notify reaches this listener.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		onViewChangedNotifier.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar);
		// The cast assumes the view with id version is a CustomTextView; any other type throws
		// ClassCastException here.
		versionView = (CustomTextView) hasViews.findViewById(R.id.version);

		View phone = hasViews.findViewById(R.id.phone);
		View ifcUrl = hasViews.findViewById(R.id.ifcUrl);
		View aboutIfc = hasViews.findViewById(R.id.aboutIFC);
		View aboutApp = hasViews.findViewById(R.id.aboutApp);
		View references = hasViews.findViewById(R.id.references);

		// Each row is optional: a missing id leaves that row without a listener instead of causing
		// a null dereference.
		if (phone != null) {
			phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AboutUsFragment.this.dialPhone();
				}
			});
		}
		if (ifcUrl != null) {
			ifcUrl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AboutUsFragment.this.openIfcWebsite();
				}
			});
		}

		if (aboutIfc != null) {
			aboutIfc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AboutUsFragment.this.openAboutIfc();
				}
			});
		}

		if (aboutApp != null) {
			aboutApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AboutUsFragment.this.openAboutApp();
				}
			});
		}

		if (references != null) {
			references.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AboutUsFragment.this.openReferences();
				}
			});
		}

		// Must come after binding, because setupToolbar reads both toolbar and versionView.
		setupToolbar();
	}
}
