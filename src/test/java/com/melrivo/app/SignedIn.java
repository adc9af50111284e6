/*
 * Gives tests a signed-in account without going through the login screen. as posts the phone and
 * password to the login endpoint, parses the reply with Gson and stores the token and user id in
 * the app's shared preferences, where the app reads them. post then sends forms that carry that
 * stored token, so call as first.
 */
package com.melrivo.app;

import com.google.gson.Gson;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.model.TResultLogin;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Signs a seeded account in at the backend stand-in and keeps its token where the app reads it. */
public final class SignedIn {
    private SignedIn() {
    }

    public static String as(String phone, String password) throws Exception {
        Request request = new Request.Builder().url("https://api.example/api/login")
                .post(new FormBody.Builder().add("username", phone).add("password", password).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // If the reply has no data object, getData() is null and the next line throws. A
            // refused account therefore fails the test instead of storing anything.
            TResultLogin login = new Gson().fromJson(response.body().string(), TResultLogin.class);
            JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_imtoken, login.getData().getToken());
            JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_id, login.getData().getUser_id());
            return login.getData().getToken();
        }
    }

    /** Sends a form to the backend stand-in with the signed-in token and answers the reply's body. */
    public static String post(String path, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder()
                .add("token", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken));
        // pairs are read as name, value, name, value. For example, post(p, "a", "1", "b", "2")
        // sends token, a=1 and b=2. An odd count throws ArrayIndexOutOfBoundsException on the last
        // name.
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        // path is appended as given, so it must start with a slash. The try-with-resources closes
        // the response after its body is read.
        Request request = new Request.Builder().url("https://api.example" + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
