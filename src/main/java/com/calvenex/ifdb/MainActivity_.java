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

    private final OnViewChangedNotifier activityInjector;

    /**
     * The injector is created per instance so each activity keeps its own view bindings.
     */
    public MainActivity_()
    {
        activityInjector = new OnViewChangedNotifier();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The activity injector is installed while injection and the superclass onCreate run, then
        // the previous one is put back, so nested creations keep their own injector.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(activityInjector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(R.layout.activity_main);
    }

    private void initInjection(Bundle savedInstanceState)
    {
        // The repository must be set before super.onCreate, since the base class may use it during
        // creation.
        super.repository = OrmEntityService.getInstance(this);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    /**
     * Each setContentView overload notifies the injector after the layout exists, which ends in
     * a(), so the launch check runs only once views are available.
     */
    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        activityInjector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        activityInjector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        activityInjector.notifyViewChanged((HasViews) this);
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
