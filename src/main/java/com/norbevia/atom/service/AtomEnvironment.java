/*
 * Provides the ServiceEnvironment for atom requests. On construction it removes the "frag-agent"
 * request parameter. Its target documents are always read through getResourceAsStream with load
 * method 2, whatever parameters are passed. Any failure to load a target is reported as a
 * DashboardException.
 */
package com.norbevia.atom.service;

import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.fragment.server.DashboardException;
import com.norbevia.portal.fragment.service.ServiceEnvironment;
import com.norbevia.portal.utils.IContext;
import com.norbevia.portal.utils.Parameters;

import java.io.InputStream;

public class AtomEnvironment extends ServiceEnvironment {

    public AtomEnvironment(MessageContext mc, IContext context, ServiceLogger logger) {
        super(mc, context, logger);

        // the agent parameter is dropped from the request parameters before the request is processed
        requestParams.remove("frag-agent");
    }

    /**
     * Forwards to getLocalTargetStream; the parameters argument is not used there.
     */
    public InputStream getTargetStream(String target, Parameters parameters) throws DashboardException {
        return getLocalTargetStream(target, parameters);
    }

    protected InputStream getLocalTargetStream(String target, Parameters parameters) throws DashboardException {
        try {
            // load method 2: resolved through the class loader
            return this.getResourceAsStream(2, target);
        } catch (Exception e) {
            // Every exception, runtime ones included, becomes a DashboardException under the key
            // "pf.fragment.server.notargetdocument", with the cause kept. A null stream from
            // getResourceAsStream is not an exception, so it is returned to the caller as is.
            throw new DashboardException("pf.fragment.server.notargetdocument", e); //$NON-NLS-1$
        }
    }
    
}
