// Stand-in for Firebase Authentication (a sign-in service, not served here): a sign-in's outcome.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
