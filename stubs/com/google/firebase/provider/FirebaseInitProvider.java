// Stand-in for the Firebase service (not served here): the in-process server's start.
// Registered in the manifest, it runs when the app starts, hands the application context to the
// database, auth and storage stand-ins and begins an empty store: no data, no accounts, nobody
// signed in, an empty storage folder. Their answers come on the main thread after the call returns.
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;

public class FirebaseInitProvider extends ContentProvider {
    private static Context context;
    private static int generation;

    @Override
    public boolean onCreate() {
        context = getContext().getApplicationContext();
        generation++;
        delete(storageFolder());
        return true;
    }

    /** Each app start is a new generation: a stand-in made in an older one starts afresh. */
    public static int generation() {
        return generation;
    }

    public static Context context() {
        return context;
    }

    public static File storageFolder() {
        return new File(context.getFilesDir(), "firebase-storage");
    }

    /** A task that the service completes on the main thread, after the caller has returned. */
    public static <T> Task<T> answer(final T result, final Exception error) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        later(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    source.setResult(result);
                } else {
                    source.setException(error);
                }
            }
        });
        return source.getTask();
    }

    public static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
