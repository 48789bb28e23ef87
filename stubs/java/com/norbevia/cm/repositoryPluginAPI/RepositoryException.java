// Stand-in for the repository plug-in API's exception.
package com.norbevia.cm.repositoryPluginAPI;

public class RepositoryException extends Exception
{
    private static final long serialVersionUID = 1L;

    public RepositoryException(String message)
    {
        super(message);
    }
}
