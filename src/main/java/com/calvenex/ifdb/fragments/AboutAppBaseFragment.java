/*
 * Base logic for the about-app screen: once a subclass has filled toolbar, setupToolbar makes it
 * the action bar, sets the about-app title and a flat bar with an up arrow, and logs an Answers
 * content-view event.
 */
package com.calvenex.ifdb.fragments;

import android.support.v7.widget.Toolbar;

import com.calvenex.ifdb.BaseFragment;
import com.calvenex.ifdbapp.R;

@SuppressWarnings("ConstantConditions")
public class AboutAppBaseFragment extends BaseFragment {
	protected Toolbar toolbar;

	private final String screenName = "aboutApp";

	/**
	 * Call only after toolbar holds the view, because setToolbar makes it the action bar that
	 * every following getActionBarCompat call then configures.
	 */
	protected void setupToolbar() {
		setToolbar(toolbar);

		getActionBarCompat().setTitle(R.string.aboutApp);
		getActionBarCompat().setElevation(0);
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		getActionBarCompat().setDisplayShowHomeEnabled(true);

		com.crashlytics.android.answers.Answers.getInstance().logContentView(new com.crashlytics.android.answers.ContentViewEvent().putContentName("About App"));
	}
}
