/*
 * Contract for turning a link string into a raw list of parsed items.
 */
package bravoro.parser;

import java.util.List;

public interface ListParser {
    public List parse(String link);
}
