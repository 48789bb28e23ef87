// Stand-in for the connection to the external report repository: the repository is the file
// repository.json read through the plug-in resource loader (under /WEB-INF/repositories), with the
// lists "versions" (report, tenant, repositoryObjectId, creationTime, modificationTime,
// defaultDescription) and "outputs" (version, repositoryObjectId, format, locale, burstKey,
// creationTime, ...).
package com.norbevia.cps.bseries.xts.repository;

import com.norbevia.cm.repositoryPluginFramework.IPluginResourceLoader;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.xts.XTSEnvironment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

public class XTSRepositoryConnection
{
    static final String REPOSITORY_FILE = "repository.json";
    private final IPluginResourceLoader loader;

    public XTSRepositoryConnection(IPluginResourceLoader loader, XTSEnvironment env, BIBusEnvelope busEnv, String reportSearchPath)
    {
        this.loader = loader;
    }

    JsonNode readRepository() throws RepositoryAPIException
    {
        try (InputStream in = loader.getResourceInputStream(REPOSITORY_FILE))
        {
            if (in == null)
                throw new IOException("no " + REPOSITORY_FILE);
            return new ObjectMapper().readTree(in);
        }
        catch (IOException e)
        {
            throw new RepositoryAPIException("rapi.repository.unavailable", new Object[] { REPOSITORY_FILE }, e);
        }
    }
}
