/*
 * Built through newInstance, which packs the path, title, caption and captions flag into the
 * arguments and hands over the shared ImageLoader. onCreateView fills in the texts, shows or hides
 * the caption panel from the flag, and starts loading the photo with a tag-guarded callback.
 * setCaptionsVisible updates the flag and, once a view exists, the panel.
 */
package com.ixlerel.dev18615.app830710;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail screen: the photo, with its title and caption in a panel over its foot.
 * Its values, the captions flag included, live in its arguments, so a restored page keeps them.
 */
public class PhotoViewerFragment extends Fragment
{
    private static final String ARG_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageLoader loader;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageLoader loader)
    {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // Held in a field rather than the arguments, so it is lost when the framework recreates
        // the fragment.
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page restored by the pager was not handed the loader.
        if (loader == null)
            loader = ImageLoader.getInstance(getActivity());
        ImageView photo = view.findViewById(R.id.photo);
        String path = args.getString(ARG_PATH);
        // Tagging the view before the load lets the callback confirm that the view still waits for
        // this path.
        photo.setTag(path);
        BitmapDrawable drawable = loader.loadDrawable(path, new ImageLoadCallback(photo, path));
        // On a cache hit the photo is shown at once, and the tag is cleared just as the callback
        // would clear it.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // A long press on the photo opens the detail screen's context menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    public void setCaptionsVisible(boolean show, boolean forceRefresh)
    {
        // Example: with the flag true, show false gives changed true and hides the panel. Calling
        // again with show false and forceRefresh false leaves the view as it is.
        boolean changed = getArguments().getBoolean(ARG_CAPTIONS_VISIBLE) != show;
        // Stored even when there is no view yet, so the next onCreateView applies it.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, show);
        if (captionPanel != null && (changed || forceRefresh))
            captionPanel.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
