// Stand-in for the host's handler base class: it keeps the engine and reads the handler's attributes
// from it.
package com.norbevia.pogo.pdk;

import org.apache.log.Logger;

public abstract class BasicHandler
{
    protected final Logger logger;
    private PogoEngine engine;

    protected BasicHandler(Logger logger)
    {
        this.logger = logger;
    }

    public void compose_impl(PogoEngine engine) throws PogoException
    {
        this.engine = engine;
    }

    protected String getRequiredAttribute(Logger logger, String name) throws PogoException
    {
        String value = engine != null ? engine.getAttribute(name) : null;
        if (value == null)
        {
            logger.error("missing handler attribute " + name);
            throw new PogoException("missing handler attribute " + name);
        }
        return value;
    }
}
