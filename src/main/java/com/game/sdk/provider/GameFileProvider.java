/*
 * Serves a file to other apps by its absolute path through a content URI. getUriForFile builds the
 * URI with the whole path as one encoded segment, and openFile reads that segment back and opens
 * the file read-only. getType reports the Android package archive MIME type. Query, insert, delete
 * and update return null or 0. onCreate hands the context to GameSDKApi, and check shows a toast
 * when the manifest does not declare this provider.
 */
package com.game.sdk.provider;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.game.sdk.GameSDKApi;
import com.game.sdk.util.DialogUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 安装包的FileProvider，authority为 包名 + ".gamefileprovider"
 */
public class GameFileProvider extends ContentProvider {
    private static final String AUTHORITY_SUFFIX = ".gamefileprovider";

    @Override
    public boolean onCreate() {
        // Providers are created before Application.onCreate, so this gives GameSDKApi a Context
        // early.
        GameSDKApi.onProviderCreate(getContext());
        return true;
    }

    // 检查清单中是否声明了本Provider
    public static void check(Activity activity) {
        String authority = activity.getPackageName() + AUTHORITY_SUFFIX;
        // resolveContentProvider returns null when no provider with this authority is declared;
        // the toast also depends on GameSDKApi's flag.
        if (activity.getPackageManager().resolveContentProvider(authority, 0) == null
                && GameSDKApi.isShowFileProviderErrorToast()) {
            DialogUtil.toast(activity, "未配置FileProvider");
        }
    }

    // content://<包名>.gamefileprovider/<编码后的绝对路径>
    public static Uri getUriForFile(Context context, File file) {
        return new Uri.Builder().scheme("content")
                .authority(context.getPackageName() + AUTHORITY_SUFFIX)
                .appendPath(file.getAbsolutePath())
                .build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored, and the file is opened read-only.
        return ParcelFileDescriptor.open(new File(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the Android package archive type, whatever file it names.
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
