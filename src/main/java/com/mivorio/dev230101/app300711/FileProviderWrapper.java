package com.mivorio.dev230101.app300711;

import android.support.v4.content.FileProvider;

/**
 * Serves the copies in files/ that the photo screen shares.
 */
public class FileProviderWrapper extends FileProvider
{
}
