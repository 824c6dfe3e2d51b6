/*
 * Presents a SocketChannel as a blocking InputStream with a read timeout, using a selector
 * registered for read readiness. Bytes are kept in a 4096-byte array tracked by readPos and
 * writePos. Each read method serves buffered bytes first and calls fill only when none remain.
 * fill waits on the selector and appends what the channel delivers after writePos, throwing
 * IOException on timeout or interrupt.
 */
package app.ocsp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public final class SocketInputStream extends InputStream {

    public final byte[] buffer;
    public int writePos;
    public int readPos;
    public boolean eof;
    public final SocketChannel channel;
    public final Selector selector;

    /**
     * The channel must already be non-blocking, since registering a blocking channel throws
     * IllegalBlockingModeException. If registration fails with an IOException, the selector is
     * closed again.
     */
    public SocketInputStream(SocketChannel channel) throws IOException {
        buffer = new byte[4*1024];
        writePos = 0;
        readPos = 0;
        eof = false;
        this.channel = channel;
        Selector opened = null;
        try {
            opened = Selector.open();
            channel.register(opened, SelectionKey.OP_READ);
        }
        catch (IOException ex) {
            if (opened != null) {
                opened.close();
            }
            throw new IOException("Failed to create InputStream.", ex);
        }
        this.selector = opened;
    }

    /**
     * Closes only the selector; the channel itself is left open.
     */
    public void close() throws IOException {
        super.close();
        if (selector != null) {
            selector.close();
        }
    }

    public final int bufferedCount() {
        if (writePos - readPos <= 0) {
            return 0;
        }
        return  writePos - readPos;
    }

    /**
     * Does nothing once end of stream has been seen. Space is reclaimed only after every byte of
     * the array has been consumed. Otherwise new data goes after writePos, so with readPos and
     * writePos both at 4000, at most 96 bytes can arrive.
     */
    public final void fill() throws IOException {
        if (eof)
            return;

        if (readPos == buffer.length) {     // バッファを使い切った?
            writePos = readPos = 0;         // バッファをリセット
        }

        final ByteBuffer byteBuffer = ByteBuffer.allocate(buffer.length - writePos);


        boolean read = false;
        // Repeats while the channel reports zero bytes, and stops once bytes arrive or the channel
        // returns -1.
        while (!read && !eof) {

            // スレッド割り込み、ソケットクローズ、読み込みタイムアウトは
            // selector でブロックできないので、select() 呼び出しを *繰り返す*

            // タイムアウト時間までブロックする。(selected keys)=0 .If,Timeout.
            // 読み取り可能なキーがあれば処理する。
            long readSelected = selector.select(OcspUtil.readTimeout);

            // selector.select() は、ブロッキング時間内に、スレッド割り込みやソケットクローズが
            // 発生すると selected key もなく終了する。
            Iterator keys = selector.selectedKeys().iterator();
            // This check runs first, so an interrupt that ends select without a key gets the
            // timeout message. Thread.interrupted below runs only when a key was selected, and it
            // clears the interrupt flag.
            if (!keys.hasNext()) {
                // timeout
                throw new IOException("read() failed. Because, timeout.");
            }
            if (Thread.interrupted()) {
                throw new IOException("read() failed. Because, interrupted.");
            }
            SelectionKey selectedKey = (SelectionKey) keys.next();
            keys.remove();

            if (selectedKey.isReadable()) {
                ((Buffer) byteBuffer).clear();
                int readSize = channel.read(byteBuffer);
                if (readSize > 0) {  // エラーがなくてバイトがbufferに転送された場合
                    System.arraycopy(byteBuffer.array(), 0, buffer, writePos, readSize);
                    writePos += readSize;
                    read = true;
                    break;
                }
                if (-1 == readSize) {   // EOF received.
                    eof = true;
                }
            }
        }
    }

    @Override
    public int read() throws IOException {

        // Masks the byte to 0 to 255, so data is never confused with -1 at end of stream.
        final byte[] tempBuffer = this.buffer;
        if (bufferedCount() > 0) {
            byte ret = tempBuffer[readPos];
            readPos += 1;
            return ret & 0xFF;
        }
        else {
            fill();
            if (bufferedCount() == 0) {
                return eof ? -1 : 0 ;
            }
            else {
                byte ret = tempBuffer[readPos];
                readPos += 1;
                return ret & 0xFF;
            }
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {

        // Copies only what is already buffered and calls fill at most once, so it can return fewer
        // bytes than asked for. For example, 10 buffered bytes and an 8192-byte array give 10.
        final byte[] tempBuffer = this.buffer;
        int read;
        if (bufferedCount() > 0) {
            read = Math.min(bufferedCount(), buffer.length);
            System.arraycopy(tempBuffer, readPos, buffer, 0, read);
            readPos += read;
            return read;
        }
        else {
            fill();
            if (bufferedCount() == 0)
                return eof ? -1 : 0 ;
            read = Math.min(bufferedCount(), buffer.length);
            System.arraycopy(tempBuffer, readPos, buffer, 0, read);
            readPos += read;
            return read;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int byteCount) throws IOException {

        // Follows the same rule as read(byte[]), but writes from offset and is limited by
        // byteCount instead of the array length.
        final byte[] tempBuffer = this.buffer;
        int read;
        if (bufferedCount() > 0) {
            read = Math.min(bufferedCount(), byteCount);
            System.arraycopy(tempBuffer, readPos, buffer, offset, read);
            readPos += read;
            return read;
        }
        else {
            fill();
            if (bufferedCount() == 0)
                return eof ? -1 : 0 ;
            read = Math.min(bufferedCount(), byteCount);
            System.arraycopy(tempBuffer, readPos, buffer, offset, read);
            readPos += read;
            return read;
        }
    }
}
