package com.calvenex.ifdb.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvenex.ifdbapp.R;
import org.a.a.a.a_2;
import org.a.a.a.b;
import org.a.a.a.c;

public final class AboutIfcFragment extends AboutIfcBaseFragment implements a_2, b {
	private View rootView;

	/**
	 * Notifies registered listeners once the views exist.
	 */
	private final c delegate = new c();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The delegate is made current only while presenter attachment and super.onCreate run,
		// then the previous one is put back.
		c restore = c.a(delegate);
		attachPresenter(savedInstanceState);

		super.onCreate(savedInstanceState);

		c.a(restore);
	}

	@Override
	public View findViewById(int id) {
		// Lookups return null before onCreateView and after onDestroyView instead of failing.
		return rootView == null ? null : rootView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout is the fallback, used only when the superclass supplies no view.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_about_ifc, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Dropping view references here lets the destroyed view hierarchy be collected while the
		// fragment lives on.
		rootView = null;
		toolbar = null;
	}

	private void attachPresenter(Bundle savedInstanceState) {
		c.a((b) this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Fires the view callback only after views exist, so findViewById can resolve them.
		delegate.a((a_2) this);
	}

	@Override
	public void a(a_2 container) {
		toolbar = (Toolbar) container.findViewById(R.id.toolbar);
		setupToolbar();
	}
}
