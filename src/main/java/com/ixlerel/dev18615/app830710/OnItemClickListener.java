/*
 * Callback type: implementers act on a tapped item's adapter position.
 */
package com.ixlerel.dev18615.app830710;

/**
 * Receives the adapter position of a tapped grid item.
 */
public interface OnItemClickListener
{
    void onItemClick(int position);
}
