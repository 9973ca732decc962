/*
 * Converts between an XML stream and a list of items, in both directions.
 */
package com.ralrerio.library.utils;

import java.io.InputStream;
import java.util.List;

public interface XLXMLParser<T>{

    List<T> parse(InputStream is) throws Exception;

    String serialize(List<T> items) throws Exception;

}
