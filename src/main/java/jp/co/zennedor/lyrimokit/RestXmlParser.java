/*
 * Contract for parsers that read a reply from a stream, reader or string and expose the resulting
 * RestResult.
 */
package jp.co.zennedor.lyrimokit;

import java.io.InputStream;
import java.io.Reader;

interface RestXmlParser {
    void parse(InputStream inputStream, String str) throws RestXmlParseError;

    void parse(Reader reader) throws RestXmlParseError;

    void parse(String str) throws RestXmlParseError;

    RestResult getResult();
}
