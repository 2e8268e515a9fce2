/*
 * BANNER, at 320 by 50 dp, is the only size; the private constructor allows no other.
 */
package com.mivorio.dev230101.app300711.ads;

/**
 * The size of a banner, in dp.
 */
public final class AdSize
{
	public static final AdSize BANNER = new AdSize(320, 50);

	public final int width;
	public final int height;

	private AdSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
