// Stand-in for the portal's byte buffer whose content is read back without a copy.
package com.norbevia.portal.utils.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SharedByteArrayOutputStream extends ByteArrayOutputStream
{
    public SharedByteArrayOutputStream(int size)
    {
        super(size);
    }

    public synchronized InputStream toStream()
    {
        return new ByteArrayInputStream(buf, 0, count);
    }
}
