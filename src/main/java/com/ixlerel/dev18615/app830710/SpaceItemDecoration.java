/*
 * Converts the dp gap to pixels once, and every item gets half of it on each side.
 */
package com.ixlerel.dev18615.app830710;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces a RecyclerView's items by a number of dp: half of it on each side of every item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration
{
    private final int halfSpace;

    public SpaceItemDecoration(Context context, float spaceDp)
    {
        float space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp, context.getResources().getDisplayMetrics());
        // Example: 5 dp at density 1.5 is 7.5 px, which halves to 3.75 and rounds to 4.
        // Neighbouring items then sit 8 px apart and the outer edges get 4 px.
        this.halfSpace = Math.round(space / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
