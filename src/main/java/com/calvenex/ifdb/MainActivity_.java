package com.calvenex.ifdb;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calvenex.ifdb.service.OrmEntityService;
import com.calvenex.ifdbapp.R;

import org.a.a.a.a_2;
import org.a.a.a.b;
import org.a.a.a.c;

public final class MainActivity_ extends LaunchActivity
    implements a_2, b
{

    private final c activityInjector;

    /**
     * The injector is created per instance so each activity keeps its own view bindings.
     */
    public MainActivity_()
    {
        activityInjector = new c();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The activity injector is installed while injection and the superclass onCreate run, then
        // the previous one is put back, so nested creations keep their own injector.
        c previousInjector = c.a(activityInjector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousInjector);
        setContentView(R.layout.activity_main);
    }

    private void initInjection(Bundle savedInstanceState)
    {
        // The repository must be set before super.onCreate, since the base class may use it during
        // creation.
        super.repository = OrmEntityService.getInstance(this);
        c.a((b) this);
    }

    /**
     * Each setContentView overload notifies the injector after the layout exists, which ends in
     * a(), so the launch check runs only once views are available.
     */
    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        activityInjector.a((a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        activityInjector.a((a_2) this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        activityInjector.a((a_2) this);
    }

    @Override
    public void a(a_2 hasViews)
    {
        // Runs once the views are bound; the launch flow starts here rather than in onCreate.
        checkTaskRootAndStart();
    }
}
