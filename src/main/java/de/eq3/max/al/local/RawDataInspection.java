/*
 * Runs before DeviceStateSerializer.parseDeviceList. It reads the Base64 device list from the
 * second argument, wraps the decoded bytes in a GenericMarshallingObject and marshals that to XML
 * with JAXB. The XML is then run through the transform.xsl stylesheet loaded beside this class.
 * The result is written to devices.txt in the .MAX folder under the user's home directory,
 * replacing any earlier file. Every exception is printed and swallowed, so the inspection never
 * stops the parse itself.
 */
package de.eq3.max.al.local;

import de.eq3.max.al.core.Conversion;
import de.eq3.max.al.core.cubestate.IRawCubeState;
import de.eq3.max.al.core.cubestate.convert.GenericMarshallingObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Raw data inspection.
 */
@Component
@Aspect @Order(Integer.MAX_VALUE)
public class RawDataInspection
{
  /**
   * These path parts are read once at class load. The output path is joined as home, separator,
   * .MAX, separator, devices.txt.
   */
  private static final String USER_HOME = System.getProperty("user.home");
  private static final String SEPARATOR = System.getProperty("file.separator");
  private static final String TEMP_DATA_FOLDER = ".MAX";

  /**
   * Create RAW data representation of devicelist.
   */
  @Pointcut("execution(* de.eq3.max.al.core.cubestate.convert.DeviceStateSerializer.parseDeviceList(..))")
  public void parseDeviceList() { }


  @SuppressWarnings("StatementWithEmptyBody")
  @Before("parseDeviceList()")
  public void logMethodCall(JoinPoint pjp) {
    try {
      Object[] args = pjp.getArgs();
      // Assumes the advised method's second parameter is the raw cube state; any other argument
      // type throws here and is swallowed by the catch below.
      IRawCubeState rawCubeState = (IRawCubeState) args[1];
      // A null or empty device list writes nothing and leaves any earlier devices.txt unchanged.
      if (rawCubeState.getDeviceList() == null) {
      }
      else if (rawCubeState.getDeviceList().length() < 1) {
      }
      else {

        // The device list string holds Base64 text, and only its decoded bytes are marshalled.
        byte[] deviceList = Conversion.decodeBase64(rawCubeState.getDeviceList().getBytes());

        final GenericMarshallingObject marshallObject = new GenericMarshallingObject(deviceList);

        final ByteArrayOutputStream xmlOutStream = new ByteArrayOutputStream();

        JAXBContext jc = JAXBContext.newInstance(GenericMarshallingObject.class);
        Marshaller m = jc.createMarshaller();
        m.marshal(marshallObject, xmlOutStream);

        TransformerFactory tFactory = TransformerFactory.newInstance();

        // These listener methods only print each reported problem; none of them rethrows it.
        tFactory.setErrorListener(new ErrorListener() {
          @Override
          public void warning(TransformerException exception) throws TransformerException {
            exception.printStackTrace();
          }

          @Override
          public void fatalError(TransformerException exception) throws TransformerException {
            exception.printStackTrace();
          }

          @Override
          public void error(TransformerException exception) throws TransformerException {
            exception.printStackTrace();
          }
        });

        InputStream inputStream = RawDataInspection.class.getResourceAsStream("transform.xsl");

        // The stylesheet is compiled into the Transformer before its stream is closed, so closing
        // it here does not affect the transform below.
        final Transformer transformer = tFactory.newTransformer(new StreamSource(inputStream));
        inputStream.close();

        ByteArrayInputStream xmlInStream = new ByteArrayInputStream(xmlOutStream.toByteArray());
        // Opening this stream creates or truncates devices.txt. The .MAX folder must already
        // exist; otherwise this throws, the exception is printed and nothing is written.
        FileOutputStream transformationOutStream = new FileOutputStream(new File(USER_HOME + SEPARATOR + TEMP_DATA_FOLDER + SEPARATOR + "devices.txt"));


        // The transform reads the in-memory XML from the marshaller, so the intermediate XML
        // document never reaches the disk.
        transformer.transform(new StreamSource(xmlInStream), new StreamResult(transformationOutStream));

        xmlInStream.close();
        xmlOutStream.flush();
        xmlOutStream.close();

        transformationOutStream.flush();
        transformationOutStream.close();

      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
