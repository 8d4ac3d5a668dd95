// Stand-in for Firebase Authentication (a sign-in service, not served here): real accounts kept in
// process, email/password and Google id-token sign-in. Started empty by FirebaseInitProvider.
package com.google.firebase.auth;

import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final int generation = FirebaseInitProvider.generation();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        // A new instance after each app start means no account survives and nobody stays signed
        // in, unlike Firebase, which keeps accounts on its servers and keeps the signed-in user
        // across restarts.
        if (instance == null || instance.generation != FirebaseInitProvider.generation()) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Called once when added, then on each sign-in and sign-out. */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        tell(listener);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    public void signOut() {
        signIn(null);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return failed("The email address is badly formatted.");
        }
        if (password.length() < 6) {
            return failed("The given password is invalid. [ Password should be at least 6 characters ]");
        }
        if (users.containsKey(email.toLowerCase())) {
            return failed("The email address is already in use by another account.");
        }
        passwords.put(email.toLowerCase(), password);
        return signIn(account(email));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(passwords.get(email.toLowerCase()))) {
            return failed("There is no user record for this email, or the password is invalid.");
        }
        return signIn(users.get(email.toLowerCase()));
    }

    /** A Google credential: the account of the id token's "email", made on first use. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            // Only the payload is decoded here: the token's signature, issuer and expiry are not
            // checked, unlike Firebase, which verifies the Google id token.
            String[] parts = credential.idToken.split("\\.");
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
            claims.getString("sub"); // a token with no subject is refused
            return signIn(account(claims.getString("email")));
        } catch (Exception e) {
            return failed("The supplied auth credential is malformed: " + e);
        }
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!users.containsKey(email.toLowerCase())) {
            return FirebaseInitProvider.answer(null, new Exception("There is no user record for this email."));
        }
        // No email is sent here; Firebase mails a password reset link to the address.
        return FirebaseInitProvider.answer(null, null);
    }

    private FirebaseUser account(String email) {
        FirebaseUser user = users.get(email.toLowerCase());
        if (user == null) {
            user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email.toLowerCase());
            users.put(user.getEmail(), user);
        }
        return user;
    }

    private Task<AuthResult> signIn(final FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            tell(listener);
        }
        return FirebaseInitProvider.<AuthResult>answer(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        }, null);
    }

    private Task<AuthResult> failed(String message) {
        return FirebaseInitProvider.answer(null, new Exception(message));
    }

    private void tell(final AuthStateListener listener) {
        FirebaseInitProvider.later(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }
}
