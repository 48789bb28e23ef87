/*
 * Keys under which values are looked up in the processor context, such as the gateway,
 * dispatchers, SOAP connection factories, paths and the log directory.
 */
package com.norbevia.atom.request;

/**
 * Being abstract keeps the class from being instantiated directly; it only holds constants.
 */
public abstract class ContextProperties {

    public static final String PROP_GATEWAY = "gateway";
    public static final String PROP_INTERNAL_DISPATCHER = "internalDispatcher";
	public static final String PROP_CONTENT_MANAGER = "contentManager";
    public static final String PROP_APPLICATION = "application";
    public static final String PROP_APPLICATION_PATH = "application.path";
    public static final String PROP_XSLT_MESSAGE = "xslt.message";
	public static final String PROP_POGO_ENGINE = "popoEngine";
	public static final String PROP_SOAP_CONNECTION_FACTORY = "SoapConnectionFactory";
    public static final String PROP_XTS = "xts";
    public static final String PROP_DISPATCHER_PATH = "dispatcherPath";
    public static final String PROP_CM_PATH = "cmPath";
    public static final String PROP_CONSUMER_TRUSTED_SOAP_CONNECTION_FACTORY = "consumerTrustedSoapConnectionFactory";
    public static final String PROP_TRUSTED_SOAP_CONNECTION_FACTORY = "trustedSoapConnectionFactory";
    public static final String PROP_HTTP_SOAP_CONNECTION_FACTORY = "httpSoapConnectionFactory";
	public static final String PROP_RESOURCELOADER = "resourceLoader";
    /**
     * RequestFactory.configureHandlers reads this key, casts the value to String and passes it to
     * the repository API helper as its logging setting.
     */
    public static final String PROP_LOG_DIR = "logdir";
    public static final String PROP_CM_REST_URL = "cmRestURL";

}
