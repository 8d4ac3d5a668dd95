// Stand-in for Firebase Storage (not served here): a stored file's place.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class StorageReference {
    /** Each upload's download token, by path: a new upload gets a new download address. */
    private static final Map<String, Integer> tokens = new HashMap<>();
    private static int uploads;
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    private File file() {
        return new File(FirebaseInitProvider.storageFolder(), path);
    }

    /** Copies the bytes at the uri here; fails when the uri cannot be read. */
    public UploadTask putFile(Uri uri) {
        try {
            file().getParentFile().mkdirs();
            try (InputStream in = FirebaseInitProvider.context().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file())) {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
            tokens.put(path, ++uploads);
            return new UploadTask(FirebaseInitProvider.answer(new UploadTask.TaskSnapshot(), null));
        } catch (Exception e) {
            file().delete();
            return new UploadTask(FirebaseInitProvider.<UploadTask.TaskSnapshot>answer(null, e));
        }
    }

    /** A file uri of the stored copy with its upload's token; fails when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        if (!file().isFile()) {
            return FirebaseInitProvider.answer(null,
                    new FileNotFoundException("Object does not exist at location: " + path));
        }
        return FirebaseInitProvider.answer(Uri.fromFile(file()).buildUpon()
                .appendQueryParameter("token", String.valueOf(tokens.get(path))).build(), null);
    }
}
