// Stand-in for Kingdee Cosmic kd.bos.util.io.ByteArrayOutputStream: an in-memory output stream.
package kd.bos.util.io;

public class ByteArrayOutputStream extends java.io.ByteArrayOutputStream {
    public ByteArrayOutputStream() { super(); }
}
