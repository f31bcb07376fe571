package com.calvenex.ifdb;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calvenex.ifdb.service.OrmEntityService;
import com.calvenex.ifdbapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends LaunchActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier;

    /**
     * The notifier is created per instance so each activity keeps its own view bindings.
     */
    public MainActivity_()
    {
        onViewChangedNotifier = new OnViewChangedNotifier();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The activity notifier is installed while initialize and the superclass onCreate run, then
        // the previous one is put back, so nested creations keep their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_main);
    }

    private void initialize(Bundle savedInstanceState)
    {
        // The entity service must be set before super.onCreate, since the base class may use it during
        // creation.
        super.entityService = OrmEntityService.getInstance(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each setContentView overload tells the notifier once the layout exists, which ends in
     * onViewChanged(), so the launch check runs only once views are available.
     */
    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public View findViewById(int id) { return super.findViewById(id); }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Runs once the views are bound; the launch flow starts here rather than in onCreate.
        checkTaskRootAndStart();
    }
}
