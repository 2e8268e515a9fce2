package com.mivorio.dev230101.app300711;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide module that asks for ARGB_8888 decoding, full 32-bit colour.
 */
public class GlideConfiguration implements GlideModule
{
    @Override
    public final void a(GlideBuilder paramGlideBuilder)
    {
        paramGlideBuilder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
