// Stand-in for the portal's service logger.
package com.norbevia.portal.common.logging;

public interface ServiceLogger
{
    ServiceLogger cloneForClass(Class<?> cls);

    boolean isPerfLevelEnabled(int level);

    Object startTimer(int level, String method, String label, Object details);

    void stopTimer(Object timer);

    boolean isErrorEnabled();

    void error(String message);

    void error(String message, Throwable t);

    void info(String message);
}
