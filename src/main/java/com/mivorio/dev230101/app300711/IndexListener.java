/*
 * Receives the adapter position of the tapped cell in the index grid.
 */
package com.mivorio.dev230101.app300711;

/**
 * Told which photo of the index was tapped.
 */
public interface IndexListener
{
	void onIndexChanged(int position);
}
