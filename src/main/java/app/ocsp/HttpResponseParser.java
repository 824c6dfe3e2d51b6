/*
 * Reads one HTTP/1.x response inside the constructor and leaves the result in public fields. The
 * status line comes first, then headers up to a blank line. The body is read for a fixed
 * Content-Length, or for Transfer-Encoding chunked, and is otherwise left empty. Every step reads
 * the same stream in turn, so the order of reads cannot change. An IOException resets statusCode
 * to -1 and body to empty, and the stream is closed in every case.
 */
package app.ocsp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HttpResponseParser {

    /**
     * The name is the shortest run of printable ASCII before the first colon. Spaces and tabs
     * after the colon are dropped, and the rest becomes the value.
     */
    public static final Pattern HEADER_PATTERN = Pattern.compile("^([\\x20-\\x7E]*?):[\t ]*(.*)", Pattern.DOTALL);
    /**
     * The lazy first group stops at the first space followed by three digits and another space, so
     * "HTTP/1.1 200 OK" yields "HTTP/1.1" and "200". A line with no space after the code does not
     * match.
     */
    public static final Pattern STATUS_PATTERN = Pattern.compile("^([\\x20-\\x7E]*?) (\\d{3}) (.*)", Pattern.DOTALL);
    public static final Pattern CHUNK_PATTERN = Pattern.compile("^([0-9a-fA-F]*)(.*)", Pattern.DOTALL);

    public int statusCode;
    public byte[] body;
    public final LinkedHashMap<String, String> headers;
    public final SocketInputStream source;

    public HttpResponseParser(SocketInputStream inputStream) {

        statusCode = -1;
        body = new byte[0];
        headers = new LinkedHashMap<>();
        source = inputStream;

        try {
            // read status line
            String statusLine = readLine();
            statusCode = parseStatusCode(statusLine);

            // read headers
            headers.putAll(readHeaders());

            // read body.
            String xxx = headers.get("content-length");
            // readHeaders lower-cases header names, so these lookups match any casing the server
            // used. An empty Content-Length is treated as absent.
            if (xxx == null || "".equals(xxx)) {
                xxx = headers.get("transfer-encoding");
                if (xxx != null) {
                    // Only the single value chunked, in any case, is handled; a value such as
                    // "gzip, chunked" leaves the body empty.
                    if ("chunked".equals(xxx.toLowerCase())) {
                        body = readChunked();
                        return;
                    }
                }
            }
            else {
                // A non-numeric length throws NumberFormatException, which the IOException handler
                // does not catch. It still passes through the finally block, so the stream is
                // closed.
                int contentLength = Integer.parseInt(xxx);
                if (contentLength > 0) {
                    body = readFixedBody(contentLength);
                }
            }
        }
        catch (IOException e) {
            statusCode = -1;
            body = new byte[0];
        }
        finally {
            try { source.close(); } catch (IOException e) { }
        }
    }

    /**
     * Returns -1 for null, for unmatched lines and for other versions. For example, "HTTP/2 200
     * OK" gives -1 because its upper-cased protocol lacks the HTTP/1. prefix.
     */
    public static int parseStatusCode(final String statusLine) throws NumberFormatException {

        if (statusLine == null) {
            return -1;
        }

        Matcher matcher = STATUS_PATTERN.matcher(statusLine);
        if (matcher.find()) {
            // check HTTP protocol version.
            String protocol = matcher.group(1).toUpperCase();
            if (protocol.startsWith("HTTP/1.") == false) {   // support only HTTP 1.x.x.
                return -1;
            }

            // get status code.
            return Integer.valueOf(matcher.group(2));
        }
        else {
            return -1;
        }
    }

    // throws IOException.
    public final String readLine() throws IOException {

        // Turns each byte into the char of the same value until CRLF or end of stream. The CR is
        // removed, a lone LF stays in the line, and end of stream returns whatever was read,
        // possibly an empty string.
        StringBuilder b = new StringBuilder();
        for (;;) {
            final int c = source.read();
            if (c == '\n' && b.length() > 0 && b.charAt(b.length() - 1) == '\r') {
                b.deleteCharAt(b.length() - 1);
                break;
            }
            if (c == -1) {
                break;
            }

            b.append((char) c);
        }

        return b.toString();
    }

    // throws IOException.
    public final byte[] readChunked() throws IOException {

        // Each size line is followed by that many data bytes and then a CRLF, which the readLine
        // after the data consumes. The loop ends on a zero size or an empty line. Example: the
        // line "1a" reads 26 bytes.
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // read chuncks.
        for (;;) { // read line loop
            String line = readLine();   // throws IOException
            if ("".equals(line))
                break;

            Matcher matcher = CHUNK_PATTERN.matcher(line);
            if (matcher.find()) {
                // 0:matches
                // 1:PT1
                // 2:PT2
                String PT1 = matcher.group(1);  // chunk size(16進数)
                int chunkSize = Integer.parseInt(PT1, 16);

                if (chunkSize > 0) {
                    // read chunk data.
                    int chunkRead = 0;
                    while (chunkRead < chunkSize) {
                        // Asks for the smaller of the bytes left in this chunk and 8192, so the
                        // CRLF after the chunk stays in the stream.
                        int readSize = source.read(buffer, 0, Math.min(buffer.length, chunkSize - chunkRead));
                        if (readSize < 0) {
                            throw new IOException("Unexpected end of stream in chunk data.");
                        }
                        chunkRead += readSize;

                        b.write(buffer, 0, readSize);
                    }

                    // No need contains anything. skip this.
                    line = readLine();
                }
                else {  // chunk size = 0: last chunk.
                    break;
                }
            }
            else {
                // not a chunk-size line; skip it.
            }
        } // end-of-read-loop


        source.close();
        return b.toByteArray();
    }

    public final byte[] readFixedBody(int contentLength) throws IOException {
        // Collects bytes until the total equals contentLength or the stream ends. A stream that
        // ends early returns fewer bytes without an error.
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        int read;
        byte[] buffer = new byte[8192];
        while ((read = source.read(buffer)) >= 0) {
            writer.write(buffer, 0, read);
            if (contentLength == writer.size()) {
                break;
            }
        }
        return writer.toByteArray();
    }

    public final LinkedHashMap readHeaders() throws IOException {
        final LinkedHashMap map = new LinkedHashMap();
        for (;;) { // read line loop
            String line = readLine();   // throws IOException
            // End of stream also yields an empty line, so a truncated header block ends this loop.
            // A header name that appears twice keeps only its last value.
            if (line.length() == 0)
                break; // ヘッダ部分が終わった場合

            Matcher matcher = HEADER_PATTERN.matcher(line);
            if (matcher.find()) {
                map.put(matcher.group(1).toLowerCase(), matcher.group(2));
            }
        }
        return map;
    }
}
