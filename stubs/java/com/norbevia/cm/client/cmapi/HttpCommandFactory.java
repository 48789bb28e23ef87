// Stand-in for the CM client's command factory: commands on the CM's REST address that carry the
// sign-in passport cookie.
package com.norbevia.cm.client.cmapi;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.cmutils.http.HttpMethodFactory;

import javax.servlet.http.Cookie;

public class HttpCommandFactory
{
    private final HttpMethodFactory methodFactory;

    public HttpCommandFactory(HttpMethodFactory methodFactory)
    {
        this.methodFactory = methodFactory;
    }

    /** The passport is sent as it is: this stand-in encrypts nothing, so it never throws CAMCryptoException. */
    public HttpCommand getCommand(Cookie passport, String path) throws CAMCryptoException
    {
        return new HttpCommand(methodFactory, passport, path);
    }
}
