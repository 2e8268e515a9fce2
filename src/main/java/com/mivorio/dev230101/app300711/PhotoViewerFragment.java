/*
 * newInstance stores everything the page shows in its arguments, and onCreateView reads it back
 * from there. The caption flag that setCaptionsVisible writes therefore survives when the pager or
 * the activity recreates the page. The helper reference is only a shortcut: recreation loses it,
 * and the singleton takes its place.
 */
package com.mivorio.dev230101.app300711;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, its title and its caption. The arguments keep the
 * page's state, so a page that the pager adapter recreates shows the same.
 */
public class PhotoViewerFragment extends Fragment
{
	private CaptionHelper helper;
	private View titleView;
	private View captionView;

	public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, CaptionHelper helper)
	{
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString("path", path);
		args.putString("title", title);
		args.putString("caption", caption);
		args.putBoolean("captionsVisible", captionsVisible);
		fragment.setArguments(args);
		fragment.helper = helper;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
		// A fragment that the system restores arrives without the helper that newInstance set.
		if (helper == null) helper = CaptionHelper.getInstance(getActivity());

		String path = args.getString("path");
		ImageView photo = view.findViewById(R.id.photo);
		// The tag is set before the load so the callback's tag check matches; on a cache hit the
		// drawable is set right here and the callback is never called.
		photo.setTag(path);
		BitmapDrawable image = helper.loadDrawable(path, new ImageLoadCallback(photo, path));
		if (image != null) photo.setImageDrawable(image);
		// Gives the photo its screen's context menu, which WallpaperShareTest opens on this view.
		registerForContextMenu(photo);

		titleView = view.findViewById(R.id.title);
		captionView = view.findViewById(R.id.caption);
		((TextView)titleView).setText(args.getString("title"));
		((TextView)captionView).setText(args.getString("caption"));
		setCaptionsVisible(args.getBoolean("captionsVisible"), false);
		return view;
	}

	/**
	 * Shows or hides the title and caption, fading them when animate is set.
	 */
	public void setCaptionsVisible(boolean visible, boolean animate)
	{
		// Written first so the state holds even when the page has no view yet; titleView is set
		// only once onCreateView has run.
		getArguments().putBoolean("captionsVisible", visible);
		if (titleView == null) return;

		for (View view : new View[] { titleView, captionView })
		{
			if (animate) view.startAnimation(AnimationUtils.loadAnimation(getActivity(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
			// INVISIBLE keeps the text's space, so the layout does not shift when captions are
			// toggled.
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
