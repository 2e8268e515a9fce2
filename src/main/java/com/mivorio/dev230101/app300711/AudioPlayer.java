/*
 * Holds the player's three playback states as enum constants, nothing more.
 */
package com.mivorio.dev230101.app300711;

/**
 * The audio service's player, as its broadcasts name its state.
 */
public class AudioPlayer
{
	public enum PlaybackState
	{
		Stopped, Playing, Paused
	}
}
