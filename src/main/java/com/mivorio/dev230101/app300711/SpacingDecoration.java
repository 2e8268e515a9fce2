/*
 * Converts the spacing to pixels once and gives every cell the same half on each side.
 */
package com.mivorio.dev230101.app300711;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given spacing, in dp, between the cells of the grid: half of it on each side of a cell.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration
{
	private final int halfSpacing;

	public SpacingDecoration(Context context, float spacingDp)
	{
		// Example: 3 dp at density 1.5 is 4.5 px, halved to 2.25 and rounded to 2, so neighbouring
		// cells end up 4 px apart while the grid's outer edge keeps 2.
		halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
