package com.ixlerel.dev18615.app830710;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class FileProviderWrapper
{
    public static Uri getUriForFile(Context context, String authority, File file)
    {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
