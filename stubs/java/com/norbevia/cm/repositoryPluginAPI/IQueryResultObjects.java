// Stand-in for the repository plug-in API's query result: rows read one after the other.
package com.norbevia.cm.repositoryPluginAPI;

public interface IQueryResultObjects
{
    int size();

    boolean next();

    Object getPropertyValue(String name);
}
