/*
 * Turns a failure into an XML error reply. It follows the exception's cause chain to a root cause,
 * picks an HTTP status and a short error code from that root, and writes an error document with
 * the code, the message and a fixed details text. The full stack trace goes only to the log.
 * getRootCause feeds isInvalidCredentialError, isCMError and getErrorCode, so all three judge the
 * innermost recognised cause, while the 400 case judges the outer exception.
 */
package com.norbevia.atom.utils;

import com.norbevia.atom.request.AtomParseException;
import com.norbevia.atom.request.InsufficientPrivilegeFault;
import com.norbevia.cps.services.pagelet.objects.v1.types.Fault;
import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.fragment.Environment;
import com.norbevia.portal.soap.SOAPFault;
import com.norbevia.portal.utils.LocalizableException;
import com.norbevia.portal.utils.LocalizableRuntimeException;
import com.norbevia.portal.utils.exceptions.InvalidCredentialsFault;
import com.norbevia.xts.XTSException;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServletResponse;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class ErrorUtils
{

    /**
     * Writes an XML error document. The status starts at 500 and is changed to 401 for
     * credential errors, 404 for content-manager faults or 400 for parse errors.
     */
    public static void writeError(Environment env, Throwable exception, XMLStreamWriter xsw, ServiceLogger logger) throws XMLStreamException
    {
        env.setResponseStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        env.setResponseContentType("text/html");

        Throwable rootCause = getRootCause(exception);
        // Credential errors answer 401.
        if (isInvalidCredentialError(rootCause))
        		env.setResponseStatus(HttpServletResponse.SC_UNAUTHORIZED);
        // The checks overwrite one another in order. A SOAPFault whose string starts with "CM-"
        // and also contains "InvalidCredentials" ends as 404. An AtomParseException whose root is
        // an InvalidCredentialsFault ends as 400, because the parse check runs when there is no CM
        // error.
        boolean isCMError = isCMError(rootCause);
        if (isCMError)
        {
        		env.setResponseStatus(HttpServletResponse.SC_NOT_FOUND);
        }
        else if (exception instanceof AtomParseException)
        {
        		env.setResponseStatus(HttpServletResponse.SC_BAD_REQUEST);		        	
        }

        // Computed from the root cause; the message element below uses the outer exception.
        String code = getErrorCode(rootCause);

        StringWriter details = new StringWriter();
        PrintWriter pw = new PrintWriter(details);
        // The stack trace goes only into the log; the document's details element carries a fixed
        // text.
        exception.printStackTrace(pw);

        xsw.writeStartDocument();
        xsw.writeStartElement("error");
        xsw.writeStartElement("code");
        xsw.writeCharacters(code);
        xsw.writeEndElement();
        xsw.writeStartElement("message");
        // If both the localized and the plain message are null, the message element is written
        // empty.
        if (exception.getLocalizedMessage() != null)
        {
            xsw.writeCharacters(exception.getLocalizedMessage());
        }
        else if (exception.getMessage() != null)
        {
            xsw.writeCharacters(exception.getMessage());
        }
        xsw.writeEndElement();
        xsw.writeStartElement("details");
        // The details text is the fixed phrase followed by 512 spaces.
        String padding = " ".repeat(512);
        xsw.writeCharacters("Error in XTS processing" + padding);
        xsw.writeEndElement();
        xsw.writeEndElement();
        xsw.writeEndDocument();
        xsw.flush();

        // The trace is logged after the document is flushed, so a writer failure above means
        // nothing is logged.
        if (logger != null && logger.isErrorEnabled())
            logger.error(details.getBuffer().toString());
    }

    private static boolean isInvalidCredentialError(Throwable e)
    {
        if (e instanceof SOAPFault)
        {
            SOAPFault soapFault = (SOAPFault) e;

            String faultString = soapFault.getFaultString();
            // A substring match anywhere in the fault string; a null fault string counts as no
            // credential error.
            return faultString != null ? faultString.indexOf("InvalidCredentials") != -1 : false;
        }
        else if (e instanceof InvalidCredentialsFault)
        {
            return true;
        }
        return false;
    }

    private static boolean isCMError(Throwable e)
    {
        if (e instanceof SOAPFault)
        {
            SOAPFault soapFault = (SOAPFault) e;
            String faultString = soapFault.getFaultString();
            // Only a fault string beginning with "CM-" counts; a null string does not.
            return faultString != null ? faultString.startsWith("CM-") : false;
        }
        return false;
    }

    /**
     * Returns "" only for a null root cause; otherwise it returns the credential code, the SOAP
     * fault code's local part, the XTS key, the privilege name or the simple class name.
     */
    private static String getErrorCode(Throwable rc)
    {
        String code = "";
        // short code error
        if (rc != null)
        {
            if (rc instanceof InvalidCredentialsFault)
            {
                code = "camAuthUserRecoverable";
            }
            else if (rc instanceof SOAPFault)
            {
                code = ((SOAPFault) rc).getFaultCode().getLocalPart();
            }
            else if (rc instanceof XTSException)
            {
                code = ((XTSException) rc).getKey();
            }
            else if (rc instanceof InsufficientPrivilegeFault)
            {
                code = "InsufficientPrivilegeFault";
            }

            else
            {
                // Strips the package: for com.example.FooException the code is "FooException"; a
                // class with no package keeps its whole name.
                code = rc.getClass().getName();
                int index = code.lastIndexOf('.');
                if (index != -1)
                {
                    code = code.substring(index + 1); // get rid of the class
                                                      // path
                }
            }
        }
        return code;
    }

    /**
     * Recurses through LocalizableException, LocalizableRuntimeException and Fault root causes and
     * XTSException details until a link has no further cause. InvalidCredentialsFault and
     * SOAPFault are checked first, so descent stops at them.
     */
    private static Throwable getRootCause(Throwable t)
    {
        if (t instanceof InvalidCredentialsFault)
        {
            return t;
        }
        else if (t instanceof SOAPFault)
        {
            return t;
        }
        else if (t instanceof LocalizableException)
        {
            LocalizableException locEx = (LocalizableException) t;
            if (locEx.getRootCause() != null)
                return getRootCause(locEx.getRootCause());
        }
        else if (t instanceof LocalizableRuntimeException)
        {
            LocalizableRuntimeException locEx = (LocalizableRuntimeException) t;
            if (locEx.getRootCause() != null)
                return getRootCause(locEx.getRootCause());
        }
        else if (t instanceof Fault)
        {
            Fault cpsEx = (Fault) t;
            if (cpsEx.getRootCause() != null)
                return getRootCause(cpsEx.getRootCause());
        }
        else if (t instanceof XTSException)
        {
            XTSException xtsEx = (XTSException) t;
            if (xtsEx.getDetail() != null)
                return getRootCause(xtsEx.getDetail());
        }
        // Also reached when a recognised wrapper has a null cause, so that wrapper itself is the
        // root.
        return t; // No more root. Returning current throwable
    }
}
