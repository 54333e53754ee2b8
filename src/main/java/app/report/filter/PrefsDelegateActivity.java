/*
 * Gives a PreferenceActivity AppCompat's support action bar, menu inflater and content handling by
 * routing those calls and the lifecycle callbacks through one AppCompatDelegate. getDelegate
 * creates the delegate on first use, and each override below goes through it, so the delegate sees
 * the same views and lifecycle as the activity. Content has to be set through the overridden
 * setContentView methods so that it lands in the delegate's layout.
 */
package app.report.filter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

public class PrefsDelegateActivity extends PreferenceActivity {

    public AppCompatDelegate delegate;

    /**
     * Created on the first call with a null callback and reused afterwards, so every lifecycle
     * method below reaches the same instance.
     */
    public final AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    public void addContentView(View v, ViewGroup.LayoutParams p) {
        getDelegate().addContentView(v, p);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration c) {
        super.onConfigurationChanged(c);
        // Notify the delegate
        getDelegate().onConfigurationChanged(c);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Install AppCompat's view factory before any views are created
        getDelegate().installViewFactory();

        // The delegate's onCreate runs before the framework's, so its setup is in place when
        // PreferenceActivity builds its views.
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Framework teardown runs first, and the delegate is destroyed last.
        super.onDestroy();

        // Destroy AppCompat Delegate
        getDelegate().onDestroy();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps the delegate's title, and with it the support action bar, in step with the
        // activity title.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Content goes through the delegate so that it is placed inside the delegate's own decor
        // view.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

}
