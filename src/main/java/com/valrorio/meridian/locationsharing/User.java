/*
 * Holds a sharing user's account data and turns it to and from JSON text. That text is the form
 * LocationSharing stores in preferences and GetUserRequest parses. getCredentials joins the email
 * and password for SharingRequest's Basic header. Only the password can change after construction.
 */
package com.valrorio.meridian.locationsharing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A location sharing user: their key on the server, name and email, and the password they sign in
 * with, which only the device keeps.
 */
public class User {

    private String key;
    private String name;
    private String email;
    private String password;

    public User(String key, String name, String email, String password) {
        this.key = key;
        this.name = name;
        this.email = email;
        this.password = password;
    }

    /**
     * Reads "key", "name", "email" and the "password" if the JSON has one.
     */
    public static User fromJSON(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // "key" is required. A missing name or email becomes an empty string, while a missing
        // password stays null through the null fallback.
        return new User(object.getString("key"), object.optString("name"), object.optString("email"),
                object.optString("password", null));
    }

    public String toJSON() {
        try {
            // Null fields are left out, because putting a null value removes the key; fromJSON
            // then reads them back as empty or null.
            return new JSONObject().put("key", key).put("name", name).put("email", email).put("password", password).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return "email:password", for Basic authentication.
     */
    public String getCredentials() {
        // For example, email "e" and password "p" give "e:p"; string joining writes a null field
        // as "null".
        return email + ":" + password;
    }
}
