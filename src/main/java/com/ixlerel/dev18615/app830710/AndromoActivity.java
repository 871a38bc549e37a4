/*
 * Common base for the gallery's screens. onCreate applies the subclass's theme, runs the
 * framework's onCreate, has the subclass inflate its layout, then sets the action bar's title and
 * turns the Up arrow on or off. Subclasses supply the title, the layout, the theme choice and the
 * list of screen classes, and the Up arrow later returns to that list's first entry. The hooks
 * default to doing nothing, the simple class name, and false.
 */
package com.ixlerel.dev18615.app830710;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of the gallery's screens: theme, layout, action bar title and Up navigation.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    /**
     * Tells whether the app's background-image setting names a value.
     */
    public static class ThemeHelper
    {
        public boolean matches(Context context, String value)
        {
            // The value must not be null, since equals is called on it.
            return value.equals(context.getString(R.string.background_image));
        }
    }

    /**
     * The gallery's screen classes, the index first.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void inflateLayout();

    protected abstract boolean usesThemeHelperDefault();

    protected boolean isCustomActivity()
    {
        return false;
    }

    protected String getActivityTypeName()
    {
        return getClass().getSimpleName();
    }

    protected String getScreenName()
    {
        return getActivityTypeName();
    }

    protected boolean showsBackNavigation()
    {
        return false;
    }

    protected int getThemeStyle()
    {
        // True picks the no-image style and false picks the style with a background image.
        return usesThemeHelperDefault() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.DetailOverrides_UnpinnedWithBackgroundImage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme must be set before the window is made.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        inflateLayout();

        // Null when the theme has no action bar, and then the title and Up are left unset.
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.setTitle(getActivityTitle());
            actionBar.setDisplayHomeAsUpEnabled(showsBackNavigation());
        }
    }

    protected void setActionBarTitle(int titleId)
    {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.setTitle(titleId);
        }
    }

    /**
     * The screens' hook for (re)loading their ads.
     */
    public void loadAds()
    {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == android.R.id.home)
        {
            // Up returns to the gallery's first screen, the index.
            Intent intent = new Intent().setClassName(this, getActivityClasses()[0]);
            // CLEAR_TOP finishes any screens above an existing index in the task, and finish then
            // ends this one too. The array must hold at least one entry.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
