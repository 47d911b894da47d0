/*
 * Downloads the link's text and turns its JSON array into a list of strings, one per element, in
 * array order.
 */
package bravoro.parser;

import bravoro.update.StreamUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Reads a programme's link: a JSON array of its video parts' URLs, in playing order.
 */
public class DefaultListParser implements ListParser {

    @Override
    public List parse(String link) {
        try {
            final String text = StreamUtils.fetchText(link);
            // A null response becomes an exception so that it ends in the same wrapped failure as
            // a parse error.
            if (text == null) {
                throw new IllegalStateException("not served: " + link);
            }
            final JSONArray parts = new JSONArray(text);
            final List entries = new ArrayList();
            for (int i = 0; i < parts.length(); ++i) {
                entries.add(parts.getString(i));
            }
            return entries;
        } catch (final Exception e) {
            // Every failure surfaces as an IllegalStateException that names the link and carries
            // the cause.
            throw new IllegalStateException("cannot load the parts of " + link, e);
        }
    }
}
