// Stand-in for Firebase Storage (not served here): one bucket, kept as files in the app's storage
// folder. The bucket named in a gs:// address is not checked. Emptied by FirebaseInitProvider.
package com.google.firebase.storage;

public class FirebaseStorage {

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** "gs://<bucket>/<path>": the path in the bucket. */
    public StorageReference getReferenceFromUrl(String url) {
        String path = url.substring("gs://".length());
        return new StorageReference(path.substring(path.indexOf('/') + 1));
    }
}
