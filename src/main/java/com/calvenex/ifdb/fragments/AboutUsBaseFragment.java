/*
 * Base logic for the about-us screen. setupToolbar configures the action bar as the other about
 * screens do, fills versionView with the formatted version text and logs an Answers view. The
 * public dial and open methods launch intents and are bound to row clicks by the subclass.
 */
package com.calvenex.ifdb.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;

import com.calvenex.ifdb.BaseFragment;
import com.calvenex.ifdb.activities.AboutAppActivity_;
import com.calvenex.ifdb.activities.AboutIFCActivity_;
import com.calvenex.ifdb.activities.ReferencesActivity_;
import com.calvenex.ifdb.components.CustomTextView;
import com.calvenex.ifdbapp.R;

@SuppressWarnings("ConstantConditions")
public class AboutUsBaseFragment extends BaseFragment {
	protected Toolbar toolbar;
	protected CustomTextView versionView;

	private final String screenName = "aboutUs";

	protected void setupToolbar() {
		setToolbar(toolbar);

		getActionBarCompat().setTitle(R.string.aboutUs);
		getActionBarCompat().setElevation(0);
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		getActionBarCompat().setDisplayShowHomeEnabled(true);

		// versionView must be bound before this runs; the version number is formatted through the
		// R.string.version resource.
		versionView.setText(getString(R.string.version, "1.0.4"));

		com.crashlytics.android.answers.Answers.getInstance().logContentView(new com.crashlytics.android.answers.ContentViewEvent().putContentName("About Us"));
	}

	public void dialPhone() {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + getString(R.string.contactUsNumber)));
		startActivity(intent);
	}

	public void openIfcWebsite() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ifcUrl)));
		// Started through the host activity; ACTION_VIEW on the URL hands it to whatever app
		// handles web links.
		getActivity().startActivity(intent);
	}

	public void openAboutIfc() {
		// This and the next two methods start an explicit activity by class, with the host
		// activity as the context.
		startActivity(new Intent(getActivity(), AboutIFCActivity_.class));
	}

	public void openAboutApp() {
		startActivity(new Intent(getActivity(), AboutAppActivity_.class));
	}

	public void openReferences() {
		startActivity(new Intent(getActivity(), ReferencesActivity_.class));
	}
}
