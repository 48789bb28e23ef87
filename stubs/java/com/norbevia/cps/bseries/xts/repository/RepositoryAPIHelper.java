// Stand-in for the repository API's helper: keeps the logging level it is given.
package com.norbevia.cps.bseries.xts.repository;

public class RepositoryAPIHelper
{
    private static volatile String loggingLevel;

    public static void setLoggingLevel(String level)
    {
        loggingLevel = level;
    }
}
