/*
 * Checks that two feed item parsers still yield the creator and title of an item that carries no
 * picture, leaving imageUrl null.
 */
package com.sonyericsson.androidapp.storefront.feed.parser;

import static org.junit.Assert.assertEquals;

import com.sonyericsson.androidapp.storefront.feed.ResultParser;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemParserTest {

    /** Each parsed item as creator/title/image. */
    private static String parse(ResultParser parser, String item) throws Exception {
        List<String> items = new ArrayList<String>();
        // Wraps the fragment in a minimal RSS channel with one item, link and guid, so only the
        // given elements differ between cases.
        String rss = "<rss><channel><item><link>http://localhost/1</link><guid>1</guid>" + item
                + "</item></channel></rss>";
        ByteArrayInputStream in = new ByteArrayInputStream(rss.getBytes("UTF-8"));
        for (FeedItem parsed : parser.parse(in).items) {
            items.add(parsed.creator + "/" + parsed.title + "/" + parsed.imageUrl);
        }
        return items.toString();
    }

    @Test
    public void itemsWithoutAPictureKeepTheirCreatorAndTitle() throws Exception {
        // DescriptionItemParser takes creator and title from the texts of the two escaped links,
        // in that order; TitleLinkItemParser splits the title at " - ".
        assertEquals("[Artist/Song/null]", parse(new DescriptionItemParser(), "<description>"
                + "&lt;a href=\"u\"&gt;Artist&lt;/a&gt; &lt;a href=\"v\"&gt;Song&lt;/a&gt;"
                + "</description>"));
        assertEquals("[Artist/Song/null]",
                parse(new TitleLinkItemParser(), "<title>Artist - Song</title>"));
    }
}
