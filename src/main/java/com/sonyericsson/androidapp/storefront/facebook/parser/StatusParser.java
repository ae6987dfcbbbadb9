/*
 * Turns the JSON of one Graph status post into a Section: the header describes the post and its
 * author, and the items are its comments. parsePost reads the required fields and builds the
 * header, then passes the optional "comments" object to parseComments. A JSON error in any
 * required field reaches the caller as an undeclared JSONException, thrown through rethrow.
 */
package com.sonyericsson.androidapp.storefront.facebook.parser;

import com.sonyericsson.androidapp.storefront.model.CategoryInfo;
import com.sonyericsson.androidapp.storefront.model.Section;
import com.sonyericsson.androidapp.storefront.model.TypedEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for parsing json data into sections.
 */
public final class StatusParser {

    /**
     * Creates a section containing the status and comments.
     * 
     * @param jsonData the json data.
     * @return a section containing status information and comments.
     */
    public static Section parsePost(final String jsonData) {
        Section section = new Section();

        try {
            JSONObject object = new JSONObject(jsonData);
            String statusId = object.getString("id");
            String createdTime = object.optString("created_time", "");
            // The "from" object and its "id" and "name" are required, while created_time and
            // message fall back to an empty string when absent.
            JSONObject statusAuthor = object.getJSONObject("from");
            String authorId = statusAuthor.getString("id");
            String authorName = statusAuthor.getString("name");
            String message = object.optString("message", "");

            TypedEntry typedEntry = new TypedEntry();
            typedEntry.setKey(authorId);
            typedEntry.setValue(authorName);
            // The entry's type holds the Graph picture address built from the author id, so the
            // picture can be loaded without another request.
            typedEntry.setType("https://graph.facebook.com/" + authorId + "/picture");

            // Header fields carry post data: name holds the status id, logo the message text and
            // label the creation time.
            CategoryInfo authorInfo = new CategoryInfo();
            authorInfo.setName(statusId);
            authorInfo.setTarget(typedEntry);
            authorInfo.setLogo(message);
            authorInfo.setLabel(createdTime);
            section.setHeader(authorInfo);

            try {
                JSONObject commentsJsonObject = object.getJSONObject("comments");
                // The list is built in full before addItems, so one malformed comment, for example
                // one without "message", drops every comment rather than adding part of the list.
                List comments = parseComments(commentsJsonObject);
                section.addItems(comments);
            } catch (JSONException e) {
                // Comments are optional.
            }

        } catch (JSONException e) {
            // Passed on to the caller without being declared.
            throw StatusParser.<RuntimeException>rethrow(e);
        }

        return section;
    }

    /**
     * Parses Json data into CategoryInfo objects stored in a list.
     * 
     * @param commentsJsonObject the json data.
     * @return a list containing the comments.
     * @throws JSONException if the json data is invalid.
     */
    private static List parseComments(final JSONObject commentsJsonObject) throws JSONException {
        List comments = new ArrayList();

        // A "data" array is required, and each element must be an object with from.id, from.name
        // and message, or a JSONException ends the whole comment parse.
        JSONArray jsonCommentsArray = commentsJsonObject.getJSONArray("data");
        for (int i = 0; i < jsonCommentsArray.length(); i++) {
            JSONObject commentObject = (JSONObject)jsonCommentsArray.get(i);
            JSONObject commentCreator = commentObject.getJSONObject("from");
            String commentCreatorId = commentCreator.getString("id");
            String commentCreatorName = commentCreator.getString("name");
            String message = commentObject.getString("message");

            TypedEntry authorEntry = new TypedEntry();
            authorEntry.setKey(commentCreatorId);
            authorEntry.setValue(commentCreatorName);
            authorEntry.setType("https://graph.facebook.com/" + commentCreatorId + "/picture");

            CategoryInfo commentInfo = new CategoryInfo();
            // Comment entries get no name or label; the author goes in target and the text in
            // logo, the same layout as the header.
            commentInfo.setTarget(authorEntry);
            commentInfo.setLogo(message);
            comments.add(commentInfo);
        }
        return comments;
    }

    /**
     * Throws the given exception without declaring it.
     * 
     * @param thrown the exception to throw
     * @return never returns
     * @throws T always
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked and the original checked exception
        // propagates unchanged; callers write "throw rethrow(e)" only so the compiler sees that
        // path end.
        throw (T)thrown;
    }
}
