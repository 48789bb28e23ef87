// Stand-in for the portal's service logger: writes to standard error, tagged with the class and the
// request and session ids of the current thread. Timers are logged for levels up to the system
// property atom.perf.level (none by default).
package com.norbevia.portal.common.logging;

public class ServiceLoggerImpl implements ServiceLogger
{
    private static final ThreadLocal<String> requestId = new ThreadLocal<String>();
    private static final ThreadLocal<String> sessionId = new ThreadLocal<String>();
    private final String name;

    public ServiceLoggerImpl(Class<?> cls)
    {
        this.name = cls.getName();
    }

    public static void setRequestId(String id)
    {
        requestId.set(id);
    }

    public static void setSessionId(String id)
    {
        sessionId.set(id);
    }

    public ServiceLogger cloneForClass(Class<?> cls)
    {
        return new ServiceLoggerImpl(cls);
    }

    public boolean isPerfLevelEnabled(int level)
    {
        return level <= Integer.getInteger("atom.perf.level", -1);
    }

    public Object startTimer(int level, String method, String label, Object details)
    {
        return new Object[] { method + " " + label, System.nanoTime() };
    }

    public void stopTimer(Object timer)
    {
        Object[] t = (Object[]) timer;
        log("PERF", t[0] + ": " + (System.nanoTime() - (Long) t[1]) / 1000000 + " ms");
    }

    public boolean isErrorEnabled()
    {
        return true;
    }

    public void error(String message)
    {
        log("ERROR", message);
    }

    public void error(String message, Throwable t)
    {
        log("ERROR", message + ": " + t);
    }

    public void info(String message)
    {
        log("INFO", message);
    }

    private void log(String level, String message)
    {
        System.err.println(level + " [" + requestId.get() + "/" + sessionId.get() + "] " + name + ": " + message);
    }
}
