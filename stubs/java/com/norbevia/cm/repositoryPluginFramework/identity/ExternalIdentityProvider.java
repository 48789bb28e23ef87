// Stand-in for the sign-in service's identity provider: the identity of a passport, not checked here.
package com.norbevia.cm.repositoryPluginFramework.identity;

import com.norbevia.cm.client.cmapi.HttpCommandFactory;
import com.norbevia.cm.repositoryPluginAPI.RepositoryException;
import com.ibm.cognos.internal.camaaa.accesscontrol.Identity;

public class ExternalIdentityProvider
{
    private HttpCommandFactory commandFactory;

    public void setCommandFactory(HttpCommandFactory commandFactory)
    {
        this.commandFactory = commandFactory;
    }

    public Identity getIdentity(String passport) throws RepositoryException
    {
        if (passport == null)
            throw new RepositoryException("No passport");
        return new Identity(passport);
    }
}
