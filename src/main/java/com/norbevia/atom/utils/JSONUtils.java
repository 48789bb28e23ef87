/*
 * Converts Atom XML into JSON text by running the atom2json.xslt stylesheet from XSLTFactory over
 * the input. The whole output is buffered in memory and returned as a new stream. The String
 * overload encodes its input as UTF-8 and delegates to the stream version. Any failure surfaces as
 * an AtomException with key "atomfeed.transform.json".
 */
package com.norbevia.atom.utils;

import com.norbevia.atom.request.AtomException;
import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.fragment.XSLTFactory;
import com.norbevia.portal.utils.io.SharedByteArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import jd.xml.util.XmlSource;
import jd.xml.xslt.Stylesheet;
import jd.xml.xslt.XsltResult;

public abstract class JSONUtils {

	  /**
	   * The perf timer is stopped only on success; a failed transform leaves it running.
	   */
	  public static InputStream transformToJSON(InputStream inputXML, ServiceLogger logger) throws AtomException
	  {
		  try {
			  Object overallTimer = null;
			  if (logger != null && logger.isPerfLevelEnabled(0)){
					overallTimer = logger.startTimer(0, "transformToJSON", "Transform Time", null);
				}
			  
			  String atom2jsonFN = "com/norbevia/atom/utils/atom2json.xslt";
			  
			  SharedByteArrayOutputStream result = new SharedByteArrayOutputStream(4096);

			  Stylesheet ss = XSLTFactory.getInstance().getStylesheet(atom2jsonFN, null);
			  // The single tag name is passed with a comma on each side.
			  ss.setParameter("tagsAsStrings", ",burstKeyDisplayString,");
			  XmlSource xmlSource = new XmlSource("", inputXML, true);
			  XsltResult xsltResult = new XsltResult("", result, false);
			  ss.transform( xmlSource, xsltResult);
			  
			  if (overallTimer != null){
					logger.stopTimer(overallTimer);
			  }		  
			  // Nothing is returned until the whole transform has finished, so large feeds are
			  // held entirely in memory.
			  return result.toStream();
		  }
		  catch (Exception e) {
				throw new AtomException("atomfeed.transform.json", e);
		  }
	  }
	  
	  public static InputStream transformToJSON(String inputXML, ServiceLogger logger) throws AtomException
	  {
		  try {
			// An AtomException thrown by the stream overload is caught here and wrapped again
			// under the same key.
			return transformToJSON(new ByteArrayInputStream(inputXML.getBytes("UTF-8")), logger);
		  }
		  catch (Exception e) {
			throw new AtomException("atomfeed.transform.json", e);
		  }
	  }
	  
}
