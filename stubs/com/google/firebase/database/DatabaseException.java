// Stand-in for the Firebase Realtime Database (not served here): a value that cannot be read or written.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
