// Stand-in for the repository API's exception: a message key and its arguments.
package com.norbevia.cps.bseries.xts.repository;

import com.norbevia.xts.XTSException;

public class RepositoryAPIException extends XTSException
{
    private static final long serialVersionUID = 1L;

    public RepositoryAPIException(String key, Object[] args, Throwable detail)
    {
        super(key, args, detail);
    }

    public Object[] copyArgs()
    {
        return args != null ? args.clone() : null;
    }
}
