/*
 * Stand-in for the device's Facebook proxy (part of the proxy library, which cannot be had here).
 * It answers Graph requests from posts kept in memory for the whole process, read on first use
 * from a JSON file in Graph's list shape {"data": [post, ...]}: the file named by the system
 * property facebook.posts, else stubs/facebook/posts.json under the working directory. post
 * applies a like, an unlike (method=delete) or a comment of the user signed in on SemcFacebook to
 * those posts, and "me" answers that user. While signed out, and for an unknown post or address,
 * the calls throw. The token listener is answered at once. Only the members that the app calls
 * are here.
 */
package com.sonyericsson.facebook.proxy;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookProxy {
    private static final String GRAPH = "https://graph.facebook.com/";

    /** The posts, null until first read. */
    private static JSONArray posts;

    /** Hears the result of a token request. */
    public interface TokenListener {
        void onTokenUpdated(String token);

        void onInvalidToken();
    }

    /** Answers the listener with the signed-in user's token; null removes the listener. */
    public void setTokenListener(final Context context, final TokenListener listener) {
        if (listener != null) {
            String token = SemcFacebook.token();
            if (token != null) {
                listener.onTokenUpdated(token);
            } else {
                listener.onInvalidToken();
            }
        }
    }

    /** Answers "me" with the signed-in user, any other path with the post of that id. */
    public String getGraphRequest(final String graphPath, final Bundle params) {
        synchronized (FacebookProxy.class) {
            try {
                JSONObject user = signedInUser();
                return "me".equals(graphPath) ? user.toString() : findPost(graphPath).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Posts the form to <post id>/likes or <post id>/comments under the Graph address. */
    public String post(final String url, final List nameValuePairs) {
        synchronized (FacebookProxy.class) {
            try {
                JSONObject user = signedInUser();
                String[] path = url.startsWith(GRAPH) ? url.substring(GRAPH.length()).split("/") : new String[0];
                if (path.length != 2) {
                    throw new IllegalArgumentException("Unknown Graph address: " + url);
                }
                JSONObject post = findPost(path[0]);
                Map<String, String> form = new HashMap<String, String>();
                for (Object pair : nameValuePairs) {
                    form.put(((NameValuePair)pair).getName(), ((NameValuePair)pair).getValue());
                }
                if ("likes".equals(path[1])) {
                    JSONArray likes = edge(post, "likes");
                    for (int i = likes.length() - 1; i >= 0; i--) {
                        if (user.getString("id").equals(likes.getJSONObject(i).getString("id"))) {
                            likes.remove(i);
                        }
                    }
                    if (!"delete".equals(form.get("method"))) {
                        likes.put(user);
                    }
                    post.getJSONObject("likes").put("count", likes.length());
                    return "true";
                }
                if ("comments".equals(path[1]) && form.get("message") != null) {
                    JSONArray comments = edge(post, "comments");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    JSONObject comment = new JSONObject().put("id", path[0] + "_" + (comments.length() + 1))
                            .put("from", user).put("message", form.get("message"))
                            .put("created_time", format.format(new Date()));
                    comments.put(comment);
                    post.getJSONObject("comments").put("count", comments.length());
                    return new JSONObject().put("id", comment.getString("id")).toString();
                }
                throw new IllegalArgumentException("Unknown Graph request: " + url + " " + form);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static JSONObject signedInUser() throws JSONException {
        if (SemcFacebook.token() == null) {
            throw new IllegalStateException("Not signed in to Facebook");
        }
        return new JSONObject().put("id", SemcFacebook.userId()).put("name", SemcFacebook.userName());
    }

    private static JSONObject findPost(final String id) throws JSONException {
        if (posts == null) {
            String file = System.getProperty("facebook.posts", "stubs/facebook/posts.json");
            try {
                posts = new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), "UTF-8"))
                        .getJSONArray("data");
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the posts file " + file, e);
            }
        }
        for (int i = 0; i < posts.length(); i++) {
            if (posts.getJSONObject(i).getString("id").equals(id)) {
                return posts.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("No such post: " + id);
    }

    /** The data list of the post's likes or comments, made empty if the post has none. */
    private static JSONArray edge(final JSONObject post, final String name) throws JSONException {
        if (!post.has(name)) {
            post.put(name, new JSONObject().put("data", new JSONArray()).put("count", 0));
        }
        return post.getJSONObject(name).getJSONArray("data");
    }
}
